/*
 * Wraps Toast for one activity; warnings and the connection error stay on screen for the long
 * duration, successes for the short one.
 */
package com.solnenor.hala.utils;

import android.app.Activity;
import android.widget.Toast;

import com.solnenor.hala.R;

public class CustomToast {
    private Activity activity;

    public CustomToast(Activity activity) {
        this.activity = activity;
    }

    public void showWarning(String message) {
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
    }

    public void showSuccess(String message) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }

    public void showConnectionError() {
        // Shows a fixed string resource, so it takes no message argument.
        Toast.makeText(activity, R.string.msg_internet_conn, Toast.LENGTH_LONG).show();
    }
}
