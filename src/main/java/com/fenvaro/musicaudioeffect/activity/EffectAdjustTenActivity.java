/*
 * Drives a ten-band equalizer screen: ten vertical band sliders in a single-row grid, a chart that
 * mirrors them, bass and virtualizer arcs, a power toggle and two preset pickers. One picker holds
 * user presets stored in a database and the other holds built-in presets named from a string
 * resource. Startup runs initViews, initData, setListeners and registerStatusReceiver in that
 * order, because each step uses the views or data the one before it built. The bandLevels array is
 * the shared working state: slider drags, custom preset picks and the power toggle act on it, and
 * saveBandLevels persists it and pushes it to the effect service when one is bound. The global
 * EqState enabled flag decides whether user input reaches the service.
 */
package com.fenvaro.musicaudioeffect.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.musicaudioeffect.view.EffectArcSeekbar;
import com.fenvaro.musicaudioeffect.view.EffectChartView;
import com.fenvaro.musicaudioeffect.view.EffectVerticalSeekbar;

import lib.audio.effect.R;
import lib.audio.effect.adapter.EffectBandAdapter;
import lib.audio.effect.db.PresetDatabase;
import lib.audio.effect.model.PresetItem;
import lib.audio.effect.util.BannerAdHelper;
import lib.audio.effect.util.DimenUtils;
import lib.audio.effect.util.EqPrefs;
import lib.audio.effect.util.EqServiceManager;
import lib.audio.effect.util.EqState;
import lib.audio.effect.util.PresetPopupMenu;
import lib.audio.effect.util.StatusBarUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;

public class EffectAdjustTenActivity extends AppCompatActivity {

    private ImageView backButton;
    private ImageView powerButton;
    private EffectChartView chartView;
    private TextView presetNameView;
    private TextView defaultPresetNameView;
    private EffectArcSeekbar bassSeekbar;
    private EffectArcSeekbar virtualizerSeekbar;
    private RecyclerView bandRecyclerView;
    private EffectBandAdapter bandAdapter;
    private FrameLayout adLayout;

    /**
     * Both popups are built on first tap and then reused; the custom one is refreshed with
     * updatePresets after each save, rename and delete.
     */
    private PresetPopupMenu presetPopup;
    private PresetPopupMenu defaultPresetPopup;
    /**
     * Custom presets in database order; popup positions map onto this list, shifted by one while
     * the save entry is shown.
     */
    private List<PresetItem> customPresets;
    /**
     * Built-in presets, each with an id equal to its index in the presetNames string array.
     */
    private List<PresetItem> defaultPresets;
    /**
     * Current level of each of the ten bands in whole steps, where 0 is flat; replaced by a new
     * array when a custom preset is picked.
     */
    private int[] bandLevels;

    private Vibrator vibrator;

    /**
     * One label per band; the count has to stay at ten to match the ten-column grid, the ten chart
     * points and the ten-slot level arrays.
     */
    private static final String[] bandLabels = {
            "31", "62", "125", "250", "500",
            "1k", "2k", "4k", "8k", "16k"
    };

    /**
     * Reacts to the eq status broadcast: when its isOpenEq extra is true, the effect is switched
     * off in EqState and the controls are redrawn; a false or missing extra changes nothing.
     */
    private BroadcastReceiver statusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.kuxun.equalizer.or.musicplayer.eq.status".equals(intent.getAction())) {
                boolean isOpenEq = intent.getBooleanExtra("isOpenEq", false);
                if (isOpenEq) {
                    EqState.setEnabled(false);
                    refreshEnabledState();
                }
            }
        }
    };

    /**
     * Sets the custom preset label to the first stored preset whose levels equal bandLevels on all
     * ten bands, or to "Custom" when none matches; with no stored presets the label is left
     * unchanged.
     */
    private void updatePresetName() {
        if (customPresets != null && customPresets.size() > 0) {
            boolean isEqual = false;
            int customPresetIndex = 0;
            for (int i = 0; i < customPresets.size(); i++) {
                // Levels start at zero, so a preset whose JSON is unreadable or has fewer than ten
                // entries is compared as if its missing bands were flat.
                int[] levels = new int[10];
                Arrays.fill(levels, 0);
                try {
                    JSONArray array = new JSONArray(customPresets.get(i).getLevelsJson());
                    for (int j = 0; j < array.length(); j++) {
                        int level = array.getInt(j);
                        levels[j] = level;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Stops at the first band that differs, and isEqual turns true only once band 9
                // matches, meaning all ten matched. Example: against levels [2,0,...,0], a preset
                // [0,...,0] fails on band 0 and a preset [2,0,...,0] matches.
                for (int k = 0; k < 10; k++) {
                    if (bandLevels[k] == levels[k]) {
                        if (k == 9) {
                            isEqual = true;
                        }
                        continue;
                    } else {
                        break;
                    }
                }
                if (isEqual) {
                    customPresetIndex = i;
                    break;
                }
            }
            if (isEqual) {
                presetNameView.setText(customPresets.get(customPresetIndex).getName());
            } else {
                // "Custom" also acts as a mode marker: the popup handlers compare the label text
                // with it to decide whether the first popup entry is the save item.
                presetNameView.setText("Custom");
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tints the status bar before the base onCreate runs.
        StatusBarUtils.setStatusBarColor(this, StatusBarUtils.adjustColor(this.getResources().getColor(R.color.colorInactive)));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.effect_adjust_ten_activity);
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // Views have to exist before initData fills them, and listeners are attached only after
        // the stored values are loaded, so the initial setProgress calls happen before any
        // listener is set.
        initViews();
        initData();
        setListeners();
        registerStatusReceiver();
    }

    private void initViews() {
        backButton = findViewById(R.id.backButton);
        powerButton = findViewById(R.id.powerButton);
        chartView = findViewById(R.id.chartView);
        // Ten chart points, one per band; onBandChanged addresses them from index 1 upward.
        chartView.setPointNum(10);
        presetNameView = findViewById(R.id.presetNameView);
        defaultPresetNameView = findViewById(R.id.defaultPresetNameView);
        bassSeekbar = findViewById(R.id.bassSeekbar);
        virtualizerSeekbar = findViewById(R.id.virtualizerSeekbar);
        bandRecyclerView = findViewById(R.id.bandRecyclerView);
        bandAdapter = new EffectBandAdapter(this, bandLabels);
        // Ten columns put every band slider in one row, and the item view cache is sized to hold
        // all ten.
        bandRecyclerView.setLayoutManager(new GridLayoutManager(this, 10));
        bandRecyclerView.setItemViewCacheSize(10);
        bandRecyclerView.setAdapter(bandAdapter);
        bandRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        bandRecyclerView.setScrollBarSize(DimenUtils.dpToPx(this, 0.0F));
        bandRecyclerView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        adLayout = findViewById(R.id.adLayout);
        BannerAdHelper.loadBanner(this, adLayout);
    }

    private void initData() {
        customPresets = new ArrayList<>();
        PresetDatabase db = new PresetDatabase(this);
        // This list is the in-memory copy that the popup and the name matching read; the database
        // helper is created anew wherever it is needed.
        customPresets.addAll(db.getAllPresets());
        defaultPresets = new ArrayList<>();
        String[] presetNames = getResources().getStringArray(R.array.presetNames);
        for (int i = 0; i < presetNames.length; i++) {
            PresetItem item = new PresetItem();
            item.setId(i);
            item.setName(presetNames[i]);
            defaultPresets.add(item);
        }

        // Stored band levels become the working array and are handed to the adapter to position
        // the sliders.
        bandLevels = EqPrefs.getBandLevels(this);
        bandAdapter.setBandLevels(bandLevels);

        float bassStrength = EqPrefs.getBassStrength(this);
        // Stored strengths are floats but the arcs take ints, so any fraction is truncated.
        bassSeekbar.setProgress((int) bassStrength, true);

        float virtualizerStrength = EqPrefs.getVirtualizerStrength(this);
        virtualizerSeekbar.setProgress((int) virtualizerStrength, true);

        int presetIndex = EqPrefs.getPresetIndex(this);
        // An out-of-range stored index leaves the built-in preset label as the layout set it.
        if (presetIndex >= 0 && presetIndex < defaultPresets.size()) {
            defaultPresetNameView.setText(defaultPresets.get(presetIndex).getName());
        }
        // Both run after every control has its stored value, so the labels and enabled states
        // match what was loaded.
        updatePresetName();
        refreshEnabledState();
    }

    /**
     * Copies the global EqState flag onto the power icon and every adjustable control; the adapter
     * also gets the current levels to redraw its sliders.
     */
    private void refreshEnabledState() {
        boolean enabled = EqState.enabled;
        powerButton.setImageResource(enabled
                ? R.drawable.icon_power_on
                : R.drawable.icon_power_off);
        bassSeekbar.setEnabled(enabled);
        virtualizerSeekbar.setEnabled(enabled);
        presetNameView.setEnabled(enabled);
        defaultPresetNameView.setEnabled(enabled);
        bandAdapter.updateState(enabled, bandLevels);
    }

    private void setListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        powerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the global flag and tells the bound service, then redraws the controls
                // with the current levels and persists and resends those levels.
                boolean enabled = !EqState.enabled;
                EqState.setEnabled(enabled);
                if (EqServiceManager.getInstance().getService() != null) {
                    EqServiceManager.getInstance().getService().setEffectEnabled(enabled);
                }
                bandAdapter.setBandLevelsAll(bandLevels);
                refreshEnabledState();
                saveBandLevels();
            }
        });

        presetNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPresetPopup();
                if (presetPopup != null) {
                    String customText = presetNameView.getText().toString();
                    if (customText.equals("Custom")) {
                        presetPopup.setShowSaveItem(true);
                    } else {
                        presetPopup.setShowSaveItem(false);
                    }
                    presetPopup.show(view);
                }
            }
        });

        defaultPresetNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDefaultPresetPopup();
                if (defaultPresetPopup != null) {
                    defaultPresetPopup.show(view);
                }
            }
        });

        bandAdapter.setBandChangeListener(new EffectBandAdapter.BandChangeListener() {
            @Override
            public void onBandReset(EffectVerticalSeekbar seekBar, int progress) {
                // Any manual adjustment drops the selection made on the preset list screen, both
                // in memory and in preferences.
                if (EqState.selectedIndex >= 0) {
                    EqState.setSelectedIndex(-1);
                    EqPrefs.saveSelectedIndex(EffectAdjustTenActivity.this, -1);
                }
                // Snap the progress to a multiple of 100 around the 1500 center
                progress = (seekBar.getProgress() - 1500) / 100 * 100 + 1500;
                // Integer division truncates toward zero, so the snap moves toward the centre:
                // 1740 becomes 1700 (+2) and 1260 becomes 1300 (-2).
                seekBar.setProgress(progress);
            }

            @Override
            public void onBandChanged(EffectVerticalSeekbar seekBar, int progress, boolean fromUser, int bandIndex) {
                // Progress is centred at 1500 with 100 per step: 1700 gives level 2, shown as
                // "+2", 1300 gives -2, and zero is shown as "0".
                int level = (progress - 1500) / 100;
                String value = level > 0 ? "+" + level : String.valueOf(level);
                seekBar.setValue(value);
                // Chart points start at index 1 and take the progress divided by 30, so a band at
                // 1700 plots at 56.
                chartView.updatePoint(bandIndex + 1, progress / 30);
                // Programmatic moves only update the display; only a user drag while the effect is
                // on changes bandLevels, re-matches the preset name, reaches the service and gives
                // a 15 ms vibration.
                if (EqState.enabled && fromUser) {
                    bandLevels[bandIndex] = level;
                    updatePresetName();
                    if (EqServiceManager.getInstance().getService() != null) {
                        EqServiceManager.getInstance().getService().setBandLevel((short) bandIndex, (short) level);
                    }
                    vibrator.vibrate(new long[]{0, 15}, -1);
                }
            }
        });

        bassSeekbar.setOnProgressChangedListener(new EffectArcSeekbar.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(int progress, boolean fromUser) {
                // Bass strength reaches the service live during a drag, but only while the effect
                // is on and only for changes made by the user.
                if (EqState.enabled && fromUser) {
                    if (EqServiceManager.getInstance().getService() != null) {
                        EqServiceManager.getInstance().getService().setBassStrength(progress);
                    }
                    vibrator.vibrate(new long[]{0, 15}, -1);
                }
            }

            @Override
            public void onStopTracking(EffectArcSeekbar seekBar) {
                // The final value is saved when the drag ends, whether or not the effect is on,
                // and the preset list selection is dropped.
                EqPrefs.saveBassStrength(EffectAdjustTenActivity.this, seekBar.getProgress());
                if (EqState.selectedIndex >= 0) {
                    EqState.setSelectedIndex(-1);
                    EqPrefs.saveSelectedIndex(EffectAdjustTenActivity.this, -1);
                }
            }
        });

        // Follows the same rules as the bass arc: live updates only when enabled and user-driven,
        // and save plus selection reset on release.
        virtualizerSeekbar.setOnProgressChangedListener(new EffectArcSeekbar.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(int progress, boolean fromUser) {
                if (EqState.enabled && fromUser) {
                    if (EqServiceManager.getInstance().getService() != null) {
                        EqServiceManager.getInstance().getService().setVirtualizerStrength(progress);
                    }
                    vibrator.vibrate(new long[]{0, 15}, -1);
                }
            }

            @Override
            public void onStopTracking(EffectArcSeekbar seekBar) {
                EqPrefs.saveVirtualizerStrength(EffectAdjustTenActivity.this, seekBar.getProgress());
                if (EqState.selectedIndex >= 0) {
                    EqState.setSelectedIndex(-1);
                    EqPrefs.saveSelectedIndex(EffectAdjustTenActivity.this, -1);
                }
            }
        });
    }

    /**
     * Builds the custom preset popup once; later calls return at once and the existing popup is
     * reused.
     */
    private void showPresetPopup() {
        if (presetPopup != null) return;
        // Width follows the label's current width, so it depends on the label having been laid
        // out; height is fixed at 280 dp.
        int width = presetNameView.getWidth() - DimenUtils.dpToPx(this, 0.0F);
        int height = DimenUtils.dpToPx(this, 280.0F);
        presetPopup = new PresetPopupMenu(this, width, height, customPresets);
        presetPopup.setOnPresetActionListener(new PresetPopupMenu.OnPresetActionListener() {
            @Override
            public void onPresetClick(int position) {
                String customText = presetNameView.getText().toString();
                // While "Custom" is shown, the first entry is the save item
                if (customText.equals("Custom")) {
                    if (position == 0) {
                        showSavePresetDialog();
                        return;
                    } else {
                        // Shifts past the save entry so the position indexes customPresets:
                        // tapping the fourth entry (position 3) picks preset 2.
                        position--;
                    }
                }
                presetNameView.setText(customPresets.get(position).getName());
                // Unreadable JSON leaves every level at zero, so picking such a preset flattens
                // all bands.
                int[] levels = new int[10];
                Arrays.fill(levels, 0);
                try {
                    JSONArray array = new JSONArray(customPresets.get(position).getLevelsJson());
                    for (int j = 0; j < array.length(); j++) {
                        levels[j] = array.getInt(j);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The adapter is handed the old levels and then the new ones; the new array then
                // becomes the working one, is saved and is sent to the service as a preset.
                bandAdapter.setBandLevelsAll(bandLevels);
                bandAdapter.setBandLevels(levels);
                bandLevels = levels;
                saveBandLevels();
                if (EqServiceManager.getInstance().getService() != null) {
                    EqServiceManager.getInstance().getService().setPresetLevels(levels);
                }
                // Picking a custom preset also clears the preset list selection.
                if (EqState.selectedIndex >= 0) {
                    EqState.setSelectedIndex(-1);
                    EqPrefs.saveSelectedIndex(EffectAdjustTenActivity.this, -1);
                }
            }

            @Override
            public void onPresetLongClick(int position) {
                // A long press on the save entry does nothing; other entries open the edit dialog
                // after the same one-position shift as a click.
                String customText = presetNameView.getText().toString();
                if (customText.equals("Custom")) {
                    if (position == 0) {
                        return;
                    } else {
                        position--;
                    }
                }
                showEditPresetDialog(position);
            }
        });
    }

    private void showDefaultPresetPopup() {
        if (defaultPresetPopup != null) return;
        int width = defaultPresetNameView.getWidth() - DimenUtils.dpToPx(this, 0.0F);
        // This list is as tall as its items, unlike the 280 dp custom list.
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        defaultPresetPopup = new PresetPopupMenu(this, width, height, defaultPresets);
        defaultPresetPopup.setOnPresetActionListener(new PresetPopupMenu.OnPresetActionListener() {
            @Override
            public void onPresetClick(int position) {
                // A built-in pick stores only its index and sends the preset id to the service;
                // bandLevels and the custom label stay as they are.
                defaultPresetNameView.setText(defaultPresets.get(position).getName());
                EqPrefs.savePresetIndex(EffectAdjustTenActivity.this, position);
                if (EqServiceManager.getInstance().getService() != null) {
                    EqServiceManager.getInstance().getService().setPresetId(defaultPresets.get(position).getId());
                }
                if (EqState.selectedIndex >= 0) {
                    EqState.setSelectedIndex(-1);
                    EqPrefs.saveSelectedIndex(EffectAdjustTenActivity.this, -1);
                }
            }

            // Built-in presets have no rename or delete, so long presses are ignored.
            @Override
            public void onPresetLongClick(int position) {

            }
        });
    }

    /**
     * Saves the current bandLevels as a new custom preset once the name passes three checks: not
     * blank after trimming, shorter than 80 characters, and equal to no stored name after
     * trimming.
     */
    private void showSavePresetDialog() {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.preset_save_dialog, null);
        EditText nameEdit = dialogView.findViewById(R.id.presetNameEdit);
        TextView cancelButton = dialogView.findViewById(R.id.cancelButton);
        TextView confirmButton = dialogView.findViewById(R.id.confirmButton);
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        // The content view is set after show() because AlertDialog builds its own layout when
        // first shown; clearing FLAG_ALT_FOCUSABLE_IM lets the soft keyboard open for the name
        // field.
        dialog.setContentView(dialogView);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.setCanceledOnTouchOutside(false);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = nameEdit.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    Toast.makeText(getApplicationContext(), "The equalizer preset name can not be null.", Toast.LENGTH_SHORT).show();
                    return;
                }
                // A length of 80 is already rejected, so 79 characters is the longest name
                // allowed.
                if (name.length() >= 80) {
                    Toast.makeText(getApplicationContext(), "The equalizer preset name can not more then 80 words.", Toast.LENGTH_SHORT).show();
                    return;
                }
                for (int i = 0; i < customPresets.size(); i++) {
                    if (customPresets.get(i).getName().trim().equals(name)) {
                        Toast.makeText(getApplicationContext(), "The equalizer preset name already exists!", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                PresetItem bandItem = new PresetItem();
                bandItem.setName(name);
                // Levels are stored as a JSON array of ten ints, the form that updatePresetName
                // and the popup click handler parse back.
                JSONArray array = new JSONArray();
                for (int level : bandLevels) {
                    array.put(level);
                }
                bandItem.setLevelsJson(array.toString());
                PresetDatabase database = new PresetDatabase(EffectAdjustTenActivity.this);
                int id = database.insertPreset(bandItem);
                // A negative id from the insert means failure, and the list and label then stay as
                // they were; the dialog closes in both cases.
                if (id < 0) {
                    Toast.makeText(getApplicationContext(), "Fail", Toast.LENGTH_SHORT).show();
                } else {
                    bandItem.setId(id);
                    customPresets.add(bandItem);
                    // The popup exists at this point because this dialog is only reached from it.
                    presetPopup.updatePresets(customPresets);
                    // Once the label shows the new name it no longer reads "Custom", so the save
                    // entry is hidden the next time the popup opens.
                    presetNameView.setText(name);
                    Toast.makeText(getApplicationContext(), "Success", Toast.LENGTH_SHORT).show();
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * Lets the user rename or delete the custom preset at the given list index; the name field
     * starts out holding its current name.
     */
    private void showEditPresetDialog(int position) {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.preset_edit_dialog, null);
        EditText nameEdit = dialogView.findViewById(R.id.presetNameEdit);
        TextView cancelButton = dialogView.findViewById(R.id.cancelButton);
        TextView confirmButton = dialogView.findViewById(R.id.confirmButton);
        TextView deleteButton = dialogView.findViewById(R.id.deleteButton);
        nameEdit.setText(customPresets.get(position).getName());
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        dialog.setContentView(dialogView);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.setCanceledOnTouchOutside(false);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PresetDatabase db = new PresetDatabase(EffectAdjustTenActivity.this);
                // Deletes by database id and resets the label to "Custom" if it showed the deleted
                // preset, then removes the preset from the list and refreshes the popup.
                db.deletePreset(customPresets.get(position).getId());
                if (presetNameView.getText().toString().equals(customPresets.get(position).getName())) {
                    presetNameView.setText("Custom");
                }
                customPresets.remove(position);
                presetPopup.updatePresets(customPresets);
                Toast.makeText(getApplicationContext(), "Success", Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = nameEdit.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    Toast.makeText(getApplicationContext(), "The equalizer preset name can not be null.", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (name.length() >= 80) {
                    Toast.makeText(getApplicationContext(), "The equalizer preset name can not more then 80 words.", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The duplicate check includes the preset being edited, so confirming its
                // unchanged name is rejected as already existing.
                for (int i = 0; i < customPresets.size(); i++) {
                    if (customPresets.get(i).getName().trim().equals(name)) {
                        Toast.makeText(getApplicationContext(), "The equalizer preset name already exists!", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // The label follows the rename only if it was showing this preset.
                if (presetNameView.getText().toString().equals(customPresets.get(position).getName())) {
                    presetNameView.setText(name);
                }
                PresetDatabase db = new PresetDatabase(EffectAdjustTenActivity.this);
                db.renamePreset(customPresets.get(position).getId(), name);
                customPresets.get(position).setName(name);
                presetPopup.updatePresets(customPresets);
                Toast.makeText(getApplicationContext(), "Success", Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        });
    }

    /**
     * Persists the working levels and, if the service is bound, applies them; an unbound service
     * does not receive this update.
     */
    private void saveBandLevels() {
        EqPrefs.saveBandLevels(this, bandLevels);
        if (EqServiceManager.getInstance().getService() != null) {
            EqServiceManager.getInstance().getService().setBandLevels(bandLevels);
        }
    }

    private void registerStatusReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.kuxun.equalizer.or.musicplayer.eq.status");
        // Registered in onCreate and unregistered in onDestroy, so status broadcasts are handled
        // for the whole life of the screen, including while it is paused.
        registerReceiver(statusReceiver, filter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saving on pause keeps the stored levels current when the user leaves without the screen
        // being destroyed.
        saveBandLevels();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BannerAdHelper.destroy();
        if (adLayout != null) {
            adLayout.removeAllViews();
            adLayout = null;
        }
        try {
            // The try block keeps a failed unregister from interrupting the rest of teardown.
            unregisterReceiver(statusReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        saveBandLevels();
    }
}
