package com.fenvaro.marquee;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

/**
 * Small dot in the menu: the edge-light colours while it is on, grey while it is off.
 */
public class MarqueeSmallCircleView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean lightOn;

    public MarqueeSmallCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLightOn(boolean on) {
        lightOn = on;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int[] colors = MarqueeConfig.get().colors;
        if (lightOn) {
            paint.setShader(new SweepGradient(getWidth() / 2f, getHeight() / 2f, new int[]{colors[0], colors[1], colors[2], colors[0]}, null));
        } else {
            paint.setShader(null);
            paint.setColor(Color.GRAY);
        }
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 3f, paint);
    }
}
