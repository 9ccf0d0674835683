/*
 * A FrameLayout that hosts a banner ad through AdsHelper. Unless the layout attribute turns
 * auto-loading off, the banner is requested during construction. It is removed again when the view
 * leaves the window. Both calls happen only when the view's context is an Activity, since
 * AdsHelper is given that Activity and its Application.
 */
package com.fenvaro.musicbase.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.fenvaro.promotion.ads.helper.AdsHelper;

import app.music.base.StyleableIds;

public class AdLayout extends FrameLayout {
    /**
     * Defaults to true, so a layout without the attribute loads ads immediately.
     */
    private boolean adsEnabled = true;

    public AdLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            final TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.adLayout);
            adsEnabled = a.getBoolean(StyleableIds.adLayoutAutoLoad, true);
            a.recycle();
        }
        if (adsEnabled) {
            loadAds();
        }
    }

    /**
     * Public so a layout with auto-loading turned off can request the banner later; with another
     * context type, such as a wrapped one, nothing loads.
     */
    public void loadAds() {
        if (getContext() instanceof Activity) {
            AdsHelper.getInstance(((Activity) getContext()).getApplication()).loadBanner((Activity) getContext(), this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Pairs with loadBanner so the banner is released with the view rather than outliving it.
        super.onDetachedFromWindow();
        if (getContext() instanceof Activity) {
            AdsHelper.getInstance(((Activity) getContext()).getApplication()).removeBanner(this);
        }
    }
}
