package app.musicplayer.ui;

import android.app.Activity;

import com.fenvaro.promotion.ads.helper.AdsHelper;

import ads.callback.TimerCallback;

public class AdGate {

    public interface AdCompleteCallback {
        void onComplete();
    }

    /** Shows an ad, then runs the callback. If no ad is presented, the callback runs right away. */
    public static void showAdThenRun(Activity activity, AdCompleteCallback callback) {
        boolean presented = activity != null && AdsHelper.getInstance(activity.getApplication()).tryShowAd(activity, "", new TimerCallback() {
            @Override
            public void onTimerStart() {
            }

            @Override
            public void onTimerStop() {
                callback.onComplete();
            }
        });
        // A null activity counts as not presented, so the callback still runs.
        if (!presented) callback.onComplete();
    }
}
