/*
 * A single-colour Drawable whose paint carries both the colour and the current alpha; draw fills
 * the whole bounds with it.
 */
package com.fenvaro.visualizerlib.view;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * Fills its bounds with one colour; setAlpha scales the colour's own alpha.
 */
public class EqBackgroundDrawable extends Drawable {

    private final Paint paint = new Paint();
    private final int color;

    public EqBackgroundDrawable(int color) {
        this.color = color;
        paint.setColor(color);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawRect(getBounds(), paint);
    }

    @Override
    public void setAlpha(int alpha) {
        // The unsigned shift reads the colour's alpha as 0 to 255. Example: colour alpha 128 with
        // setAlpha(128) gives round(64.25), which is 64.
        paint.setAlpha(Math.round((color >>> 24) * alpha / 255f));
        invalidateSelf();
    }

    @Override
    public int getAlpha() {
        return paint.getAlpha();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // The result is opaque only when both the colour's alpha and the requested alpha are 255.
        return paint.getAlpha() == 255 ? PixelFormat.OPAQUE : PixelFormat.TRANSLUCENT;
    }
}
