// Stand-in for the pjsua2 SIP library (a plain stand-in of the SIP stack: no network, no media): an account's settings.
package org.pjsip.pjsua2;

public class AccountConfig {
    private String idUri = "";
    private final AccountRegConfig regConfig = new AccountRegConfig();
    private final AccountSipConfig sipConfig = new AccountSipConfig();
    private final AccountNatConfig natConfig = new AccountNatConfig();
    private final AccountVideoConfig videoConfig = new AccountVideoConfig();

    public void setIdUri(String idUri) {
        this.idUri = idUri;
    }

    public AccountRegConfig getRegConfig() {
        return regConfig;
    }

    public AccountSipConfig getSipConfig() {
        return sipConfig;
    }

    public AccountNatConfig getNatConfig() {
        return natConfig;
    }

    public AccountVideoConfig getVideoConfig() {
        return videoConfig;
    }

    /**
     * Only these eight settings are read and written in this stub, unlike pjsua2's AccountConfig,
     * which persists all of its sub-configurations, including call, media and presence settings.
     */
    public void readObject(ContainerNode node) throws Exception {
        idUri = (String) node.read("idUri");
        regConfig.setRegistrarUri((String) node.read("registrarUri"));
        regConfig.timeoutSec = (Integer) node.read("timeoutSec");
        sipConfig.setProxies((StringVector) ((StringVector) node.read("proxies")).clone());
        sipConfig.getAuthCreds().clear();
        sipConfig.getAuthCreds().addAll((AuthCredInfoVector) node.read("authCreds"));
        natConfig.iceEnabled = (Boolean) node.read("iceEnabled");
        videoConfig.autoTransmitOutgoing = (Boolean) node.read("autoTransmitOutgoing");
        videoConfig.autoShowIncoming = (Boolean) node.read("autoShowIncoming");
    }

    public void writeObject(ContainerNode node) throws Exception {
        node.write("idUri", idUri);
        node.write("registrarUri", regConfig.getRegistrarUri());
        node.write("timeoutSec", regConfig.timeoutSec);
        node.write("proxies", sipConfig.getProxies().clone());
        node.write("authCreds", sipConfig.getAuthCreds().clone());
        node.write("iceEnabled", natConfig.iceEnabled);
        node.write("autoTransmitOutgoing", videoConfig.autoTransmitOutgoing);
        node.write("autoShowIncoming", videoConfig.autoShowIncoming);
    }
}
