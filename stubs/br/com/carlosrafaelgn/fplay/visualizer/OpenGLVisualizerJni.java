/*
 * A plain View whose VisualizerController methods are empty, so frames passed to processFrame are
 * dropped and nothing is drawn, unlike FPlay's visualizer, which renders through native OpenGL
 * code.
 */
package br.com.carlosrafaelgn.fplay.visualizer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.view.ContextMenu;
import android.view.View;

import com.fenvaro.visualizerlib.listener.VisualizerController;

/**
 * Stand-in for FPlay's OpenGL visualizer, whose native library cannot be had: a View that takes
 * the audio it is fed and draws nothing, so that the visualizer screens run.
 */
public class OpenGLVisualizerJni extends View implements VisualizerController {

    public OpenGLVisualizerJni(Activity activity, boolean landscape, Intent extras) {
        super(activity);
    }

    @Override
    public void onActivityResume() {
    }

    @Override
    public void onActivityPause() {
    }

    @Override
    public void load() {
    }

    @Override
    public void cancelLoading() {
    }

    @Override
    public void release() {
    }

    @Override
    public void releaseView() {
    }

    @Override
    public int requiredDataType() {
        return DATA_FFT;
    }

    @Override
    public int requiredOrientation() {
        return 0;
    }

    @Override
    public boolean requiresHiddenControls() {
        return false;
    }

    @Override
    public boolean isFullscreen() {
        return false;
    }

    @Override
    public Point getDesiredSize(int availableWidth, int availableHeight) {
        return new Point(availableWidth, availableHeight);
    }

    @Override
    public void configurationChanged(boolean landscape) {
    }

    @Override
    public void onClick() {
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void processFrame(byte[] data) {
    }
}
