/*
 * Passes content views through the parent's wrapView and switches the swipe gesture from
 * ConfigManager.
 */
package app.music.player.fragment;

import android.view.View;

import app.musicplayer.ui.ConfigManager;

/**
 * Swipe-back fragment whose gesture follows the swipe-back setting.
 */
public class BaseFragment extends swipeback.BaseFragment {

    protected View prepareContentView(View view) {
        return wrapView(view);
    }

    protected void applyConfig(ConfigManager config) {
        // Read once per call; a later change to the setting needs applyConfig again.
        setGestureEnabled(config.isSwipeBackEnabled());
    }
}
