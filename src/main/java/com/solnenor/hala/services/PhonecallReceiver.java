package com.solnenor.hala.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import java.util.Date;

/**
 * Derives call events from successive phone-state broadcasts. State is static because the system
 * may create a new receiver instance for each broadcast, so it must outlive any one instance.
 */
public abstract class PhonecallReceiver extends BroadcastReceiver {

    /**
     * Starts at IDLE, so an IDLE broadcast before any call matches the last state, is dropped, and
     * fires no event.
     */
    private static int lastCallState = TelephonyManager.CALL_STATE_IDLE;
    private static boolean incomingCallActive = false;
    private static Date callStartTime;
    private static String phoneNumber;

    @Override
    public void onReceive(Context context, Intent intent) {
        //We listen to two intents.  The new outgoing call only tells us of an outgoing call.  We use it to get the number.
        if (intent.getAction().equals("android.intent.action.NEW_OUTGOING_CALL")) {
            // The outgoing number is only stored here. The OFFHOOK and IDLE transitions report it
            // later.
            phoneNumber = intent.getExtras().getString("android.intent.extra.PHONE_NUMBER");
        } else{
            String stateStr = intent.getExtras().getString(TelephonyManager.EXTRA_STATE);
            String number = intent.getExtras().getString(TelephonyManager.EXTRA_INCOMING_NUMBER);
            // An unrecognised state string leaves CALL_STATE_IDLE, so it is handled as idle.
            int state = TelephonyManager.CALL_STATE_IDLE;
            if(stateStr.equals(TelephonyManager.EXTRA_STATE_IDLE)){
                state = TelephonyManager.CALL_STATE_IDLE;
            }
            else if(stateStr.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)){
                state = TelephonyManager.CALL_STATE_OFFHOOK;
            }
            else if(stateStr.equals(TelephonyManager.EXTRA_STATE_RINGING)){
                state = TelephonyManager.CALL_STATE_RINGING;
            }
            onCallStateChanged(context, state, number);
        }
    }

    public void onCallStateChanged(Context context, int state, String incomingNumber){
        if(lastCallState == state){
            //No change, debounce extras
            return;
        }
        switch (state) {
            case TelephonyManager.CALL_STATE_RINGING:
                incomingCallActive = true;
                callStartTime = new Date();
                phoneNumber = incomingNumber;
                onIncomingCallRinging(context, incomingNumber, callStartTime);
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                //Transition of ringing->offhook are pickups of incoming calls
                if(lastCallState != TelephonyManager.CALL_STATE_RINGING){
                    incomingCallActive = false;
                    callStartTime = new Date();
                    // phoneNumber is whatever NEW_OUTGOING_CALL last stored, which may be left
                    // over from an earlier call.
                    onOutgoingCallStarted(context, phoneNumber, callStartTime);
                }
                else
                {
                    incomingCallActive = true;
                    callStartTime = new Date();
                    // phoneNumber was set by the preceding RINGING broadcast.
                    onIncomingCallAnswered(context, phoneNumber, callStartTime);
                }
                break;
            case TelephonyManager.CALL_STATE_IDLE:
                //Went to idle-  this is the end of a call.  What type depends on previous state(s)
                if(lastCallState == TelephonyManager.CALL_STATE_RINGING){
                    //Ring but no pickup-  a miss
                    onMissedCall(context, phoneNumber, callStartTime);
                }
                else if(incomingCallActive){
                    // incomingCallActive stays true from ringing through pickup.
                    // RINGING→OFFHOOK→IDLE therefore gives ringing, answered, then incoming-ended,
                    // while RINGING→IDLE gives ringing, then missed.
                    onIncomingCallEnded(context, phoneNumber, callStartTime, new Date());
                }
                else{
                    onOutgoingCallEnded(context, phoneNumber, callStartTime, new Date());
                }
                break;
        }
        // Updated only after the switch, so every case above compares against the previous state.
        lastCallState = state;
    }

    //Derived classes should override these to respond to specific events of interest
    protected abstract void onIncomingCallRinging(Context ctx, String number, Date start);
    protected abstract void onIncomingCallEnded(Context ctx, String number, Date start, Date end);
    protected abstract void onIncomingCallAnswered(Context ctx, String number, Date start);
    protected abstract void onOutgoingCallEnded(Context ctx, String number, Date start, Date end);
    protected abstract void onOutgoingCallStarted(Context ctx, String number, Date start);
    protected abstract void onMissedCall(Context ctx, String number, Date start);
}
