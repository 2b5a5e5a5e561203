/*
 * Starting from the content root, walks the view tree depth first and adds a touch listener to
 * every view that isn't an EditText. Containers are searched whether or not they got a listener.
 * Only views that exist at the time of the call are covered, so it has to run after the content
 * view is set.
 */
package com.solnenor.hala.utils;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Hides the soft keyboard when the user touches any view of the screen other than a text field.
 */
public class HideKeyboard {

    public static void setup(Activity activity) {
        setup(activity, activity.findViewById(android.R.id.content));
    }

    private static void setup(final Activity activity, View view) {
        // Text fields are skipped so that tapping one keeps the keyboard up.
        if (!(view instanceof EditText)) {
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // With nothing focused there is no window token to hide the keyboard from.
                    View focus = activity.getCurrentFocus();
                    if (focus != null) {
                        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
                    }
                    // Returns false so the touch still reaches the view's own click and scroll
                    // handling.
                    return false;
                }
            });
        }
        // Recurses into every child, so nested layouts get listeners too.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                setup(activity, ((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
