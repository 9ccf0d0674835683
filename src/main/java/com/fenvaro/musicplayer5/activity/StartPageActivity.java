/*
 * Start screen that hands off to MainActivity. It asks the base start-page flow for external
 * storage read permission and reports isFeatureEnabled as false.
 */
package com.fenvaro.musicplayer5.activity;

import android.Manifest;

import net.fenvaro.android.xmlparser.activity.AbstractStartPageActivity;

public class StartPageActivity extends AbstractStartPageActivity {

    String[] permissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
    };

    @Override
    protected Class getMainActivityClass() {
        return MainActivity.class;
    }

    @Override
    protected boolean isFeatureEnabled() {
        return false;
    }

    @Override
    protected String[] getPermissions() {
        return permissions;
    }
}
