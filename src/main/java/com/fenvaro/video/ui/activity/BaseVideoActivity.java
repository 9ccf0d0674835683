/*
 * Common base of the video screens: the toolbar's Up button acts as Back, and two hooks let list
 * screens lock pull-to-refresh and change their title.
 */
package com.fenvaro.video.ui.activity;

import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

/** The video library screens: Up goes back; the list screens lock refreshing and retitle. */
public class BaseVideoActivity extends AppCompatActivity {

    /**
     * Empty by default. Only screens with a refresh area or a changeable title override these.
     */
    public void setRefreshLocked(boolean lock) {
    }

    public void updateTitle(boolean isVideoType) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
