/*
 * Wraps a single ProgressDialog made for the given activity, so the message, cancelability, show
 * and dismiss calls all act on that one dialog.
 */
package com.solnenor.hala.utils;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * One progress dialog per screen, shown while a request runs.
 */
public class Progress {
    private ProgressDialog dialog;

    public Progress(Activity activity) {
        dialog = new ProgressDialog(activity);
    }

    public void setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
    }

    public void setMessage(String message) {
        dialog.setMessage(message);
    }

    public void showDialog() {
        dialog.show();
    }

    public void hideDialog() {
        dialog.dismiss();
    }
}
