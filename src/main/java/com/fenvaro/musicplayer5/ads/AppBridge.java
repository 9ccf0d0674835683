/*
 * Connects the ad library's callback interface to this app. Tearing down an ad relaunches
 * MainActivity as a fresh task. An ad event is routed through AdGate.showAdThenRun, with the
 * event's onFinish passed as the code to run afterwards. Banner attach and detach are handed to
 * the AdsHelper obtained from the activity's Application.
 */
package com.fenvaro.musicplayer5.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import cn.voilet.musicplaypro.R;

import com.fenvaro.musicplayer5.ui.activity.MainActivity;
import com.fenvaro.promotion.ads.helper.AdsHelper;

import com.example.music.base.ui.ad.AdEvent;
import app.ui.util.AdEventCallback;
import app.musicplayer.ui.AdGate;
import androidx.core.content.ContextCompat;

public class AppBridge implements AdEventCallback {
    @Override
    public void onAdDestroy(Activity activity) {
        Intent intent = new Intent(activity, MainActivity.class);
        // setFlags replaces any flags already on the intent rather than adding to them; the task
        // is cleared only together with NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
    }

    @Override
    public void dispatchAdEvent(Activity activity, AdEvent rewardedAdCallback) {
        // onFinish is passed as a method reference, so it runs only when AdGate invokes it, not at
        // this call.
        AdGate.showAdThenRun(activity, rewardedAdCallback::onFinish);
    }

    @Override
    public void attachAd(Activity activity, ViewGroup adViewContainer) {
        // The helper is looked up through the Application rather than the activity, so attach and
        // detach reach the same helper from any screen.
        AdsHelper.getInstance(activity.getApplication()).showBannerAd(activity, adViewContainer);
    }

    /**
     * Pass the same container that was given to attachAd.
     */
    @Override
    public void detachAd(Activity activity, ViewGroup adViewContainer) {
        AdsHelper.getInstance(activity.getApplication()).destroyBannerAd(adViewContainer);
    }

    @Override
    public int getAdHeight(Context context) {
        return ContextCompat.getColor(context, R.color.colorAccent);
    }
}
