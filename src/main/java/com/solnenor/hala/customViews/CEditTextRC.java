/*
 * Each of the three constructors calls init only after the EditText superclass has finished, so
 * the font is applied the same way whether the field is built in code or inflated from a layout.
 */
package com.solnenor.hala.customViews;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * An EditText in fonts/Roboto-Regular.ttf.
 */
public class CEditTextRC extends EditText {

    public CEditTextRC(Context context) {
        super(context);
        init();
    }

    public CEditTextRC(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CEditTextRC(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Layout editor previews keep the default font; on a device the asset is read again for
        // every field created.
        if (!isInEditMode()) {
            setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/Roboto-Regular.ttf"));
        }
    }
}
