/*
 * Shows SettingsFragment under a toolbar whose back button closes the screen, and routes volume
 * keys to the shared VolumeOverlay.
 */
package com.fenvaro.musicplayer5.ui.activity;

import android.view.KeyEvent;

import cn.voilet.musicplaypro.R;

import com.fenvaro.musicplayer5.fragment.SettingsFragment;
import com.fenvaro.musicplayer5.helper.VolumeOverlay;
import com.fenvaro.musicplayer5.ui.view.SearchToolbar;

import app.ui.base2.BaseActivity;

public class SettingActivity extends BaseActivity {

    private SearchToolbar toolbar;

    @Override
    protected void initViews() {
        toolbar = findViewById(R.id.toolbar);
        toolbar.setupToolbarGift(this);
        toolbar.setOnToolbarListener(new SearchToolbar.OnToolbarListener() {
            @Override
            public void onBackClick() {
                finish();
            }
        });
        // commitAllowingStateLoss lets the swap go through even after state was saved, though it
        // may then be lost on restore.
        getFragmentManager().beginTransaction()
                .replace(R.id.setting_container, new SettingsFragment())
                .commitAllowingStateLoss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the shared overlay this screen used for volume keys.
        VolumeOverlay.getInstance().release();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys the overlay handles are consumed; all other keys take the default path.
        if (VolumeOverlay.getInstance().handleVolumeKey(this, keyCode)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }
}
