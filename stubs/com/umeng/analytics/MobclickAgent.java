package com.umeng.analytics;

import android.content.Context;

/**
 * Stand-in for the Umeng analytics agent (not served by the registries): screens report their
 * resume and pause to it; no analytics service is built, so it records nothing.
 */
public class MobclickAgent {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
