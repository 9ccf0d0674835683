/*
 * Settings screen: a toolbar whose navigation button closes the activity, above a container filled
 * with a new SettingFragment.
 */
package com.fenvaro.musicplayer5.activity;

import android.view.View;

import cn.voilet.musicplaypro.R;

import com.fenvaro.musicplayer5.fragment.SettingFragment;
import com.fenvaro.musicplayer5.view.SearchToolbar;

import lib.music.ui.base.AbstractActivity;

/**
 * 设置界面
 */
public class SettingActivity extends AbstractActivity {

    private SearchToolbar toolbar;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initActivity() {
        toolbar = (SearchToolbar) findViewById(R.id.toolbar);
        toolbar.setOnToolbarListener(new SearchToolbar.OnToolbarListener() {
            @Override
            public void onNavigationClick() {
                finish();
            }
        });
        // Uses the platform fragment manager with commitAllowingStateLoss, so the replace commits
        // even if the activity state was already saved.
        getFragmentManager().beginTransaction().replace(R.id.setting_container,new SettingFragment()).commitAllowingStateLoss();
    }

    @Override
    public void onViewClick(View view, int resId) {

    }
}
