package com.solnenor.hala.call;

import com.solnenor.hala.utils.Utils;

import java.util.ArrayList;

import org.pjsip.pjsua2.AccountConfig;
import org.pjsip.pjsua2.EpConfig;
import org.pjsip.pjsua2.Endpoint;
import org.pjsip.pjsua2.TransportConfig;
import org.pjsip.pjsua2.pjsip_transport_type_e;

/**
 * Owns the SIP user agent (one Endpoint with a UDP transport) and its accounts. The observer is
 * static so the accounts and calls reach the screen that last started or took over the agent.
 */
public class MyApp {
    public static Endpoint ep;
    public static MyAppObserver observer;
    public ArrayList<MyAccount> accountList = new ArrayList<>();
    private static final int SIP_PORT = 5060;

    public void init(MyAppObserver obs, String appDir) {
        observer = obs;
        ep = new Endpoint();
        try {
            ep.libCreate();
            ep.libInit(new EpConfig());
            TransportConfig sipTpConfig = new TransportConfig();
            sipTpConfig.setPort(SIP_PORT);
            ep.transportCreate(pjsip_transport_type_e.PJSIP_TRANSPORT_UDP, sipTpConfig);
            ep.libStart();
        } catch (Exception e) {
            Utils.log("MyApp", "init: " + e.getMessage());
        }
    }

    /** Returns the new account, or null when the stack refuses the config. */
    public MyAccount addAccount(AccountConfig cfg) {
        MyAccount acc = new MyAccount(cfg);
        try {
            acc.create(cfg);
        } catch (Exception e) {
            Utils.log("MyApp", "addAccount: " + e.getMessage());
            return null;
        }
        accountList.add(acc);
        return acc;
    }

    public void deinit() {
        for (MyAccount acc : accountList) {
            acc.delete();
        }
        accountList.clear();
        try {
            ep.libDestroy();
        } catch (Exception e) {
            Utils.log("MyApp", "deinit: " + e.getMessage());
        }
        ep.delete();
    }
}
