package com.fenvaro.musicplayer5.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import cn.voilet.musicplaypro.R;

import com.fenvaro.musicplayer5.ui.activity.MainActivity;
import com.fenvaro.promotion.ads.helper.AdsHelper;

import app.core.library.common.ui.ads.AdResultCallback;
import app.ui.util.AdEventCallback;
import app.musicplayer.ui.AdGate;
import compat.core.content.ContextColors;

/**
 * Connects the app's main screen, rewarded ads, banners and accent color to the shared library
 * screens.
 */
public class AppBridge implements AdEventCallback {
    @Override
    public void openMainActivity(Activity activity) {
        Intent intent = new Intent(activity, MainActivity.class);
        // setFlags replaces any flags already on the intent rather than adding to them.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
    }

    @Override
    public void showAd(Activity activity, AdResultCallback rewardedAdCallback) {
        // The ad result is passed on unchanged to the caller's callback.
        AdGate.show(activity, rewardedAdCallback::onResult);
    }

    @Override
    public void showBannerAd(Activity activity, ViewGroup adViewContainer) {
        AdsHelper.getInstance(activity.getApplication()).showBannerAd(activity, adViewContainer);
    }

    /**
     * Pass the same container that was given to showBannerAd.
     */
    @Override
    public void destroyBannerAd(Activity activity, ViewGroup adViewContainer) {
        AdsHelper.getInstance(activity.getApplication()).destroyBannerAd(adViewContainer);
    }

    @Override
    public int getAccentColor(Context context) {
        return ContextColors.getColor(context, R.color.colorAccent);
    }
}
