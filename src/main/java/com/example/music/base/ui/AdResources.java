/*
 * Exposes the default ad colour resource id as a public constant.
 */
package com.example.music.base.ui;

import app.R;

public final class AdResources {
    public static final int defaultColor = R.color.ad_default_color;
}
