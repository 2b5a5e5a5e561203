// Stand-in for the pjsua2 SIP library (a plain stand-in of the SIP stack: no network, no media): the parameters of a call operation.
package org.pjsip.pjsua2;

public class CallOpParam {
    private pjsip_status_code statusCode;

    public CallOpParam() {
    }

    /** useDefaultCallSetting: the stand-in has no call settings beyond the defaults. */
    public CallOpParam(boolean useDefaultCallSetting) {
    }

    public void setStatusCode(pjsip_status_code statusCode) {
        this.statusCode = statusCode;
    }

    public pjsip_status_code getStatusCode() {
        return statusCode;
    }
}
