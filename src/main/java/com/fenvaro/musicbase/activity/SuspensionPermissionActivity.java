/*
 * A screen with no layout. It sends the user to the system overlay-permission page, or goes
 * straight to onGranted when the permission is already held or the platform is older than API 23.
 * After the page returns, the permission is read again with Settings.canDrawOverlays instead of
 * trusting the result code. Every path ends in finish, so no screen is left behind.
 */
package com.fenvaro.musicbase.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import com.fenvaro.musicplayer5.service.MusicService;

import app.musicplayer.ui.PlayerSettings;

/**
 * Asks for the overlay ("draw over other apps") permission. When it comes back granted, the
 * feature that asked is turned on: permissionType 100 the floating player, 101 the desktop lyrics.
 */
public class SuspensionPermissionActivity extends Activity {
    private int permissionType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra gives 0, which matches neither 100 nor 101, so onGranted only finishes.
        permissionType = getIntent().getIntExtra("permissionType", 0);
        // Below API 23 the overlay permission is granted at install, so there is nothing to ask.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
            try {
                // The permission type doubles as the request code; onActivityResult does not read
                // it.
                startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + getPackageName())), permissionType);
                // Returning here makes onGranted wait for the result of the system page.
                return;
            } catch (Exception e) {
                // If no activity handles the settings intent, onGranted still runs without the
                // permission.
                e.printStackTrace();
            }
        }
        onGranted();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is ignored, and the permission is checked directly.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(this)) {
            onGranted();
        } else {
            finish();
        }
    }

    private void onGranted() {
        // The service may not be running. In that case only the saved setting changes, which is
        // why each call checks for null.
        MusicService service = MusicService.getInstance();
        if (permissionType == 100) {
            PlayerSettings.getInstance().setFloatingOpen(this, true);
            if (service != null) service.startFloatingControlsIfNeeded();
        } else if (permissionType == 101) {
            PlayerSettings.getInstance().setShowLyric(this, true);
            if (service != null) service.startLyricService();
            // Tells listeners that the lyric switch is now on.
            sendBroadcast(new Intent("cn.voilet.musicplaypro.UPDATE_LYRIC_SWITCH"));
        }
        finish();
    }
}
