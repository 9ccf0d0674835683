/*
 * Maps the view ids the visualizer screen and the embedded panel look up to the app's R.id values.
 * Each constant aliases the id of the same name, so renaming an id in a layout means changing it
 * here as well.
 */
package com.fenvaro.visualizerlib;

import cn.voilet.musicplaypro.R;

/**
 * Ids of the views the visualizer screen and the embedded visualizer panel look up.
 */
public final class ViewIds {
    public static final int visualizerContainer = R.id.visualizerContainer;
    public static final int controlsLayout = R.id.controlsLayout;
    public static final int backButton = R.id.backButton;
    public static final int menuButton = R.id.menuButton;
    public static final int nextButton = R.id.nextButton;
    public static final int previousButton = R.id.previousButton;
    public static final int toolbarSpacer = R.id.toolbarSpacer;
    public static final int visualizerButton = R.id.visualizerButton;
    public static final int controlsArea = R.id.controlsArea;
    public static final int overlay = R.id.overlay;
    public static final int toggleButton = R.id.toggleButton;
    public static final int toggleLabel = R.id.toggleLabel;

    private ViewIds() {
    }
}
