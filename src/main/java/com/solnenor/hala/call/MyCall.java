package com.solnenor.hala.call;

import org.pjsip.pjsua2.Call;
import org.pjsip.pjsua2.OnCallMediaStateParam;
import org.pjsip.pjsua2.OnCallStateParam;

/**
 * A call that relays its state and media changes to MyApp's observer. Call id -1 makes a new
 * outgoing call.
 */
public class MyCall extends Call {
    public MyCall(MyAccount acc, int callId) {
        super(acc, callId);
    }

    @Override
    public void onCallState(OnCallStateParam prm) {
        MyApp.observer.notifyCallState(this);
    }

    @Override
    public void onCallMediaState(OnCallMediaStateParam prm) {
        MyApp.observer.notifyCallUpdate(this);
    }
}
