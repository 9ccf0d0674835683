/*
 * A launch screen that runs the base launch flow, asks for storage read and write permissions,
 * shows no ad, and hands off to MainActivity. onCreate always tries the base setup, then closes
 * the activity if native loading failed at application start or if the base setup threw.
 */
package com.ralvoza.equalizerplayer;

import android.Manifest;
import android.os.Bundle;

import net.fenvaro.android.xmlparser.activity.AbstractLaunchActivity;

import unnamed.Logger;

// It is a subclass of AbstractLaunchActivity.
public class SplashActivity extends AbstractLaunchActivity {
    @Override
    public Class getMainActivityClass() {
        return MainActivity.class;
    }

    @Override
    public void setupAds() {

    }

    @Override
    public boolean isAdEnabled() {
        return false;
    }

    @Override
    public String[] getRequiredPermissions() {
        return new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE};
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Both branches catch and log any Throwable from the base setup.
        if(MyApplication.nativeLoadFailed){
            try {
                super.onCreate(savedInstanceState);
            }catch (Throwable e){
                Logger.log("Error","##"+e.getMessage());
            }
            // Finishes even when the base setup succeeded, because application startup was cut
            // short.
            finish();
        }else{
            try {
                super.onCreate(savedInstanceState);
            }catch (Throwable e){
                Logger.log("Error","##"+e.getMessage());
                finish();
            }
        }
    }
}
