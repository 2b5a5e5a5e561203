// Stand-in for the TextDrawable library: a round tile in one colour with a short text drawn in its middle.
package com.amulyakhare.textdrawable;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;

public class TextDrawable extends ShapeDrawable {
    private final String text;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private TextDrawable(String text, int color, Typeface font) {
        // Every tile is an oval in this stub, and its text is always white at half the smaller
        // side, whereas the real builder draws the shape picked on it and takes a text colour and
        // size.
        super(new OvalShape());
        this.text = text;
        getPaint().setColor(color);
        setIntrinsicWidth(-1); // no size of its own: it fills the bounds the view gives it
        setIntrinsicHeight(-1);
        textPaint.setColor(Color.WHITE);
        textPaint.setTypeface(font);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        Rect r = getBounds();
        textPaint.setTextSize(Math.min(r.width(), r.height()) / 2f);
        canvas.drawText(text, r.exactCenterX(), r.exactCenterY() - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
    }

    public interface IBuilder {
        TextDrawable build(String text, int color);
    }

    public static class Builder implements IBuilder {
        private Typeface font = Typeface.DEFAULT;

        public Builder beginConfig() {
            return this;
        }

        public Builder useFont(Typeface font) {
            this.font = font;
            return this;
        }

        public Builder endConfig() {
            return this;
        }

        /** The round shape's builder. */
        public IBuilder on() {
            return this;
        }

        @Override
        public TextDrawable build(String text, int color) {
            return new TextDrawable(text, color, font);
        }
    }
}
