// Stand-in for the pjsua2 SIP library (a plain stand-in of the SIP stack: no network, no media): a transport's settings.
package org.pjsip.pjsua2;

public class TransportConfig {
    private long port;

    public void setPort(long port) {
        this.port = port;
    }

    public long getPort() {
        return port;
    }
}
