package com.solnenor.hala.call;

import org.pjsip.pjsua2.pjsip_status_code;

/**
 * Receives the SIP stack's events. They may arrive off the UI thread, so implementations relay
 * them through a Handler.
 */
public interface MyAppObserver {
    void notifyRegState(pjsip_status_code code, String reason, int expiration);

    void notifyNewCall(MyCall call);

    void notifyCallState(MyCall call);

    void notifyCallUpdate(MyCall call);
}
