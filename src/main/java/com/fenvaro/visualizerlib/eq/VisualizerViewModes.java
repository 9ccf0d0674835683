/*
 * Each apply method clears the view's renderers and installs exactly one configured renderer, so
 * switching modes replaces the renderer instead of stacking another. All four modes cycle their
 * colours.
 */
package com.fenvaro.visualizerlib.eq;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

/**
 * The four canvas modes of the embedded panel, set up as the full-screen visualizer sets them up:
 * bar, colour bar, dual line and curve.
 */
public final class VisualizerViewModes {

    private VisualizerViewModes() {
    }

    /**
     * Gives an antialiased paint of the given width and colour. The style stays at its default,
     * which drawLine ignores, and CurveVisualizer sets stroke itself.
     */
    private static Paint paint(float strokeWidth, int color) {
        Paint paint = new Paint();
        paint.setStrokeWidth(strokeWidth);
        paint.setAntiAlias(true);
        paint.setColor(color);
        return paint;
    }

    public static void applyFirstMode(VisualizerView view) {
        view.clearRenderers();
        view.addRenderer(new BarVisualizer(3, paint(3f, Color.rgb(0, 252, 255)), true));
    }

    public static void applySecondMode(VisualizerView view) {
        Paint bar = paint(8f, Color.argb(255, 222, 92, 143));
        // LIGHTEN keeps the lighter of the bar and whatever lies beneath it, so overlapping 8 px
        // bars do not darken each other.
        bar.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.LIGHTEN));
        view.clearRenderers();
        view.addRenderer(new ColorBarVisualizer(bar, 32, true));
    }

    public static void applyThirdMode(VisualizerView view) {
        view.clearRenderers();
        // The main line is 1 px translucent blue at alpha 88. The glow, drawn first, is 5 px white
        // at alpha 188.
        view.addRenderer(new DualLineVisualizer(paint(1f, Color.argb(88, 0, 128, 255)),
                paint(5f, Color.argb(188, 255, 255, 255)), true));
    }

    public static void applyFourthMode(VisualizerView view) {
        view.clearRenderers();
        view.addRenderer(new CurveVisualizer(paint(3f, Color.argb(255, 222, 92, 143)), true));
    }
}
