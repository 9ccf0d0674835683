/*
 * Adapts the widget library's ad hooks to AdsHelper. It shows and destroys banner ads in the given
 * container through the helper obtained from the activity's Application, making the same calls as
 * AppBridge.
 */
package com.fenvaro.musicplayer5.widget;

import android.app.Activity;
import android.view.ViewGroup;

import com.fenvaro.musicwidget.utils.MusicWidgetLibrary;
import com.fenvaro.promotion.ads.helper.AdsHelper;

public class WidgetAdLoader extends MusicWidgetLibrary.AbsAdLoader {

    @Override
    public void destroyAds(Activity activity, ViewGroup adViewContainer) {
        AdsHelper.getInstance(activity.getApplication()).destroyBannerAd(adViewContainer);
    }

    @Override
    public void showBannerAds(Activity activity, ViewGroup adViewContainer) {
        AdsHelper.getInstance(activity.getApplication()).showBannerAd(activity, adViewContainer);
    }
}
