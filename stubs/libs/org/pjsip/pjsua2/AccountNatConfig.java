// Stand-in for the pjsua2 SIP library (a plain stand-in of the SIP stack: no network, no media): an account's NAT settings.
package org.pjsip.pjsua2;

public class AccountNatConfig {
    boolean iceEnabled;

    public void setIceEnabled(boolean iceEnabled) {
        this.iceEnabled = iceEnabled;
    }
}
