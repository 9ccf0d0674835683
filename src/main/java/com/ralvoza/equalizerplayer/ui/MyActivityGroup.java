/*
 * Hosts embedded child activities through a LocalActivityManager and forwards this activity's
 * create, pause, resume, stop, destroy and state saving to it. Child state is stored under the
 * "android:states" key of the saved bundle and handed back to dispatchCreate on the next create. A
 * failure while forwarding is logged and finishes this activity.
 */
package com.ralvoza.equalizerplayer.ui;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import unnamed.Logger;

public class MyActivityGroup extends AppCompatActivity
{

    public LocalActivityManager activityManager;

    /**
     * The no-argument form uses single activity mode.
     */
    public MyActivityGroup()
    {
        this(true);
    }

    public MyActivityGroup(boolean singleActivityMode)
    {
        // The manager is built in the constructor, so it already exists when onCreate dispatches
        // to it.
        activityManager = new LocalActivityManager(this, singleActivityMode);
    }

    public final LocalActivityManager getActivityManager()
    {
        return activityManager;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // On a first launch there is no saved bundle, so dispatchCreate receives null.
        Bundle states = (savedInstanceState != null ? savedInstanceState
                .getBundle("android:states") : null);
        activityManager.dispatchCreate(states);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.debug("go to this...result...");
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        try
        {
            // isFinishing tells the manager whether the child activities are being finished too.
            activityManager.dispatchDestroy(isFinishing());
        }
        catch (Throwable throwable)
        {
            Logger.log("", "异常##" + throwable.getMessage());
            finish();
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        try
        {
            activityManager.dispatchPause(isFinishing());
        }
        catch (Throwable throwable)
        {
            Logger.log("", "异常##" + throwable.getMessage());
            finish();
        }
    }

    @Override
    public void onResume()
    {
        try
        {
            // super.onResume sits inside the try, so a failure there is also logged and finishes
            // the activity.
            super.onResume();
            activityManager.dispatchResume();
        }
        catch (Throwable e)
        {
            Logger.log("测试", "--异常#MyActivityGroup#onResume#" + e.getMessage());
            finish();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        try
        {
            super.onSaveInstanceState(outState);
            Bundle state = activityManager.saveInstanceState();
            // Only non-null state is stored, so the key is absent when the manager has nothing to
            // save.
            if (state != null)
                outState.putBundle("android:states", state);
        }
        catch (Throwable e)
        {
            Logger.log("MyActivityGroup", "onSaveInstanceState异常##" + e.getMessage());
            finish();
        }
    }

    @Override
    public void onStop()
    {
        super.onStop();
        try
        {
            activityManager.dispatchStop();
        }
        catch (Throwable throwable)
        {
            Logger.log("", "异常##" + throwable.getMessage());
            finish();
        }
    }

}
