/*
 * Lets the user choose follow-system, day or night mode. Each button stores a mode through
 * NightModeUtils and then calls updateThemeSelection, which rebuilds the auto checkbox, the two
 * text colors and the day/night highlight from AppCompatDelegate's default night mode. The
 * toolbar's back button acts like the system back key, and volume keys go to the shared
 * VolumeOverlay, which is released on destroy.
 */
package com.fenvaro.musicplayer5.ui.activity;

import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;

import cn.voilet.musicplaypro.R;

import com.fenvaro.musicplayer5.binding.ThemeBinding;
import com.fenvaro.musicplayer5.helper.NightModeUtils;
import com.fenvaro.musicplayer5.helper.VolumeOverlay;
import com.fenvaro.musicplayer5.ui.view.SearchToolbar;

import app.ui.base2.ViewBindingActivity;

public class ThemeActivity extends ViewBindingActivity<ThemeBinding> {

    /**
     * The checkbox is ticked only for follow-system. The highlight shows the mode in effect: under
     * follow-system it comes from NightModeUtils.isNightMode, otherwise from the fixed mode. The
     * accent color goes to the subtitle for day and to the title for night. Any other default mode
     * leaves every view unchanged.
     */
    private void updateThemeSelection() {
        if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM) {
            binding.cbAuto.setChecked(true);
            if (NightModeUtils.isNightMode(this)) {
                binding.tvAutoSubtitle.setTextColor(ContextCompat.getColor(this, R.color.list_title));
                binding.tvAutoTitle.setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
                binding.bgDay.setSelected(false);
                binding.bgNight.setSelected(true);
            } else {
                binding.tvAutoSubtitle.setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
                binding.tvAutoTitle.setTextColor(ContextCompat.getColor(this, R.color.list_title));
                binding.bgDay.setSelected(true);
                binding.bgNight.setSelected(false);
            }
        } else if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_NO) {
            binding.cbAuto.setChecked(false);
            binding.tvAutoSubtitle.setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
            binding.tvAutoTitle.setTextColor(ContextCompat.getColor(this, R.color.list_title));
            binding.bgDay.setSelected(true);
            binding.bgNight.setSelected(false);
        } else if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) {
            binding.cbAuto.setChecked(false);
            binding.tvAutoSubtitle.setTextColor(ContextCompat.getColor(this, R.color.list_title));
            binding.tvAutoTitle.setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
            binding.bgDay.setSelected(false);
            binding.bgNight.setSelected(true);
        }
    }

    @Override
    protected ThemeBinding inflateBinding(LayoutInflater layoutInflater) {
        return ThemeBinding.inflate(layoutInflater);
    }

    @Override
    protected void initViews() {
        binding.toolbar.setupToolbarGift(this);
        binding.toolbar.setOnToolbarListener(new SearchToolbar.OnToolbarListener() {
            @Override
            public void onBackClick() {
                onBackPressed();
            }
        });
        updateThemeSelection();
        // Buttons are wired after the first redraw, so clicks only ever change a state that is
        // already drawn.
        setClickListeners(binding.btnAuto, binding.btnDay, binding.btnNight);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        VolumeOverlay.getInstance().release();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (VolumeOverlay.getInstance().handleVolumeKey(this, keyCode)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewClicked(View v, int clickId) {
        if (clickId == R.id.btn_auto) {
            // Turning auto off pins the mode now in effect, so the look stays the same:
            // follow-system with a dark system becomes MODE_NIGHT_YES. Turning it on from a fixed
            // mode goes back to follow-system.
            if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM) {
                if (NightModeUtils.isNightMode(this)) {
                    NightModeUtils.setNightMode(this, AppCompatDelegate.MODE_NIGHT_YES);
                } else {
                    NightModeUtils.setNightMode(this, AppCompatDelegate.MODE_NIGHT_NO);
                }
            } else {
                NightModeUtils.setNightMode(this, AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
            }
            updateThemeSelection();
        } else if (clickId == R.id.btn_day) {
            // Day and night each fix the mode outright, which also turns auto off.
            NightModeUtils.setNightMode(this, AppCompatDelegate.MODE_NIGHT_NO);
            updateThemeSelection();
        } else if (clickId == R.id.btn_night) {
            NightModeUtils.setNightMode(this, AppCompatDelegate.MODE_NIGHT_YES);
            updateThemeSelection();
        }
    }
}
