/*
 * Each constructor lets the Button superclass finish first and then calls init, so the font is set
 * whether the view is built in code, from a layout, or from a layout with a default style.
 */
package com.solnenor.hala.customViews;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A Button in fonts/Roboto-Regular.ttf.
 */
public class CButtonR extends Button {

    public CButtonR(Context context) {
        super(context);
        init();
    }

    public CButtonR(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CButtonR(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Skipped in the layout editor preview; otherwise the typeface is loaded from assets again
        // for each button.
        if (!isInEditMode()) {
            setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/Roboto-Regular.ttf"));
        }
    }
}
