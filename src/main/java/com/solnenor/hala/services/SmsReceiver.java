/*
 * Decodes the SMS PDUs carried by the broadcast and passes the code from each leading message that
 * starts with the verification prefix to a listener held in a static field. setSmsListener and
 * clearSmsListener replace that field, so whichever listener was set last gets the codes, whatever
 * receiver instance handles the SMS.
 */
package com.solnenor.hala.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import com.solnenor.hala.utils.Utils;

public class SmsReceiver extends BroadcastReceiver {
    private static SmsListener smsListener;


    @Override
    public void onReceive(Context context, Intent intent) {
        final Bundle bundle = intent.getExtras();
        for (String key : bundle.keySet()) {
            Utils.log("SmsReceiver", "onReceive: " + key);
            Utils.log("SmsReceiver","data : " + bundle.get(key));
        }

        // Each element is one raw PDU byte array, and the loop decodes them in order.
        final Object[] pdusObj = (Object[]) bundle.get("pdus");

        for (int i = 0; i < pdusObj.length; i++) {

            SmsMessage currentMessage = SmsMessage.createFromPdu((byte[]) pdusObj[i]);
            String phoneNumber = currentMessage.getDisplayOriginatingAddress();
            String message = currentMessage.getMessageBody();

            Utils.log("SmsReceiver", "Received SMS, Sender: " + phoneNumber);

            // Stop at the first message that is not a verification code
            if (!message.startsWith("Your Hala Dialer verification code is ")) {
                break;
            }
            if (smsListener != null) {
                smsListener.onCodeReceived(extractVerificationCode(message));
            }
        }
    }

    private String extractVerificationCode(String message) {
        // Takes the last six characters, so a body ending in "is 482913" yields "482913". The
        // prefix check before the call means the body is longer than six characters, so substring
        // stays in range.
        return message.substring(message.length()-6,message.length());
    }

    public static void setSmsListener(SmsListener listener) {
        smsListener = listener;
    }

    public static void clearSmsListener() {
        smsListener = null;
    }
}
