// Stand-in for the pjsua2 SIP library (a plain stand-in of the SIP stack: no network, no media): an account's proxies and credentials.
package org.pjsip.pjsua2;

public class AccountSipConfig {
    private StringVector proxies = new StringVector();
    private final AuthCredInfoVector authCreds = new AuthCredInfoVector();

    public StringVector getProxies() {
        return proxies;
    }

    public void setProxies(StringVector proxies) {
        this.proxies = proxies;
    }

    public AuthCredInfoVector getAuthCreds() {
        return authCreds;
    }
}
