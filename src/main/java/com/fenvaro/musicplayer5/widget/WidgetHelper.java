/*
 * Starts the widget-adding flow: one overload opens the picker screen, and the other asks the
 * launcher to pin a chosen provider using a preview from WidgetBase.createViews. Devices that
 * cannot pin get a toast instead.
 */
package com.fenvaro.musicplayer5.widget;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.widget.RemoteViews;
import android.widget.Toast;

import cn.voilet.musicplaypro.R;

import com.fenvaro.musicplayer5.activity.WidgetActivity;

/**
 * Adding a widget: the picker screen, then a pin request to the launcher with a preview.
 */
public class WidgetHelper {

    public static void addWidget(Activity activity) {
        activity.startActivity(new Intent(activity, WidgetActivity.class));
    }

    public static void addWidget(Activity activity, Class<? extends AppWidgetProvider> providerClass, RemoteViews preview) {
        AppWidgetManager manager = AppWidgetManager.getInstance(activity);
        // Pinning needs API 26 or later and a launcher that reports support. Both checks are
        // needed, because the second method does not exist below API 26.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.isRequestPinAppWidgetSupported()) {
            Bundle extras = new Bundle();
            extras.putParcelable(AppWidgetManager.EXTRA_APPWIDGET_PREVIEW, preview);
            // The null callback means the app is not told whether the user accepted the pin.
            manager.requestPinAppWidget(new ComponentName(activity, providerClass), extras, null);
        } else {
            Toast.makeText(activity, R.string.mp5_widget_pin_unsupported, Toast.LENGTH_LONG).show();
        }
    }
}
