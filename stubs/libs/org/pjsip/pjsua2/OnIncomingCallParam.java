// Stand-in for the pjsua2 SIP library (a plain stand-in of the SIP stack: no network, no media): what Account.onIncomingCall reports.
package org.pjsip.pjsua2;

public class OnIncomingCallParam {
    private final int callId;

    OnIncomingCallParam(int callId) {
        this.callId = callId;
    }

    public int getCallId() {
        return callId;
    }
}
