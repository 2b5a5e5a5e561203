// Stand-in for the pjsua2 SIP library (a plain stand-in of the SIP stack: no network, no media): a SIP account; registration and incoming calls are reported through its callbacks.
package org.pjsip.pjsua2;

public class Account {
    private AccountConfig cfg;

    public void create(AccountConfig cfg) throws Exception {
        if (this.cfg != null) throw new Exception("account already created");
        this.cfg = cfg;
        register();
    }

    public void modify(AccountConfig cfg) throws Exception {
        if (this.cfg == null) throw new Exception("account not created");
        this.cfg = cfg;
        register();
    }

    public void delete() {
        cfg = null;
    }

    public void onRegState(OnRegStateParam prm) {
    }

    public void onIncomingCall(OnIncomingCallParam prm) {
    }

    /**
     * Stand-in only, the network side: a call from fromUri arrives for this account. The call is
     * in the INCOMING state (role UAS) under a new id, which onIncomingCall reports and this returns.
     */
    public int deliverIncomingCall(String fromUri) {
        if (cfg == null) throw new IllegalStateException("account not created");
        int id = Call.incoming(fromUri);
        onIncomingCall(new OnIncomingCallParam(id));
        return id;
    }

    /** With a registrar, the registrar accepts a credential with a user name and challenges the rest. */
    private void register() {
        String registrar = cfg.getRegConfig().getRegistrarUri();
        if (registrar == null || registrar.isEmpty()) return;
        boolean named = false;
        for (AuthCredInfo cred : cfg.getSipConfig().getAuthCreds()) {
            named |= cred.getUsername() != null && !cred.getUsername().isEmpty();
        }
        onRegState(new OnRegStateParam(named ? pjsip_status_code.PJSIP_SC_OK
                : pjsip_status_code.PJSIP_SC_UNAUTHORIZED, cfg.getRegConfig().timeoutSec));
    }
}
