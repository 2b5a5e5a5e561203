// Stand-in for the pjsua2 SIP library (a plain stand-in of the SIP stack: no network, no media): a snapshot of a call.
package org.pjsip.pjsua2;

public class CallInfo {
    private static final String[] STATE_TEXTS = {"NULL", "CALLING", "INCOMING", "EARLY", "CONNECTING", "CONFIRMED", "DISCONNCTD"};
    private final pjsip_inv_state state;
    private final pjsip_role_e role;
    private final String remoteUri, lastReason;

    CallInfo(pjsip_inv_state state, pjsip_role_e role, String remoteUri, String lastReason) {
        this.state = state;
        this.role = role;
        this.remoteUri = remoteUri;
        this.lastReason = lastReason;
    }

    public pjsip_inv_state getState() {
        return state;
    }

    public String getStateText() {
        return STATE_TEXTS[state.swigValue()];
    }

    public pjsip_role_e getRole() {
        return role;
    }

    public String getRemoteUri() {
        return remoteUri;
    }

    public String getLastReason() {
        return lastReason;
    }
}
