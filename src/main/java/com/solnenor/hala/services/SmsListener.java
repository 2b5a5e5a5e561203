/*
 * Callback that SmsReceiver invokes with each verification code it extracts.
 */
package com.solnenor.hala.services;

public interface SmsListener {
    void onCodeReceived(String code);
}
