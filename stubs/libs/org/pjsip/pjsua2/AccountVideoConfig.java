// Stand-in for the pjsua2 SIP library (a plain stand-in of the SIP stack: no network, no media): an account's video settings.
package org.pjsip.pjsua2;

public class AccountVideoConfig {
    boolean autoTransmitOutgoing, autoShowIncoming;

    public void setAutoTransmitOutgoing(boolean autoTransmitOutgoing) {
        this.autoTransmitOutgoing = autoTransmitOutgoing;
    }

    public void setAutoShowIncoming(boolean autoShowIncoming) {
        this.autoShowIncoming = autoShowIncoming;
    }
}
