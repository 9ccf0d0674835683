/*
 * Drives the effect adjustment screen: onCreate fetches the audio and vibrator services, then
 * initViews builds the views and band adapter, initData loads the stored band levels, bass,
 * treble, volume tier and enabled state into them, bindListeners wires user input, and a receiver
 * follows enable and volume broadcasts. The equalizerValues array is the shared band state: user
 * seek moves write levels into it, applying a preset replaces it with a copy, and
 * saveEqualizerValues persists it. Every manual change to bands, bass, treble, preset or volume
 * tier ends in resetEffectPreset, which drops the global preset selection in EffectState so the
 * edit stands as a custom setting.
 */
package com.fenvaro.musiceffect.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.musiceffect.view.BezierView;
import com.fenvaro.musiceffect.view.EffectArcSeekbar;
import com.fenvaro.musiceffect.view.EffectVerticalSeekbar;
import com.fenvaro.musiceffect.view.PresetTextView;

import app.audio.data.model.Preset;
import app.audio.effect.AppContextHolder;
import app.audio.effect.ColorRes;
import app.audio.effect.DimenRes;
import app.audio.effect.EffectStats;
import app.audio.effect.IdRes;
import app.audio.effect.LayoutRes;
import app.audio.effect.StringRes;
import app.audio.effect.adapter.PresetAdapter;
import app.audio.effect.key.KeyHandler;
import app.audio.effect.store.PresetStore;
import app.audio.effect.dialog.PresetAddDialog;
import app.audio.effect.dialog.PresetEditDialog;
import app.audio.effect.dialog.PresetPopupMenu;
import app.audio.effect.dialog.VolumeMenu;
import app.audio.effect.listener.EffectAdjustListener;
import app.audio.effect.util.AdBannerHelper;
import app.audio.effect.util.EffectPrefs;
import app.audio.effect.util.EffectState;
import app.audio.effect.util.ThemeUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 效果调节页。
 * <p>
 * 允许用户调整频段、低音、高音、均衡预设与音量档位等效果参数。
 **/
public class EffectAdjustActivity extends AppCompatActivity
        implements View.OnClickListener, EffectAdjustListener {
    private ImageView backButton;
    private ImageView toggleButton;
    private BezierView bezierView;
    private RecyclerView presetList;
    private EffectArcSeekbar bassSeekbar;
    private EffectArcSeekbar trebleSeekbar;
    private PresetTextView presetText;
    private PresetTextView volumeText;
    private PresetAdapter presetAdapter;
    /**
     * Current level of each band, indexed by band number; user seek moves write into it directly
     * and saveEqualizerValues persists it.
     */
    private int[] equalizerValues;
    /**
     * Positions in this list are the indexes that onPresetRemoved and onPresetRenamed receive.
     */
    private List<Preset> presetItems;
    /**
     * Volume tiers built in initData, each with index equal to its list position, so setVolumeText
     * can look one up by tier number.
     */
    private List<Preset> volumeItems;
    private AudioManager audioManager;
    private Vibrator vibrator;
    private FrameLayout adBannerContainer;
    private KeyHandler keyHandler;

    /**
     * Keeps the screen in step with changes made elsewhere: an enable broadcast applies its
     * "enable" extra (false when absent), and a volume-changed broadcast shows tier 0 without
     * writing it to EffectPrefs.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (AppContextHolder.getEffectEnabledAction(context).equals(action)) {
                boolean enabled = intent.getBooleanExtra("enable", false);
                setEffectEnabled(enabled);
            } else if (AppContextHolder.getVolumeChangedAction(context).equals(action)) {
                setVolumeText(0);
            }
        }
    };

    /**
     * Labels the preset control with the first stored preset whose band values match
     * equalizerValues element by element (Arrays.equals also requires equal lengths); when none
     * matches, a throwaway preset named with the custom string is shown, and that label is what
     * showPresetMenu and onPresetRemoved later compare against.
     */
    private void updateSelectedPreset() {
        Preset selectedPreset = null;
        for (Preset preset : presetItems) {
            if (Arrays.equals(equalizerValues, preset.getEqualizerValues())) {
                selectedPreset = preset;
                break;
            }
        }
        if (selectedPreset != null) {
            setPresetText(selectedPreset);
        } else {
            Preset defaultPreset = new Preset();
            defaultPreset.setName(getString(StringRes.CUSTOM));
            setPresetText(defaultPreset);
        }
    }

    /**
     * 初始化数据与默认值。
     */
    private void initData() {
        // Requires initViews to have run, since bezierView and presetAdapter are used here.
        bezierView.setNum(AppContextHolder.getBandCount());
        equalizerValues = EffectPrefs.getEqualizerValues(this);
        presetAdapter.setValues(equalizerValues);
        // Presets must be loaded before updateSelectedPreset, which scans this list.
        presetItems = new PresetStore(this).loadPresets();
        updateSelectedPreset();
        volumeItems = new ArrayList<>();
        String[] volumeNames = AppContextHolder.getVolumeNames(this);
        for (int i = 0; i < volumeNames.length; i++) {
            Preset preset = new Preset();
            preset.setIndex(i);
            preset.setName(volumeNames[i]);
            volumeItems.add(preset);
        }
        // When the music stream is at volume 0 the stored tier is forced back to 0 and saved, so a
        // muted device never starts on a raised tier; otherwise the saved tier is shown.
        int volume = 0;
        if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0) {
            EffectPrefs.setVolume(this, volume);
        } else {
            volume = EffectPrefs.getVolume(this);
        }
        setVolumeText(volume);

        // bindListeners runs after initData, so no listener from this class is attached yet and
        // these restores record no stats and save nothing.
        bassSeekbar.setProgressAnimated(EffectPrefs.getBassLevel(this), true);
        trebleSeekbar.setProgressAnimated(EffectPrefs.getTrebleLevel(this), true);
        // equalizerValues must already be loaded, because setEffectEnabled refreshes the adapter
        // with it.
        setEffectEnabled(EffectState.getInstance().enabled);
    }

    /**
     * 绑定 UI 事件。
     */
    private void bindListeners() {
        backButton.setOnClickListener(this);
        toggleButton.setOnClickListener(this);
        presetText.setOnClickListener(this);
        volumeText.setOnClickListener(this);
        presetAdapter.setSeekListener(new PresetAdapter.PresetSeekListener() {
            @Override
            public void onSeekStopped(EffectVerticalSeekbar seekbar, int index) {
                // Snaps the released bar to a multiple of 100 around the centre 1500; integer
                // division truncates toward zero, so 1763 becomes 1700 and 1237 becomes 1300,
                // matching the level onSeekChanged already stored for that position (2 and -2).
                int progress = (seekbar.getProgress() - 1500) / 100 * 100 + 1500;
                seekbar.setProgress(progress);
                // Persist the band array, then drop the global preset selection, since the curve
                // is now custom.
                saveEqualizerValues();
                resetEffectPreset();
            }

            @Override
            public void onSeekChanged(EffectVerticalSeekbar seekbar, int index,
                                      boolean fromUser, int num) {
                // The curve follows every change, including programmatic ones, while the level,
                // preset label, stats and vibration react only to user moves; index carries the
                // bar progress and num the band, so progress 1763 on band 4 stores level 2 in
                // equalizerValues[4].
                bezierView.updateBand(num, index);
                int level = (index - 1500) / 100;
                if (fromUser) {
                    equalizerValues[num] = level;
                    updateSelectedPreset();
                    EffectStats.recordBandChange(num, level);
                    // Pattern {0, 15} with repeat -1 gives one 15 ms pulse with no delay and no
                    // repeat.
                    vibrator.vibrate(new long[]{0, 15}, -1);
                }
            }
        });
        // Bass is stored only when the bar reports onProgressSaved; live user moves just record
        // stats and vibrate.
        bassSeekbar.setOnProgressChangedListener(new EffectArcSeekbar.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(int progress, boolean fromUser) {
                if (fromUser) {
                    EffectStats.recordBassChange(progress);
                    vibrator.vibrate(new long[]{0, 15}, -1);
                }
            }

            @Override
            public void onProgressSaved(EffectArcSeekbar seekbar) {
                EffectPrefs.setBassLevel(EffectAdjustActivity.this, seekbar.getProgress());
                resetEffectPreset();
            }
        });
        // Same split as bass: live user moves are recorded, and the level is stored only on save.
        trebleSeekbar.setOnProgressChangedListener(new EffectArcSeekbar.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(int progress, boolean fromUser) {
                if (fromUser) {
                    EffectStats.recordTrebleChange(progress);
                    vibrator.vibrate(new long[]{0, 15}, -1);
                }
            }

            @Override
            public void onProgressSaved(EffectArcSeekbar seekbar) {
                EffectPrefs.setTrebleLevel(EffectAdjustActivity.this, seekbar.getProgress());
                resetEffectPreset();
            }
        });
    }

    /**
     * Listens for both broadcasts handled by receiver; onDestroy unregisters it.
     */
    private void registerEffectReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(AppContextHolder.getEffectEnabledAction(this));
        filter.addAction(AppContextHolder.getVolumeChangedAction(this));
        registerReceiver(receiver, filter);
    }

    /**
     * 初始化界面控件。
     */
    private void initViews() {
        backButton = findViewById(IdRes.BACK_BUTTON);
        toggleButton = findViewById(IdRes.TOGGLE_BUTTON);
        bezierView = findViewById(IdRes.BEZIER_VIEW);
        presetText = findViewById(IdRes.PRESET_TEXT);
        volumeText = findViewById(IdRes.VOLUME_TEXT);
        presetList = findViewById(IdRes.PRESET_LIST);
        bassSeekbar = findViewById(IdRes.BASS_SEEKBAR);
        trebleSeekbar = findViewById(IdRes.TREBLE_SEEKBAR);
        adBannerContainer = findViewById(IdRes.AD_BANNER_CONTAINER);
        // The banner loaded into this container is destroyed in onDestroy.
        AdBannerHelper.loadBanner(this, adBannerContainer);
        // Built once with the band names; initData later supplies the values and bindListeners the
        // seek listener.
        presetAdapter = new PresetAdapter(AppContextHolder.getBandNames());
        presetList.setAdapter(presetAdapter);
    }

    private void saveEqualizerValues() {
        EffectPrefs.saveEqualizerValues(this, equalizerValues);
    }

    /**
     * A presetIndex of -1 means no shared preset is selected; the write happens only when one is,
     * so repeated edits do not rewrite EffectState each time.
     */
    private void resetEffectPreset() {
        if (EffectState.getInstance().presetIndex >= 0) {
            EffectState.getInstance().setPresetIndex(this, -1);
        }
    }

    private void setEffectEnabled(boolean enabled) {
        toggleButton.setSelected(enabled);
        bezierView.setEnabled(enabled);
        presetText.setEnabled(enabled);
        volumeText.setEnabled(enabled);
        // Refreshes the adapter from the current array before enabling or disabling its bars.
        presetAdapter.refreshValues(equalizerValues);
        presetAdapter.setEnabled(enabled);
        bassSeekbar.setEnabled(enabled);
        trebleSeekbar.setEnabled(enabled);
    }

    private void showPresetMenu(View view) {
        // The menu is told whether the label shows the custom name, which is how this screen marks
        // that no stored preset matches; it is sized to the anchor's width and 280 dp.
        boolean isDefault = TextUtils.equals(presetText.getText().toString(),
                getString(StringRes.CUSTOM));
        PresetPopupMenu menu = new PresetPopupMenu(this, presetItems, isDefault,
                view.getWidth(), ThemeUtils.dpToPx(this, 280));
        menu.setListener(new PresetPopupMenu.PresetMenuListener() {
            @Override
            public void onApplyPreset(int position, Preset preset) {
                setPresetText(preset);
                // Order matters: the adapter is refreshed with the old array, then equalizerValues
                // becomes a new copy of the preset's values, so later band moves write into the
                // copy rather than into the array the preset returned, and the copy is handed to
                // the adapter.
                presetAdapter.refreshValues(equalizerValues);
                equalizerValues = Arrays.copyOf(preset.getEqualizerValues(),
                        preset.getEqualizerValues().length);
                presetAdapter.setValues(equalizerValues);
                EffectStats.recordPresetSelected(equalizerValues);
                saveEqualizerValues();
                resetEffectPreset();
            }

            @Override
            public void onAddPreset() {
                // The add dialog gets the current band array and reports back through
                // onPresetAdded, since this activity is its listener.
                PresetAddDialog dialog = new PresetAddDialog(EffectAdjustActivity.this, equalizerValues);
                dialog.setListener(EffectAdjustActivity.this);
                dialog.show();
            }

            @Override
            public void onEditPreset(int position, Preset preset) {
                // The edit dialog gets the preset's menu position and reports back through this
                // activity's EffectAdjustListener methods.
                PresetEditDialog dialog = new PresetEditDialog(EffectAdjustActivity.this, position, preset);
                dialog.setListener(EffectAdjustActivity.this);
                dialog.show();
            }
        });
        menu.showAsDropDown(view);
    }

    private void showVolumeMenu(View view) {
        VolumeMenu menu = new VolumeMenu(this, volumeItems, view.getWidth(), ThemeUtils.dpToPx(this, 245));
        menu.setListener(new VolumeMenu.VolumeMenuListener() {
            @Override
            public void onVolumeSelected(int index) {
                // Tier 0 is always accepted; any higher tier is refused with a toast while the
                // music stream is at volume 0, leaving the label and stored tier unchanged.
                if (index > 0) {
                    // audioManager is fetched again if it was never obtained.
                    if (audioManager == null) {
                        audioManager = (AudioManager) EffectAdjustActivity.this
                                .getSystemService(Context.AUDIO_SERVICE);
                    }
                    if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0) {
                        Toast.makeText(EffectAdjustActivity.this,
                                StringRes.VOLUME_MUTED, Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                setVolumeText(index);
                EffectStats.recordVolumeChange(index);
                EffectPrefs.setVolume(EffectAdjustActivity.this, index);
                resetEffectPreset();
            }
        });
        menu.showAsDropDown(view);
    }

    private void setPresetText(Preset preset) {
        if (presetText != null) {
            presetText.setText(preset.getName());
            int iconRes;
            // The icon is picked by the preset's index, falling back to the first icon when the
            // index is past the end of the icon array.
            if (preset.getIndex() < AppContextHolder.getPresetIcons().length) {
                iconRes = AppContextHolder.getPresetIcons()[preset.getIndex()];
            } else {
                iconRes = AppContextHolder.getPresetIcons()[0];
            }
            presetText.setBackground(iconRes, DimenRes.ICON_SIZE);
        }
    }

    private void setVolumeText(int index) {
        // Out-of-range tiers are ignored, so a bad stored or broadcast value leaves the label as
        // it was.
        if (index < 0 || index >= volumeItems.size()) {
            return;
        }
        Preset preset = volumeItems.get(index);
        if (volumeText != null) {
            volumeText.setText(preset.getName());
            int iconRes;
            if (preset.getIndex() < AppContextHolder.getVolumeIcons().length) {
                iconRes = AppContextHolder.getVolumeIcons()[preset.getIndex()];
            } else {
                iconRes = AppContextHolder.getVolumeIcons()[0];
            }
            volumeText.setBackground(iconRes, DimenRes.ICON_SIZE);
        }
    }

    @Override
    public void onPresetRemoved(int index, Preset preset) {
        // The current preset is detected by comparing the label with the preset's name, so presets
        // sharing a name are treated alike; the label falls back to the custom name before the
        // entry at that position is removed.
        if (presetText.getText().toString().equals(preset.getName())) {
            Preset defaultPreset = new Preset();
            defaultPreset.setName(getString(StringRes.CUSTOM));
            setPresetText(defaultPreset);
        }
        presetItems.remove(index);
    }

    @Override
    public void onPresetAdded(Preset preset) {
        // A new preset is labelled at once and appended, so its list position equals the old list
        // size.
        setPresetText(preset);
        presetItems.add(preset);
    }

    @Override
    public void onPresetRenamed(int index, Preset oldPreset, String newName) {
        // Only the label and the in-memory list change here; the label is matched against the old
        // name, as in onPresetRemoved.
        if (presetText.getText().toString().equals(oldPreset.getName())) {
            presetText.setText(newName);
        }
        presetItems.get(index).setName(newName);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes.BACK_BUTTON) {
            onBackPressed();
        } else if (id == IdRes.TOGGLE_BUTTON) {
            // Flips the global adjust-enabled flag, then mirrors it on the controls and records
            // it.
            boolean enabled = !EffectState.getInstance().enabled;
            EffectState.getInstance().setAdjustEnabled(this, enabled);
            setEffectEnabled(enabled);
            EffectStats.recordEffectToggled(enabled);
        } else if (id == IdRes.PRESET_TEXT) {
            showPresetMenu(v);
        } else if (id == IdRes.VOLUME_TEXT) {
            showVolumeMenu(v);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeUtils.setStatusBarLight(this,
                !ThemeUtils.isLightColor(getResources().getColor(ColorRes.STATUS_BAR_COLOR)));
        setContentView(LayoutRes.EFFECT_ADJUST);
        // Services are fetched before initData, which reads the music stream volume, and before
        // any listener can vibrate.
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        keyHandler = new KeyHandler(this);
        // Order is required: views first, then data into them, then listeners, then the receiver,
        // which touches the views when a broadcast arrives.
        initViews();
        initData();
        bindListeners();
        registerEffectReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AdBannerHelper.destroyBanner(this, adBannerContainer);
        // unregisterReceiver throws if the receiver is not registered; the exception is only
        // logged so teardown continues.
        try {
            unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Keys go to keyHandler only while the global flag is on; keys it does not handle fall
        // through to the default handling.
        if (EffectState.getInstance().keyHandlerEnabled
                && keyHandler != null && keyHandler.handleKey(keyCode)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases the key handler when leaving the screen, under the same flag as onKeyDown.
        if (EffectState.getInstance().keyHandlerEnabled && keyHandler != null) {
            keyHandler.release();
        }
    }
}
