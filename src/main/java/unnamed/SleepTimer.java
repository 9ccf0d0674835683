/*
 * A countdown tied to one video screen. Each tick writes the remaining milliseconds into the
 * activity's resumePosition. At the end it zeroes that value and sleepMinutes, pauses the shared
 * player and finishes the activity.
 */
package unnamed;

import android.os.CountDownTimer;

import com.fenvaro.video.ui.activity.VideoPlayActivity;

/** The player screen's sleep timer: the time left goes to the screen; at the end playback stops and the screen closes. */
public class SleepTimer extends CountDownTimer {
    private final VideoPlayActivity activity;

    public SleepTimer(VideoPlayActivity activity, long millisInFuture, int countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        activity.resumePosition = millisUntilFinished;
    }

    @Override
    public void onFinish() {
        activity.resumePosition = 0;
        activity.sleepMinutes = 0;
        PlayerService.getInstance(activity.getApplicationContext()).pause();
        activity.finish();
    }
}
