/*
 * Maps the equalizer visualizer screen's layout to the app's resource id.
 */
package com.fenvaro.visualizerlib;

import cn.voilet.musicplaypro.R;

public final class LayoutIds {
    public static final int activityEqVisualizer = R.layout.activity_eq_visualizer;

    private LayoutIds() {
    }
}
