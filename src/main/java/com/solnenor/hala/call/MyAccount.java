package com.solnenor.hala.call;

import org.pjsip.pjsua2.Account;
import org.pjsip.pjsua2.AccountConfig;
import org.pjsip.pjsua2.OnIncomingCallParam;
import org.pjsip.pjsua2.OnRegStateParam;

/**
 * An account that relays registration results and incoming calls to MyApp's observer.
 */
public class MyAccount extends Account {
    /** The config it was created with; registration edits it and passes it back to modify. */
    public AccountConfig config;

    public MyAccount(AccountConfig config) {
        this.config = config;
    }

    @Override
    public void onRegState(OnRegStateParam prm) {
        MyApp.observer.notifyRegState(prm.getCode(), prm.getReason(), prm.getExpiration());
    }

    @Override
    public void onIncomingCall(OnIncomingCallParam prm) {
        MyCall call = new MyCall(this, prm.getCallId());
        MyApp.observer.notifyNewCall(call);
    }
}
