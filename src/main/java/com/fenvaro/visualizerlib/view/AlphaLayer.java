/*
 * Stores two colours and one alpha; each getter swaps the colour's own alpha byte for the stored
 * one.
 */
package com.fenvaro.visualizerlib.view;

/**
 * A pair of colours (fill and edge) whose alpha follows the controls' fade.
 */
public class AlphaLayer {

    private final int fillColor;
    private final int edgeColor;
    private int alpha = 255;

    public AlphaLayer(int fillColor, int edgeColor) {
        this.fillColor = fillColor;
        this.edgeColor = edgeColor;
    }

    public void updateAlpha(int alpha) {
        // Clamped so the shift stays in the top byte. Example: alpha 128 with fill 0xff112233
        // gives 0x80112233.
        this.alpha = Math.max(0, Math.min(255, alpha));
    }

    public int getFillColor() {
        return (alpha << 24) | (fillColor & 0xffffff);
    }

    public int getEdgeColor() {
        return (alpha << 24) | (edgeColor & 0xffffff);
    }
}
