// Stand-in for the pjsua2 SIP library (a plain stand-in of the SIP stack: no network, no media): what Account.onRegState reports.
package org.pjsip.pjsua2;

public class OnRegStateParam {
    private final pjsip_status_code code;
    private final String reason;
    private final int expiration;

    OnRegStateParam(pjsip_status_code code, int expiration) {
        this.code = code;
        this.reason = code.reason;
        this.expiration = expiration;
    }

    public pjsip_status_code getCode() {
        return code;
    }

    public String getReason() {
        return reason;
    }

    public int getExpiration() {
        return expiration;
    }
}
