/*
 * Groups a static debug logger and a static base64 decoder that reads the bytes as UTF-8. It also
 * offers an instance check, using the stored context, of whether a service class is among the
 * running services.
 */
package com.solnenor.hala.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Base64;
import android.util.Log;

import java.nio.charset.Charset;

/**
 * Logging, base64 decoding and a check for a running service.
 */
public class Utils {
    private Context context;

    public Utils(Context context) {
        this.context = context;
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static String decodeBase64(String encoded) {
        // Base64.DEFAULT tolerates line breaks in the input, and malformed base64 makes decode
        // throw IllegalArgumentException.
        return new String(Base64.decode(encoded, Base64.DEFAULT), Charset.forName("UTF-8"));
    }

    public boolean isServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for the whole list. The first entry whose fully qualified class
        // name matches returns true, and an empty list gives false.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
