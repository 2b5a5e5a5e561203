/*
 * For each broadcast it receives, checks connectivity through NetworkUtil and posts
 * Status.RECONNECT or Status.FAILED to the default EventBus. HomeActivity enables this receiver
 * component in onResume and disables it in onPause.
 */
package com.solnenor.hala.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solnenor.hala.network.NetworkUtil;
import com.solnenor.hala.utils.Status;
import com.solnenor.hala.utils.Utils;

import org.greenrobot.eventbus.EventBus;

public class NetworkChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, final Intent intent) {
        Utils.log("NetworkChangeReceiver", "onReceive: " + NetworkUtil.isConnected(context));
        if (NetworkUtil.isConnected(context))
            EventBus.getDefault().post(Status.RECONNECT);
        else
            EventBus.getDefault().post(Status.FAILED);
    }
}
