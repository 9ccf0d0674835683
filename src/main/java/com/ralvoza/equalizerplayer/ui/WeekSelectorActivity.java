/*
 * Shows a small title-less window with a vertical spinner for choosing a number of weeks. The
 * stored "numweeks" preference, default 2, becomes a zero-based spinner position, unless a
 * position saved across recreation is restored instead; OK and Cancel are handled by separate
 * listener classes.
 */
package com.ralvoza.equalizerplayer.ui;

import android.app.Activity;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;

import com.ralvoza.equalizerplayer.R;
import com.ralvoza.equalizerplayer.view.VerticalTextSpinner;

import unnamed.ServiceBinder;
import unnamed.WeekSelectorCancelListener;
import unnamed.WeekSelectorOkListener;

/***
 * Dialog-like screen with a spinner to let the user select a number of weeks.
 */
public class WeekSelectorActivity extends Activity {

    public VerticalTextSpinner weekSpinner;

    /**
     * The OK listener is created with this activity when the activity object is constructed.
     */
    public View.OnClickListener okListener = new WeekSelectorOkListener(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.recentweeks);
        getWindow().setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        weekSpinner = findViewById(R.id.selectedweek);
        weekSpinner.setItems(getResources().getStringArray(R.array.keys));
        weekSpinner.setWrapAround(false);
        weekSpinner.setScrollInterval(200);
        // With the default of 2 the spinner opens at position 1.
        int numweeks = ServiceBinder.getInt(this, "numweeks", 2);

        // The saved state holds the spinner position, not the number of weeks
        int pos = numweeks - 1;
        if (savedInstanceState != null) {
            // The saved value is already a position, so nothing is subtracted from it.
            pos = savedInstanceState.getInt("numweeks", numweeks-1);
        }
        weekSpinner.setSelectedPos(pos);

        Button okbutton = findViewById(R.id.set);

        okbutton.setOnClickListener(okListener);

        findViewById(R.id.cancel).setOnClickListener(new WeekSelectorCancelListener(this));
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle out) {
        int curPos = weekSpinner.getCurrentSelectedPos();
        // Stores the zero-based position under the same key that onCreate reads back.
        out.putInt("numweeks", curPos);
    }

}
