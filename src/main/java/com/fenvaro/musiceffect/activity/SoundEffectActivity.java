/*
 * Lists the built-in sound effect presets with an on/off toggle, in one of two modes picked by the
 * boolean "useAdjust" intent extra. In adjust mode the toggle drives EffectState.enabled, the
 * settings button and title open EffectAdjustActivity, and choosing preset 0 to 5 writes its band
 * curve, bass, treble and volume tier into EffectPrefs through applyPresetParams; in normal mode
 * the toggle drives normalEnabled and nothing is written. updateStatus redraws the toggle, title
 * and highlighted row from EffectState and runs on create, on resume, on each enable broadcast and
 * after every change made here.
 */
package com.fenvaro.musiceffect.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.audio.effect.AppContextHolder;
import app.audio.effect.IdRes;
import app.audio.effect.ColorRes;
import app.audio.effect.LayoutRes;
import app.audio.effect.StringRes;
import app.audio.effect.adapter.SoundEffectAdapter;
import app.audio.effect.key.KeyHandler;
import app.audio.effect.util.EffectPrefs;
import app.audio.effect.util.EffectState;
import app.audio.effect.util.AdBannerHelper;
import app.audio.effect.util.ThemeUtils;
import app.audio.effect.EffectStats;

/**
 * 音效选择页。
 * <p>
 * 用于切换现有音效预设，并可进入效果调节页。
 **/
public class SoundEffectActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView backButton;
    private ImageView settingsButton;
    private TextView titleText;
    private ImageView toggleButton;
    private RecyclerView effectList;
    private SoundEffectAdapter soundEffectAdapter;
    private FrameLayout adBannerContainer;
    /**
     * Set from the intent in onCreate before initViews, which uses it to show or hide the settings
     * button; defaults to false.
     */
    private boolean isAdjustMode;
    private KeyHandler keyHandler;

    /**
     * Only the enable broadcast is handled, by redrawing from EffectState.
     */
    private BroadcastReceiver statusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (AppContextHolder.getEffectEnabledAction(context).equals(action)) {
                updateStatus();
            }
        }
    };

    private void updateStatus() {
        boolean enabled = isEffectEnabled();
        // When disabled no row is highlighted (-1), whatever presetIndex holds; with no preset
        // chosen (index below 0) the title shows the custom string in adjust mode or the default
        // title otherwise, else the adapter's title for that preset.
        int index = EffectState.getInstance().presetIndex;
        // Any exception while redrawing is only logged.
        try {
            toggleButton.setSelected(enabled);
            titleText.setTextColor(ContextCompat.getColor(this,
                    enabled ? ColorRes.SELECTED_COLOR : ColorRes.UNSELECTED_COLOR));

            if (enabled) {
                soundEffectAdapter.setSelectedIndex(index);
            } else {
                soundEffectAdapter.setSelectedIndex(-1);
            }

            if (index < 0) {
                if (isAdjustMode) {
                    titleText.setText(StringRes.CUSTOM);
                } else {
                    titleText.setText(StringRes.DEFAULT_TITLE);
                }
            } else {
                titleText.setText(soundEffectAdapter.getTitle(index));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        backButton = findViewById(IdRes.BACK_BUTTON);
        settingsButton = findViewById(IdRes.SETTINGS_BUTTON);
        // Reads isAdjustMode, so onCreate must set it before calling initViews.
        settingsButton.setVisibility(isAdjustMode ? View.VISIBLE : View.GONE);
        titleText = findViewById(IdRes.TITLE_TEXT);

        toggleButton = findViewById(IdRes.TOGGLE_BUTTON);
        effectList = findViewById(IdRes.EFFECT_LIST);
        adBannerContainer = findViewById(IdRes.AD_BANNER_CONTAINER);
        AdBannerHelper.loadBanner(this, adBannerContainer);
        soundEffectAdapter = new SoundEffectAdapter(this);
        effectList.setAdapter(soundEffectAdapter);
    }

    /**
     * Writes the stored preset's settings into EffectPrefs, in adjust mode only; indexes outside 0
     * to 5, including the -1 left by manual edits on EffectAdjustActivity, change nothing, so
     * custom settings survive reopening this screen.
     */
    private void applyPresetParams() {
        if (!isAdjustMode) {
            return;
        }
        int index = EffectState.getInstance().presetIndex;
        // Every preset resets bass and volume tier to 0; presets 1 and 3 share the boost curve and
        // differ only in treble, 888 against 1000.
        if (index == 0) {
            EffectPrefs.saveEqualizerValues(this, AppContextHolder.getPresetFlat());
            EffectPrefs.setBassLevel(this, 0);
            EffectPrefs.setTrebleLevel(this, 0);
            EffectPrefs.setVolume(this, 0);
        } else if (index == 1) {
            EffectPrefs.saveEqualizerValues(this, AppContextHolder.getPresetBoost());
            EffectPrefs.setBassLevel(this, 0);
            EffectPrefs.setTrebleLevel(this, 888);
            EffectPrefs.setVolume(this, 0);
        } else if (index == 2) {
            EffectPrefs.saveEqualizerValues(this, AppContextHolder.getPresetRock());
            EffectPrefs.setBassLevel(this, 0);
            EffectPrefs.setTrebleLevel(this, 0);
            EffectPrefs.setVolume(this, 0);
        } else if (index == 3) {
            EffectPrefs.saveEqualizerValues(this, AppContextHolder.getPresetBoost());
            EffectPrefs.setBassLevel(this, 0);
            EffectPrefs.setTrebleLevel(this, 1000);
            EffectPrefs.setVolume(this, 0);
        } else if (index == 4) {
            EffectPrefs.saveEqualizerValues(this, AppContextHolder.getPresetPop());
            EffectPrefs.setBassLevel(this, 0);
            EffectPrefs.setTrebleLevel(this, 0);
            EffectPrefs.setVolume(this, 0);
        } else if (index == 5) {
            EffectPrefs.saveEqualizerValues(this, AppContextHolder.getPresetJazz());
            EffectPrefs.setBassLevel(this, 0);
            EffectPrefs.setTrebleLevel(this, 0);
            EffectPrefs.setVolume(this, 0);
        }
    }

    /**
     * Each mode has its own enabled flag in EffectState, chosen by isAdjustMode; isEffectEnabled
     * reads the same one.
     */
    private void setEffectEnabled(boolean enabled) {
        if (isAdjustMode) {
            EffectState.getInstance().setAdjustEnabled(this, enabled);
        } else {
            EffectState.getInstance().setNormalEnabled(this, enabled);
        }
    }

    private boolean isEffectEnabled() {
        if (isAdjustMode) {
            return EffectState.getInstance().enabled;
        } else {
            return EffectState.getInstance().normalEnabled;
        }
    }

    /**
     * Redraw first, then push the stored preset's values into EffectPrefs; called once from
     * onCreate.
     */
    private void refreshState() {
        updateStatus();
        applyPresetParams();
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        settingsButton.setOnClickListener(this);
        titleText.setOnClickListener(this);
        toggleButton.setOnClickListener(this);
        soundEffectAdapter.setListener(new SoundEffectAdapter.SoundEffectListener() {
            @Override
            public void onItemSelected(int index) {
                // Re-tapping the highlighted row does nothing; since updateStatus sets the
                // adapter's selection to -1 while disabled, tapping the stored preset on a
                // disabled screen still re-enables it.
                if (index == soundEffectAdapter.getSelectedIndex()) {
                    return;
                }
                // The flag and index are stored before updateStatus, which reads both back from
                // EffectState.
                setEffectEnabled(true);
                EffectState.getInstance().setPresetIndex(SoundEffectActivity.this, index);
                updateStatus();
                if (isAdjustMode) {
                    applyPresetParams();
                    // The recorded values mirror what applyPresetParams just wrote for the same
                    // index; any other index records only the toggle.
                    switch (index) {
                        case 0:
                            EffectStats.recordPresetSelected(AppContextHolder.getPresetFlat());
                            EffectStats.recordBassChange(0);
                            EffectStats.recordTrebleChange(0);
                            EffectStats.recordVolumeChange(0);
                            break;
                        case 1:
                            EffectStats.recordPresetSelected(AppContextHolder.getPresetBoost());
                            EffectStats.recordBassChange(0);
                            EffectStats.recordTrebleChange(888);
                            EffectStats.recordVolumeChange(0);
                            break;
                        case 2:
                            EffectStats.recordPresetSelected(AppContextHolder.getPresetRock());
                            EffectStats.recordBassChange(0);
                            EffectStats.recordTrebleChange(0);
                            EffectStats.recordVolumeChange(0);
                            break;
                        case 3:
                            EffectStats.recordPresetSelected(AppContextHolder.getPresetBoost());
                            EffectStats.recordBassChange(0);
                            EffectStats.recordTrebleChange(1000);
                            EffectStats.recordVolumeChange(0);
                            break;
                        case 4:
                            EffectStats.recordPresetSelected(AppContextHolder.getPresetPop());
                            EffectStats.recordBassChange(0);
                            EffectStats.recordTrebleChange(0);
                            EffectStats.recordVolumeChange(0);
                            break;
                        case 5:
                            EffectStats.recordPresetSelected(AppContextHolder.getPresetJazz());
                            EffectStats.recordBassChange(0);
                            EffectStats.recordTrebleChange(0);
                            EffectStats.recordVolumeChange(0);
                            break;
                    }
                    EffectStats.recordEffectToggled(true);
                } else {
                    EffectStats.recordNormalToggle();
                }
            }
        });
    }

    /**
     * Unregistered in onDestroy.
     */
    private void registerStatusReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(AppContextHolder.getEffectEnabledAction(this));
        registerReceiver(statusReceiver, filter);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes.BACK_BUTTON) {
            onBackPressed();
        } else if (id == IdRes.SETTINGS_BUTTON || id == IdRes.TITLE_TEXT) {
            // Both the settings button and the title open the adjust screen, but only in adjust
            // mode; in normal mode these taps are ignored.
            if (isAdjustMode) {
                Intent intent = new Intent(this, EffectAdjustActivity.class);
                startActivity(intent);
            }
        } else if (id == IdRes.TOGGLE_BUTTON) {
            boolean enabled = !isEffectEnabled();
            setEffectEnabled(enabled);
            // In normal mode, switching on with no preset chosen selects preset 0 so a row is
            // highlighted; adjust mode may stay at -1, which the title shows as the custom string.
            if (enabled && !isAdjustMode && EffectState.getInstance().presetIndex < 0) {
                EffectState.getInstance().setPresetIndex(this, 0);
            }
            updateStatus();
            if (isAdjustMode) {
                EffectStats.recordEffectToggled(enabled);
            } else {
                EffectStats.recordNormalToggle();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeUtils.setStatusBarLight(this,
                !ThemeUtils.isLightColor(getResources().getColor(ColorRes.STATUS_BAR_COLOR)));
        setContentView(LayoutRes.SOUND_EFFECT);
        // A missing extra leaves normal mode.
        if (getIntent() != null) {
            isAdjustMode = getIntent().getBooleanExtra("useAdjust", false);
        }
        keyHandler = new KeyHandler(this);
        // Views must exist before refreshState and bindListeners use them, and the receiver goes
        // last because it redraws the views.
        initViews();
        refreshState();
        bindListeners();
        registerStatusReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AdBannerHelper.destroyBanner(this, adBannerContainer);
        // Only logged if the receiver was not registered, so teardown continues.
        try {
            unregisterReceiver(statusReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handled keys are consumed only while the global flag is on; others fall through to the
        // default handling.
        if (EffectState.getInstance().keyHandlerEnabled
                && keyHandler != null && keyHandler.handleKey(keyCode)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases the key handler when leaving, under the same flag as onKeyDown.
        if (EffectState.getInstance().keyHandlerEnabled && keyHandler != null) {
            keyHandler.release();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws on return so toggles or preset resets made on EffectAdjustActivity show up;
        // preset values are not reapplied here.
        updateStatus();
    }
}
