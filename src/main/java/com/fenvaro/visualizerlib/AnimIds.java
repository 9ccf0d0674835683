/*
 * Maps the visualizer's back-navigation enter and exit animations to the app's resource ids.
 */
package com.fenvaro.visualizerlib;

import cn.voilet.musicplaypro.R;

public final class AnimIds {
    public static final int backEnter = R.anim.visualizer_back_enter;
    public static final int backExit = R.anim.visualizer_back_exit;

    private AnimIds() {
    }
}
