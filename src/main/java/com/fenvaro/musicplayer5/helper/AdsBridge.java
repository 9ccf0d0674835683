/*
 * Implements the ToolsConfig delegate hooks by forwarding banner show and remove requests to
 * AdsHelper, and app-open requests to PromotionUtils.openApp along with a fixed source label.
 */
package com.fenvaro.musicplayer5.helper;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.fenvaro.promotion.ads.helper.AdsHelper;

import lib.music.tools.edit.ToolsConfig;
import net.fenvaro.android.xmlparser.utils.PromotionUtils;

public class AdsBridge extends ToolsConfig.Delegate {
    @Override
    public void removeAd(Activity activity, ViewGroup viewGroup) {
        // Both ad methods pass the Application, not the Activity, to AdsHelper.getInstance; the
        // Activity itself is passed on only to showBannerAd.
        AdsHelper.getInstance(activity.getApplication()).destroyBannerAd(viewGroup);
    }

    @Override
    public void performAction(Context context, String packageName) {
        PromotionUtils.openApp(context, packageName, "MusicPlayer5");
    }

    @Override
    public void showAd(Activity activity, ViewGroup container) {
        AdsHelper.getInstance(activity.getApplication()).showBannerAd(activity, container);
    }
}
