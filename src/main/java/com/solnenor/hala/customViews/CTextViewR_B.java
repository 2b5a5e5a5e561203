/*
 * Each constructor calls init after the TextView superclass has finished, so views made in code
 * and views inflated from layouts all get the regular font asset drawn with bold style.
 */
package com.solnenor.hala.customViews;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView in fonts/Roboto-Regular.ttf, bold.
 */
public class CTextViewR_B extends TextView {

    public CTextViewR_B(Context context) {
        super(context);
        init();
    }

    public CTextViewR_B(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CTextViewR_B(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        if (!isInEditMode()) {
            // The two-argument setTypeface asks for the bold style; when the regular font has no
            // bold face, Android draws a synthetic bold instead.
            setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/Roboto-Regular.ttf"), Typeface.BOLD);
        }
    }
}
