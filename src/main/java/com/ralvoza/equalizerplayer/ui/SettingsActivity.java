/*
 * Hosts the settings screen. onCreate applies the theme and a transparent status bar, inflates a
 * container layout, places a SettingsFragment in it, and registers a receiver for a close
 * broadcast. The back button, the system back key and that broadcast all leave the screen with a
 * slide-out exit animation, and onDestroy unregisters the receiver.
 */
package com.ralvoza.equalizerplayer.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.ralvoza.equalizerplayer.R;

import unnamed.ActivityHelper;
import com.fenvaro.musicplayer5.fragment.SettingsFragment;
import unnamed.ThemeHelper;

public class SettingsActivity extends AppCompatActivity implements View.OnClickListener {

    public BroadcastReceiver gotoBackReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Closes the screen the same way as the back button when another component sends this
            // action.
            if (intent.getAction().equals("cn.voilet.musicplaypro.gotoback_settings")) {
                SettingsActivity.this.finish();
                SettingsActivity.this.overridePendingTransition(0, R.animator.slide_out);
            }
        }
    };
    public ImageView backButton;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(0, R.animator.slide_out);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.backbutton) {
            finish();
            overridePendingTransition(0, R.animator.slide_out);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView adds content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        ThemeHelper.apply(this);
        ActivityHelper.setTransparentStatusBar(this);
        setContentView(R.layout.preference_container);
        this.backButton = (ImageView) findViewById(R.id.backbutton);
        this.backButton.setOnClickListener(this);
        // Uses the framework fragment manager, and the commit does not throw if the activity state
        // was already saved.
        getFragmentManager().beginTransaction().replace(R.id.container, new SettingsFragment()).commitAllowingStateLoss();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("cn.voilet.musicplaypro.gotoback_settings");
        registerReceiver(this.gotoBackReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering throws if registration never ran, for example when onCreate stopped before
        // reaching it.
        try {
            unregisterReceiver(this.gotoBackReceiver);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
