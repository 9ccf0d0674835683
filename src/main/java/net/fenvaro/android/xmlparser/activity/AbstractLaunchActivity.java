/*
 * Subclasses supply the target screen, the ad hooks and the permission list. onCreate does the
 * work at once, and onRequestPermissionsResult finishes it when a request was needed. Either way
 * openMain starts the target and finishes this activity, so back from the main screen does not
 * return here.
 */
package net.fenvaro.android.xmlparser.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Launch screen: sets up ads when they are enabled, asks for the required permissions that are not
 * granted yet, then opens getMainActivityClass and closes, whatever the answer.
 */
public abstract class AbstractLaunchActivity extends Activity {

    public abstract Class getMainActivityClass();

    public abstract void setupAds();

    public abstract boolean isAdEnabled();

    public abstract String[] getRequiredPermissions();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setupAds runs before any permission request, so a permission dialog does not hold it
        // back.
        if (isAdEnabled()) setupAds();
        List<String> missing = new ArrayList<>();
        // Below Android 6 permissions are granted at install, so nothing is checked and missing
        // stays empty; a null list counts as no permissions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && getRequiredPermissions() != null) {
            for (String permission : getRequiredPermissions()) {
                if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            openMain();
        } else {
            // The answer arrives in onRequestPermissionsResult, and the main screen opens only
            // from there.
            requestPermissions(missing.toArray(new String[0]), 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Opens the main screen whether or not the permissions were granted; the grant results are
        // not read.
        openMain();
    }

    private void openMain() {
        startActivity(new Intent(this, getMainActivityClass()));
        finish();
    }
}
