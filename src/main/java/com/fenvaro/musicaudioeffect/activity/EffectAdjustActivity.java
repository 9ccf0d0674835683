/*
 * Screen for adjusting a five-band audio equalizer with bass and virtualizer arcs, plus user-saved
 * and built-in presets. onCreate wires views, loads saved state from EqPrefs and the preset
 * database, then attaches listeners, so restoring values does not fire them. Band, arc and preset
 * changes go to the EqServiceManager controller when one is bound, and are saved to EqPrefs. The
 * on/off flag lives in the shared static EqState; refreshEqState re-reads it to enable or disable
 * controls. Any manual change clears the stored selected preset index to -1.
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

import eq.audio.effect.Colors;
import eq.audio.effect.Drawables;
import eq.audio.effect.Ids;
import eq.audio.effect.Layouts;
import eq.audio.effect.StringArrays;
import eq.audio.effect.adapter.EffectBandAdapter;
import eq.audio.effect.db.PresetDatabase;
import eq.audio.effect.model.PresetItem;
import eq.audio.effect.util.BannerAdHelper;
import eq.audio.effect.util.DimenUtils;
import eq.audio.effect.util.EqPrefs;
import eq.audio.effect.util.EqServiceManager;
import eq.audio.effect.util.EqState;
import eq.audio.effect.util.PresetPopupMenu;
import eq.audio.effect.util.StatusBarUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;

public class EffectAdjustActivity extends AppCompatActivity {

    /**
     * Column labels for the five bands; the adapter, the five-column grid and every five-element
     * level array assume this count.
     */
    private static final String[] bandLabels = {"60", "230", "910", "3.6k", "14k"};

    /**
     * Current band levels as offsets where 0 is flat, already shifted by the 1500 seekbar
     * midpoint; replaced wholesale when a user preset is picked.
     */
    private int[] bandLevels;
    private Vibrator vibrator;

    private ImageView backButton, switchButton;
    private EffectChartView chartView;
    private TextView presetNameView, presetStyleView;
    private EffectArcSeekbar bassSeekbar, virtualSeekbar;
    private RecyclerView bandRecycler;
    private EffectBandAdapter bandAdapter;
    private FrameLayout bannerContainer;

    /**
     * Loaded from PresetDatabase and handed to the user preset popup; after any add, rename or
     * delete, setItems is called again so the popup sees the change.
     */
    private List<PresetItem> userPresets;
    private List<PresetItem> builtinPresets;

    private PresetPopupMenu userPresetPopup;
    private PresetPopupMenu builtinPresetPopup;

    /**
     * Registered in onCreate and unregistered in onDestroy. When the status broadcast carries
     * isOpenEq true, it sets the shared flag to closed and refreshes the controls.
     */
    private BroadcastReceiver eqStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.kuxun.equalizer.or.musicplayer.eq.status".equals(action)) {
                boolean status = intent.getBooleanExtra("isOpenEq", false);
                if (status) {
                    EqState.setEqOpen(false);
                    refreshEqState();
                }
            }
        }
    };

    /**
     * Sets the preset label to the first user preset whose five stored levels match bandLevels, or
     * to "Custom" if none match. Levels are compared after integer division by 100, so 340 and 399
     * both give 3 and match, and -50 and 50 both give 0. If the list is empty, the label is left
     * as it is.
     */
    private void updatePresetName() {
        if (userPresets != null && userPresets.size() > 0) {
            int index = 0;
            boolean flag = false;
            for (int i = 0; i < userPresets.size(); i++) {
                // A preset whose JSON fails to parse keeps zeros from the point of failure on, so
                // it compares as flat in those bands. An array longer than five also ends up in
                // the catch, with the first five values kept.
                int[] modBand = new int[5];
                Arrays.fill(modBand, 0);
                try {
                    JSONArray jsonArray = new JSONArray(userPresets.get(i).getBandLevels());
                    for (int j = 0; j < jsonArray.length(); j++) {
                        modBand[j] = jsonArray.getInt(j);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                for (int j = 0; j < 5; j++) {
                    flag = bandLevels[j] / 100 == modBand[j] / 100;
                    if (!flag) {
                        break;
                    }
                    // Reached only when all five bands matched; flag is already true here.
                    if (j == 5 - 1) {
                        flag = true;
                    }
                }
                if (flag) {
                    index = i;
                    break;
                }
            }
            if (flag) {
                presetNameView.setText(userPresets.get(index).getName());
            } else {
                presetNameView.setText("Custom");
            }
        }
    }

    /**
     * position indexes userPresets directly; callers must already have removed the extra "Custom"
     * row offset.
     */
    private void showPresetEditDialog(final int position) {
        View dialogView = LayoutInflater.from(this).inflate(Layouts.presetEditDialog, null);
        final EditText nameEdit = dialogView.findViewById(Ids.nameEdit);
        TextView cancelBtn = dialogView.findViewById(Ids.cancelButton);
        TextView saveBtn = dialogView.findViewById(Ids.confirmButton);
        TextView deleteBtn = dialogView.findViewById(Ids.deleteButton);
        nameEdit.setText(userPresets.get(position).getName());
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        // The dialog is shown before setContentView so the custom layout replaces the shown
        // window's content. Clearing FLAG_ALT_FOCUSABLE_IM lets the soft keyboard open for the
        // EditText.
        dialog.show();
        dialog.setContentView(dialogView);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.setCanceledOnTouchOutside(false);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PresetDatabase dataManager = new PresetDatabase(EffectAdjustActivity.this);
                dataManager.deletePreset(userPresets.get(position).getId());
                // If the label was showing the deleted preset, it falls back to "Custom" so it
                // does not name a row that no longer exists.
                if (presetNameView.getText().toString().equals(userPresets.get(position).getName())) {
                    presetNameView.setText("Custom");
                }
                userPresets.remove(position);
                userPresetPopup.setItems(userPresets);
                Toast.makeText(getApplicationContext(), "Success", Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        });
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = nameEdit.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    Toast.makeText(getApplicationContext(), "The equalizer preset name can not be null.", Toast.LENGTH_SHORT).show();
                    return;
                }
                // A trimmed length of 80 is rejected and 79 is accepted.
                if (name.length() >= 80) {
                    Toast.makeText(getApplicationContext(), "The equalizer preset name can not more then 80 words.", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Every preset is checked, including the one being renamed, so saving it under its
                // current name is reported as a duplicate.
                for (int i = 0; i < userPresets.size(); i++) {
                    if (userPresets.get(i).getName().trim().equals(name)) {
                        Toast.makeText(getApplicationContext(), "The equalizer preset name already exists!", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                if (presetNameView.getText().toString().equals(userPresets.get(position).getName())) {
                    presetNameView.setText(name);
                }
                PresetDatabase dataManager = new PresetDatabase(EffectAdjustActivity.this);
                dataManager.renamePreset(userPresets.get(position).getId(), name);
                userPresets.get(position).setName(name);
                userPresetPopup.setItems(userPresets);
                Toast.makeText(getApplicationContext(), "Success", Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        });
    }

    /**
     * Must run after initViews, because it writes into bandAdapter and both arc seekbars, and
     * before bindListeners, so these setProgress calls do not reach the change listeners.
     */
    private void loadPresetData() {

        userPresets = new ArrayList<>();
        PresetDatabase dataManager = new PresetDatabase(this);
        // Raw List from the database; its elements are assumed to be PresetItem.
        List userPresetList = dataManager.getAllPresets();
        userPresets.addAll(userPresetList);

        builtinPresets = new ArrayList<>();
        String[] equalizerPresetNames = getResources().getStringArray(StringArrays.builtinPresets);

        for (int i = 0; i < equalizerPresetNames.length; i++) {
            // A built-in preset's id equals its array index, which the built-in popup relies on
            // when passing the id to the controller.
            PresetItem eq = new PresetItem();
            eq.setId(i);
            eq.setName(equalizerPresetNames[i]);
            builtinPresets.add(eq);
        }
        bandLevels = EqPrefs.getBandLevels(this);
        bandAdapter.setBandLevels(bandLevels);

        float bassSeekProgress = EqPrefs.getBassStrength(this);
        // Stored strengths are floats; the cast truncates, so 42.9 becomes 42.
        bassSeekbar.setProgress((int) bassSeekProgress, true);
        float virtualSeekProgress = EqPrefs.getVirtualizerStrength(this);
        virtualSeekbar.setProgress((int) virtualSeekProgress, true);
        int builtinIndex = EqPrefs.getBuiltinPresetIndex(this);
        // A stored index outside the array, such as -1 or a stale index after the array shrank,
        // leaves the style label unchanged.
        if (builtinIndex >= 0 && builtinIndex < builtinPresets.size()) {
            presetStyleView.setText(builtinPresets.get(builtinIndex).getName());
        }
        // 更新显示的预设名字
        updatePresetName();

        // Last step, so the enabled state is applied to controls that already hold their loaded
        // values.
        refreshEqState();
    }

    /**
     * Reads only the shared EqState flag and sets the switch image, enables or disables every
     * control, and passes the current levels to the adapter.
     */
    private void refreshEqState() {
        boolean isOpen = EqState.eqOpen;
        switchButton.setImageResource(isOpen ? Drawables.switchOn : Drawables.switchOff);
        bassSeekbar.setEnabled(isOpen);
        virtualSeekbar.setEnabled(isOpen);
        presetNameView.setEnabled(isOpen);
        presetStyleView.setEnabled(isOpen);

        bandAdapter.setEqEnabled(isOpen, bandLevels);

    }

    private void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        switchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is flipped and stored first so refreshEqState below reads the new
                // value.
                boolean newState = !EqState.eqOpen;
                EqState.setEqOpen(newState);
                if (EqServiceManager.getInstance().getController() != null) {
                    EqServiceManager.getInstance().getController().setEqEnabled(newState);
                }
                // The adapter gets the current levels as the previous ones before refresh, then
                // they are saved and sent to the controller.
                bandAdapter.setPreviousLevels(bandLevels);
                refreshEqState();
                saveBandLevels();
            }
        });
        presetNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the popup on first click only; later clicks reuse it.
                showUserPresetPopup();
                if (userPresetPopup != null) {
                    // Custom mode is set from the label each time, before showing; the selection
                    // handler checks the same label to shift positions by one.
                    if (presetNameView.getText().toString().equals("Custom")) {
                        userPresetPopup.setCustomMode(true);
                    } else {
                        userPresetPopup.setCustomMode(false);
                    }
                    userPresetPopup.showBelow(v);
                }
            }
        });
        presetStyleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBuiltinPresetPopup();
                if (builtinPresetPopup != null) {
                    builtinPresetPopup.showBelow(v);
                }
            }
        });

        bandAdapter.setBandChangeListener(new EffectBandAdapter.BandChangeListener() {

            @Override
            public void onBandTouched(EffectVerticalSeekbar seekbar, int level) {
                // Any touch on a band clears the selected preset index, both in memory and in
                // prefs.
                if (EqState.selectedPresetIndex >= 0) {
                    EqState.setSelectedPresetIndex(-1);
                    EqPrefs.saveSelectedPresetIndex(EffectAdjustActivity.this, -1);
                }
            }

            @Override
            public void onBandChanged(EffectVerticalSeekbar seekbar, int level, boolean fromUser, int bandIndex) {
                // level is the raw seekbar position with 1500 as flat. For example, level 2100
                // gives progress 600, label "+6" and chart value 70. Level 1450 gives -50, and
                // integer division shows "0".
                int progress = level - 1500;

                int value = progress / 100;
                String text = value > 0 ? "+" + value : String.valueOf(value);
                seekbar.setValue(text);
                // The label and chart update even while the effect is off; only storing and
                // sending levels below is gated.
                chartView.setPointValue(bandIndex + 1, level / 30);

                if (!EqState.eqOpen) {
                    return;
                }

                if (fromUser) {

                    // Only user drags change bandLevels, so programmatic setBandLevels calls on
                    // the adapter do not feed back here.
                    bandLevels[bandIndex] = progress;
                    updatePresetName();
                    if (EqServiceManager.getInstance().getController() != null) {
                        EqServiceManager.getInstance().getController().setBandLevel((short) bandIndex, (short) progress);
                    }
                    // Pattern {0, 15} vibrates for 15 ms with no delay; -1 means it does not
                    // repeat.
                    vibrator.vibrate(new long[]{0, 15}, -1);
                }
            }

        });
        bassSeekbar.setOnProgressChangedListener(new EffectArcSeekbar.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(int progress, boolean fromUser) {
                if (!EqState.eqOpen) {
                    return;
                }
                // Live strength goes to the controller only while the effect is on and the user is
                // dragging.
                if (fromUser) {
                    if (EqServiceManager.getInstance().getController() != null) {
                        EqServiceManager.getInstance().getController().setBassStrength(progress);
                    }
                    vibrator.vibrate(new long[]{0, 15}, -1);
                }
            }

            @Override
            public void onTrackingStopped(EffectArcSeekbar seekBar) {
                // Saved when the drag ends, whether or not the effect is on; live updates above
                // are skipped when it is off.
                EqPrefs.saveBassStrength(EffectAdjustActivity.this, seekBar.getProgress());
                if (EqState.selectedPresetIndex >= 0) {
                    EqState.setSelectedPresetIndex(-1);
                    EqPrefs.saveSelectedPresetIndex(EffectAdjustActivity.this, -1);
                }
            }
        });
        virtualSeekbar.setOnProgressChangedListener(new EffectArcSeekbar.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(int progress, boolean fromUser) {
                if (!EqState.eqOpen) {
                    return;
                }
                if (fromUser) {
                    if (EqServiceManager.getInstance().getController() != null) {
                        EqServiceManager.getInstance().getController().setVirtualizerStrength(progress);
                    }
                    vibrator.vibrate(new long[]{0, 15}, -1);
                }
            }

            @Override
            public void onTrackingStopped(EffectArcSeekbar seekBar) {
                // Same save-on-release rule as the bass arc.
                EqPrefs.saveVirtualizerStrength(EffectAdjustActivity.this, seekBar.getProgress());
                if (EqState.selectedPresetIndex >= 0) {
                    EqState.setSelectedPresetIndex(-1);
                    EqPrefs.saveSelectedPresetIndex(EffectAdjustActivity.this, -1);
                }
            }
        });
    }

    private void showUserPresetPopup() {
        if (userPresetPopup != null) {
            return;
        }
        // Width follows the label's current width, so it is measured when first clicked rather
        // than in onCreate. The list object is passed in, so later setItems calls refresh it.
        userPresetPopup = new PresetPopupMenu(EffectAdjustActivity.this, presetNameView.getWidth() - DimenUtils.dpToPx(EffectAdjustActivity.this, 0), DimenUtils.dpToPx(EffectAdjustActivity.this, 280), userPresets);
        userPresetPopup.setPopupListener(new PresetPopupMenu.PopupListener() {
            @Override
            public void onItemSelected(int position) {
                if (presetNameView.getText().toString().equals("Custom")) {
                    // In custom mode row 0 is the extra save entry and opens the save dialog. The
                    // other rows are shifted by one to index userPresets, so row 3 picks preset 2.
                    if (position == 0) {
                        showSavePresetDialog();
                        return;
                    } else {
                        position--;
                    }
                }
                presetNameView.setText(userPresets.get(position).getName());
                // The stored JSON is parsed into a fixed five-element array; missing or unparsable
                // entries stay 0, which is flat.
                int[] modBand = new int[5];
                Arrays.fill(modBand, 0);
                try {
                    JSONArray jsonArray = new JSONArray(userPresets.get(position).getBandLevels());
                    for (int i = 0; i < jsonArray.length(); i++) {
                        modBand[i] = jsonArray.getInt(i);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Old levels are passed as previous before the new ones are set, then bandLevels
                // is replaced and saved. applyBandLevels is then sent to the controller as well.
                bandAdapter.setPreviousLevels(bandLevels);
                bandAdapter.setBandLevels(modBand);
                bandLevels = modBand;
                saveBandLevels();

                if (EqServiceManager.getInstance().getController() != null) {
                    EqServiceManager.getInstance().getController().applyBandLevels(modBand);
                }
                // Picking a user preset also clears the selected preset index.
                if (EqState.selectedPresetIndex >= 0) {
                    EqState.setSelectedPresetIndex(-1);
                    EqPrefs.saveSelectedPresetIndex(EffectAdjustActivity.this, -1);
                }


            }

            @Override
            public void onItemEdit(int position) {
                // The save row in custom mode cannot be edited; other rows get the same minus-one
                // shift as selection.
                if (presetNameView.getText().toString().equals("Custom")) {
                    if (position == 0) {
                        return;
                    } else {
                        position--;
                    }
                }
                showPresetEditDialog(position);

            }
        });

    }

    private void registerStatusReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.kuxun.equalizer.or.musicplayer.eq.status");
        registerReceiver(eqStatusReceiver, filter);
    }

    /**
     * Built lazily like the user popup, but over the fixed built-in list, which never changes
     * after loadPresetData.
     */
    private void showBuiltinPresetPopup() {
        if (builtinPresetPopup != null) {
            return;
        }
        builtinPresetPopup = new PresetPopupMenu(EffectAdjustActivity.this, presetStyleView.getWidth() - DimenUtils.dpToPx(EffectAdjustActivity.this, 0), -2, builtinPresets);
        builtinPresetPopup.setPopupListener(new PresetPopupMenu.PopupListener() {
            @Override
            public void onItemSelected(int position) {
                // position is used both as the list index and, through getId, as the preset id,
                // since they are equal for built-in presets.
                presetStyleView.setText(builtinPresets.get(position).getName());
                EqPrefs.saveBuiltinPresetIndex(EffectAdjustActivity.this, position);
                if (EqServiceManager.getInstance().getController() != null) {
                    EqServiceManager.getInstance().getController().setBuiltinPreset(builtinPresets.get(position).getId());
                }

                if (EqState.selectedPresetIndex >= 0) {
                    EqState.setSelectedPresetIndex(-1);
                    EqPrefs.saveSelectedPresetIndex(EffectAdjustActivity.this, -1);
                }


            }

            // Built-in presets offer no edit action.
            @Override
            public void onItemEdit(int position) {
            }
        });
    }

    private void initViews() {
        backButton = (ImageView) findViewById(Ids.backButton);
        switchButton = (ImageView) findViewById(Ids.switchButton);
        chartView = (EffectChartView) findViewById(Ids.chartView);
        chartView.setPointNum(5);
        presetNameView = (TextView) findViewById(Ids.presetName);
        presetStyleView = (TextView) findViewById(Ids.presetStyle);
        bassSeekbar = (EffectArcSeekbar) findViewById(Ids.bassSeekbar);
        virtualSeekbar = (EffectArcSeekbar) findViewById(Ids.virtualizerSeekbar);
        bandRecycler = (RecyclerView) findViewById(Ids.bandRecycler);

        bandAdapter = new EffectBandAdapter(this, bandLabels);

        // Five columns show one band per column. A cache size of 5 keeps all band views alive, so
        // none are rebound while scrolling.
        bandRecycler.setLayoutManager(new GridLayoutManager(this, 5));
        bandRecycler.setItemViewCacheSize(5);
        bandRecycler.setAdapter(bandAdapter);
        bandRecycler.setOverScrollMode(View.OVER_SCROLL_NEVER);
        bandRecycler.setScrollBarSize(DimenUtils.dpToPx(this, 0));
        bandRecycler.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

        bannerContainer = (FrameLayout) findViewById(Ids.adContainer);
        BannerAdHelper.loadBanner(this, bannerContainer);
    }

    /**
     * Persists bandLevels and pushes them to a bound controller. Called after switching, after
     * picking a preset, in onPause and again in onDestroy.
     */
    private void saveBandLevels() {
        EqPrefs.saveBandLevels(this, bandLevels);
        if (EqServiceManager.getInstance().getController() != null) {
            EqServiceManager.getInstance().getController().updateBandLevels(bandLevels);
        }
    }

    /**
     * Only reached from the user popup's save row, so userPresetPopup is already built when
     * setItems runs below.
     */
    private void showSavePresetDialog() {

        View dialogView = LayoutInflater.from(this).inflate(Layouts.presetSaveDialog, null);
        final EditText nameEdit = dialogView.findViewById(Ids.nameEdit);
        TextView cancelBtn = dialogView.findViewById(Ids.cancelButton);
        TextView saveBtn = dialogView.findViewById(Ids.confirmButton);
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        dialog.setContentView(dialogView);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.setCanceledOnTouchOutside(false);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = nameEdit.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    Toast.makeText(getApplicationContext(), "The equalizer preset name can not be null.", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Same limits as renaming: empty after trim is rejected, and so is a length of 80
                // or more.
                if (name.length() >= 80) {
                    Toast.makeText(getApplicationContext(), "The equalizer preset name can not more then 80 words.", Toast.LENGTH_SHORT).show();
                    return;
                }
                for (int i = 0; i < userPresets.size(); i++) {
                    if (userPresets.get(i).getName().trim().equals(name)) {
                        Toast.makeText(getApplicationContext(), "The equalizer preset name already exists!", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                PresetItem eq = new PresetItem();
                eq.setName(name);
                // Saves the current bandLevels as a JSON array of ints, the same format
                // updatePresetName and popup selection parse back.
                JSONArray jsonArray = new JSONArray();
                for (int i : bandLevels) {
                    jsonArray.put(i);
                }
                eq.setBandLevels(jsonArray.toString());
                PresetDatabase dataManager = new PresetDatabase(EffectAdjustActivity.this);
                int id = dataManager.insertPreset(eq);
                // A negative id from insertPreset means the insert failed; the list, popup and
                // label are then left unchanged.
                if (id < 0) {
                    Toast.makeText(getApplicationContext(), "Fail", Toast.LENGTH_SHORT).show();
                } else {
                    eq.setId(id);
                    userPresets.add(eq);
                    userPresetPopup.setItems(userPresets);
                    // The label is set to the new name, so the next popup opening leaves custom
                    // mode and the matching preset row is reachable.
                    presetNameView.setText(name);
                    Toast.makeText(getApplicationContext(), "Success", Toast.LENGTH_SHORT).show();
                }
                dialog.dismiss();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The status bar color is set before super.onCreate and setContentView.
        int color = StatusBarUtils.adjustColor(getResources().getColor(Colors.statusBar));
        StatusBarUtils.setStatusBarColor(this, color);
        super.onCreate(savedInstanceState);
        setContentView(Layouts.activityEffectAdjust);
        // Order matters: views and adapter first, then loaded values, then listeners, then the
        // status receiver.
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        initViews();
        loadPresetData();
        bindListeners();
        registerStatusReceiver();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BannerAdHelper.destroyBanner();
        if (bannerContainer != null) {
            bannerContainer.removeAllViews();
            bannerContainer = null;
        }
        // Unregistering can throw if the receiver is not registered; the exception is caught so
        // the save after it still runs.
        try {
            unregisterReceiver(eqStatusReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        saveBandLevels();
    }

    @Override
    protected void onPause() {
        super.onPause();
        saveBandLevels();
    }
}
