/*
 * Turns the call-state events decoded by PhonecallReceiver into a local broadcast with action
 * "call-event" and a boolean "confirm" extra: true when an incoming call starts ringing, and false
 * when an incoming call ends or is missed. Answered and outgoing calls send nothing, so during an
 * answered call the last value sent is still the true from ringing.
 */
package com.solnenor.hala.services;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import java.util.Date;

public class CallReceiver extends PhonecallReceiver {

    @Override
    protected void onIncomingCallRinging(Context ctx, String number, Date start) {
        // LocalBroadcastManager delivers this only inside the app's process, to receivers
        // registered for "call-event".
        Intent i = new Intent("call-event");
        i.putExtra("confirm", true);
        LocalBroadcastManager.getInstance(ctx).sendBroadcast(i);
    }

    @Override
    protected void onIncomingCallAnswered(Context ctx, String number, Date start) {

    }

    @Override
    protected void onIncomingCallEnded(Context ctx, String number, Date start, Date end) {
        Intent i = new Intent("call-event");
        i.putExtra("confirm", false);
        LocalBroadcastManager.getInstance(ctx).sendBroadcast(i);
    }

    @Override
    protected void onOutgoingCallStarted(Context ctx, String number, Date start) {

    }

    @Override
    protected void onOutgoingCallEnded(Context ctx, String number, Date start, Date end) {

    }

    @Override
    protected void onMissedCall(Context ctx, String number, Date start) {
        Intent i = new Intent("call-event");
        i.putExtra("confirm", false);
        LocalBroadcastManager.getInstance(ctx).sendBroadcast(i);
    }

}
