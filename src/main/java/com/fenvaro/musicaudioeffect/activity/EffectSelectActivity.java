/*
 * Shows the preset list screen, with a list of presets, the name of the current one, a power
 * toggle and two entry points to the band adjustment screen. All state lives in the global EqState
 * enabled flag and selected index, which updateState reads to redraw the list highlight, label
 * colour and power icon. Power taps, list taps and the status broadcast each write EqState, tell
 * the bound effect service, and then call updateState. onResume redraws again because the
 * adjustment screens can clear the selected index.
 */
package com.fenvaro.musicaudioeffect.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import lib.audio.effect.R;
import lib.audio.effect.adapter.PresetAdapter;
import lib.audio.effect.util.BannerAdHelper;
import lib.audio.effect.util.EqServiceManager;
import lib.audio.effect.util.EqState;
import lib.audio.effect.util.StatusBarUtils;

public class EffectSelectActivity extends AppCompatActivity {

    private ImageView backButton;
    private ImageView adjustButton;
    private TextView presetNameView;
    private ImageView powerButton;
    private RecyclerView presetRecyclerView;
    private FrameLayout adLayout;
    private PresetAdapter presetAdapter;

    /**
     * When the eq status broadcast carries a true isOpenEq extra, the effect is switched off in
     * EqState and the screen is redrawn.
     */
    private BroadcastReceiver statusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.kuxun.equalizer.or.musicplayer.eq.status".equals(intent.getAction())) {
                boolean isOpenEq = intent.getBooleanExtra("isOpenEq", false);
                if (isOpenEq) {
                    EqState.setEnabled(false);
                    updateState();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusBarUtils.setStatusBarColor(this, StatusBarUtils.adjustColor(this.getResources().getColor(R.color.colorInactive)));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.effect_select_activity);
        initViews();
        setListeners();
        registerStatusReceiver();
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
            unregisterReceiver(statusReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateState();
    }

    private void initViews() {
        backButton = findViewById(R.id.backButton);
        adjustButton = findViewById(R.id.adjustButton);
        adjustButton.setVisibility(View.VISIBLE);
        presetNameView = findViewById(R.id.currentPresetView);
        powerButton = findViewById(R.id.powerButton);
        presetRecyclerView = findViewById(R.id.presetRecyclerView);
        adLayout = findViewById(R.id.adLayout);
        BannerAdHelper.loadBanner(this, adLayout);
        presetAdapter = new PresetAdapter(this);
        presetRecyclerView.setAdapter(presetAdapter);
        updateState();
    }

    /**
     * With the effect on, the adapter highlights EqState.selectedIndex; with it off no row is
     * highlighted, but the label still names the stored selection, in the inactive colour.
     */
    private void updateState() {
        if (EqState.enabled) {
            presetAdapter.setSelectedIndex(EqState.selectedIndex);
            presetNameView.setText(presetAdapter.getItemName(EqState.selectedIndex));
            presetNameView.setTextColor(getResources().getColor(R.color.colorActive));
            powerButton.setImageResource(R.drawable.icon_power_on);
        } else {
            presetAdapter.setSelectedIndex(-1);
            presetNameView.setText(presetAdapter.getItemName(EqState.selectedIndex));
            presetNameView.setTextColor(getResources().getColor(R.color.colorInactive));
            powerButton.setImageResource(R.drawable.icon_power_off);
        }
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
                // Only the enabled flag flips; the selected index is kept, so turning the effect
                // back on restores the highlight.
                boolean enabled = !EqState.enabled;
                EqState.setEnabled(enabled);
                if (EqServiceManager.getInstance().getService() != null) {
                    EqServiceManager.getInstance().getService().setEffectEnabled(enabled);
                }
                updateState();
            }
        });

        // Both the adjust button and the preset label open the ten-band screen or the other adjust
        // screen, as EqState.isTenBandEq() decides.
        adjustButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (EqState.isTenBandEq()) {
                    startActivity(new Intent(EffectSelectActivity.this, EffectAdjustTenActivity.class));
                } else {
                    startActivity(new Intent(EffectSelectActivity.this, EffectAdjustActivity.class));
                }
            }
        });

        presetNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (EqState.isTenBandEq()) {
                    startActivity(new Intent(EffectSelectActivity.this, EffectAdjustTenActivity.class));
                } else {
                    startActivity(new Intent(EffectSelectActivity.this, EffectAdjustActivity.class));
                }
            }
        });

        presetAdapter.setOnItemClickListener(new PresetAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Tapping the already selected preset turns the effect off
                boolean enabled = position != presetAdapter.getSelectedIndex();
                // The selection is stored even when the tap turns the effect off. Example: with
                // preset 2 highlighted, tapping it disables the effect and clears the highlight,
                // so a second tap compares against -1 and turns the effect back on.
                EqState.setEnabled(enabled);
                EqState.setSelectedIndex(position);
                if (EqServiceManager.getInstance().getService() != null) {
                    // The service receives the tapped index whether the tap enabled or disabled
                    // the effect.
                    EqServiceManager.getInstance().getService().setPresetIndex(position);
                }
                updateState();
            }
        });
    }

    private void registerStatusReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.kuxun.equalizer.or.musicplayer.eq.status");
        // Stays registered for the activity's whole life; onDestroy unregisters it inside a try
        // block.
        registerReceiver(statusReceiver, filter);
    }
}
