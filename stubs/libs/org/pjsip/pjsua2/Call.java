// Stand-in for the pjsua2 SIP library (a plain stand-in of the SIP stack: no network, no media): a call; its state changes are reported through its callbacks.
package org.pjsip.pjsua2;

import java.util.HashMap;
import java.util.Map;

public class Call {
    /** The live calls by id, so that a Call made with an existing id shares that call. */
    private static final Map<Integer, Session> calls = new HashMap<>();
    private static int nextId;
    private final Session s;

    private static class Session {
        int id = -1;
        Call owner;
        pjsip_inv_state state = pjsip_inv_state.PJSIP_INV_STATE_NULL;
        pjsip_role_e role = pjsip_role_e.PJSIP_ROLE_UAC;
        String remoteUri = "", lastReason = "", dtmf = "";
    }

    /** callId -1 (or an id with no live call) gives a new outgoing call. */
    public Call(Account acc, int callId) {
        Session live = calls.get(callId);
        s = live != null ? live : new Session();
        s.owner = this;
    }

    static int incoming(String fromUri) {
        Session n = new Session();
        n.id = nextId++;
        n.state = pjsip_inv_state.PJSIP_INV_STATE_INCOMING;
        n.role = pjsip_role_e.PJSIP_ROLE_UAS;
        n.remoteUri = fromUri;
        calls.put(n.id, n);
        return n.id;
    }

    public int getId() {
        return s.id;
    }

    public CallInfo getInfo() throws Exception {
        if (s.id < 0) throw new Exception("no call made yet");
        return new CallInfo(s.state, s.role, s.remoteUri, s.lastReason);
    }

    public void makeCall(String dstUri, CallOpParam prm) throws Exception {
        if (s.id >= 0) throw new Exception("call already made");
        if (dstUri == null || !dstUri.startsWith("sip:")) throw new Exception("invalid SIP URI: " + dstUri);
        s.id = nextId++;
        s.remoteUri = dstUri;
        calls.put(s.id, s);
        setState(pjsip_inv_state.PJSIP_INV_STATE_CALLING, "");
    }

    /** An incoming call is answered: 1xx rings (EARLY), 2xx connects (CONFIRMED), higher rejects. */
    public void answer(CallOpParam prm) throws Exception {
        pjsip_status_code code = prm.getStatusCode();
        if (s.role != pjsip_role_e.PJSIP_ROLE_UAS || s.state.swigValue() > pjsip_inv_state.PJSIP_INV_STATE_EARLY.swigValue())
            throw new Exception("no ringing incoming call to answer");
        if (code == null) throw new Exception("answer needs a status code");
        if (code.swigValue() < 200) {
            setState(pjsip_inv_state.PJSIP_INV_STATE_EARLY, code.reason);
        } else if (code.swigValue() < 300) {
            setState(pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED, code.reason);
            s.owner.onCallMediaState(new OnCallMediaStateParam());
        } else {
            end(code.reason);
            s.owner.onCallState(new OnCallStateParam());
        }
    }

    public void hangup(CallOpParam prm) throws Exception {
        if (s.id < 0 || s.state == pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED) throw new Exception("no call to hang up");
        end("Normal call clearing");
        s.owner.onCallState(new OnCallStateParam());
    }

    /** Ends the call, if still live, without a report. */
    public void delete() {
        if (s.id >= 0 && s.state != pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED) end("Normal call clearing");
    }

    /** Sends the digits on a connected call. */
    public void dialDtmf(String digits) throws Exception {
        if (s.state != pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED) throw new Exception("call is not connected");
        s.dtmf += digits;
    }

    /** Stand-in only: every DTMF digit sent on this call so far, in order. */
    public String getDtmfSent() {
        return s.dtmf;
    }

    public void onCallState(OnCallStateParam prm) {
    }

    public void onCallMediaState(OnCallMediaStateParam prm) {
    }

    private void setState(pjsip_inv_state state, String reason) {
        s.state = state;
        s.lastReason = reason;
        s.owner.onCallState(new OnCallStateParam());
    }

    private void end(String reason) {
        s.state = pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED;
        s.lastReason = reason;
        calls.remove(s.id);
    }
}
