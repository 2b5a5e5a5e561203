/*
 * Holds a pjsua2 AccountConfig and loads or saves it under a child container named "Account" of
 * the given node.
 */
package com.solnenor.hala.call;

import android.util.Log;

import org.pjsip.pjsua2.AccountConfig;
import org.pjsip.pjsua2.ContainerNode;

class MyAccountConfig {
    public AccountConfig accountConfig = new AccountConfig();

    public void readObject(ContainerNode node) {
        try {
            // Errors are only logged, so a failed read returns normally without signalling the
            // caller.
            ContainerNode my_node = node.readContainer("Account");
            accountConfig.readObject(my_node);
        } catch (Exception e) {
            Log.e("MyAccountConfig", "readObject: ", e);
        }
    }

    public void writeObject(ContainerNode node) {
        try {
            // A failed write is likewise only logged and never reaches the caller.
            ContainerNode my_node = node.writeNewContainer("Account");
            accountConfig.writeObject(my_node);
        } catch (Exception e) {
            Log.e("MyAccountConfig", "writeObject: ", e);
        }
    }
}
