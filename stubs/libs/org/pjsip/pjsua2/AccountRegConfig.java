// Stand-in for the pjsua2 SIP library (a plain stand-in of the SIP stack: no network, no media): an account's registration settings.
package org.pjsip.pjsua2;

public class AccountRegConfig {
    private String registrarUri = "";
    /** Seconds a registration holds. */
    int timeoutSec = 300;

    public void setRegistrarUri(String registrarUri) {
        this.registrarUri = registrarUri;
    }

    public String getRegistrarUri() {
        return registrarUri;
    }
}
