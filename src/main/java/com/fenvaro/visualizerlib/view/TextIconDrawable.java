/*
 * Draws a fixed short string in white with a centre-aligned paint, and reports a fixed 48-pixel
 * square as its natural size to menus and other hosts.
 */
package com.fenvaro.visualizerlib.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * A menu icon made of a short text, drawn centred in its bounds.
 */
public class TextIconDrawable extends Drawable {

    private static final int SIZE = 48;
    private final String text;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TextIconDrawable(String text) {
        this.text = text;
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        // The text is three quarters of the icon box: 48 × 0.75 = 36 pixels.
        paint.setTextSize(SIZE * 0.75f);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // The ascent is negative and the descent positive, so subtracting their average moves the
        // baseline down to centre the glyphs. Example: ascent −33 and descent 9 put the baseline
        // 12 below the centre.
        canvas.drawText(text, bounds.exactCenterX(), bounds.exactCenterY() - (metrics.ascent + metrics.descent) / 2, paint);
    }

    @Override
    public int getIntrinsicWidth() {
        return SIZE;
    }

    @Override
    public int getIntrinsicHeight() {
        return SIZE;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Always reported as translucent, since the text leaves most of the bounds uncovered.
        return PixelFormat.TRANSLUCENT;
    }
}
