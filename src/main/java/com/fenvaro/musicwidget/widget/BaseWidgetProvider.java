/*
 * Base for the app's home-screen widget providers. It builds a RemoteViews from the subclass's
 * layout, lets the subclass fill it in bindViews, and sends it to the widget host through
 * pushViews. onUpdate does this for the ids the system passes in and stores those ids.
 * refreshWidget does the same on demand and keeps the result in remoteViews for later partial
 * refreshes. A static flag, set by createRemoteViews and cleared in onUpdate, makes the next
 * update show a one-time widget-added toast.
 */
package com.fenvaro.musicwidget.widget;

import android.app.Activity;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import music.widget.res.StringIds;

import java.util.Arrays;

public abstract class BaseWidgetProvider extends AppWidgetProvider {

    private static final String logTag = BaseWidgetProvider.class.getSimpleName();
    /**
     * Static, so every provider class shares it: whichever provider's onUpdate runs next shows the
     * toast and clears the flag.
     */
    protected static boolean toastShown = false;
    /**
     * Set only by refreshWidget. Subclasses' refreshProgress reuses it and does nothing while it
     * is null.
     */
    protected RemoteViews remoteViews;
    /**
     * Ids from the most recent onUpdate. While they are null or empty, pushViews looks the ids up
     * itself.
     */
    protected int[] widgetIds;

    /**
     * Get the layout ID of the view.
     */
    protected abstract int getLayoutId();

    /**
     * Bind click actions and track data to the views.
     */
    protected abstract void bindViews(Context context, RemoteViews views);

    protected PendingIntent createActivityIntent(Context context, Class<? extends Activity> cls) {
        Intent intent = new Intent(context, cls);
        // Request code 0 is shared by all intents here, so PendingIntents differ only by their
        // Intent's target and action. FLAG_IMMUTABLE stops the receiving side from changing the
        // intent.
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public RemoteViews createRemoteViews(Context context) {
        // Arms the toast for the next onUpdate. The views returned here are not stored in
        // remoteViews.
        toastShown = true;
        return new RemoteViews(context.getPackageName(), getLayoutId());
    }

    protected PendingIntent createActionIntent(Context context, Class<? extends Activity> cls, String action) {
        Intent intent = new Intent(context, cls);
        intent.setAction(action);
        // Each button gets its own PendingIntent only because its action string differs. Two
        // buttons given the same action would share one.
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public void refreshWidget(Context context) {
        if (context != null) {
            remoteViews = new RemoteViews(context.getPackageName(), getLayoutId());
            bindViews(context, remoteViews);
            pushViews(context, remoteViews);
        }
    }

    protected void pushViews(Context context, RemoteViews packageRemoteViews) {
        try {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            // Prefers the stored ids. Otherwise it asks for all instances of this provider class,
            // and if none are found it updates by component instead.
            if (this.widgetIds == null || widgetIds.length <= 0) {
                ComponentName componentName = new ComponentName(context, getClass());
                int[] ids = appWidgetManager.getAppWidgetIds(componentName);
                if (ids != null && ids.length > 0) {
                    appWidgetManager.updateAppWidget(ids, packageRemoteViews);
                } else {
                    appWidgetManager.updateAppWidget(componentName, packageRemoteViews);
                }
            } else {
                appWidgetManager.updateAppWidget(widgetIds, packageRemoteViews);
            }
        } catch (Exception e) {
            // Failures are printed and ignored, so a failed push leaves the widget showing its
            // previous views.
            e.printStackTrace();
        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        Log.d(logTag, "onDeleted: " + Arrays.toString(appWidgetIds));
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        Log.d(logTag, "onDisabled: ");
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        Log.d(logTag, "onUpdate: " + Arrays.toString(appWidgetIds));

        // Kept so that later pushViews calls, from refreshWidget or from cover-image callbacks,
        // target these ids.
        this.widgetIds = appWidgetIds;

        if (toastShown) {
            Toast.makeText(context, StringIds.widgetAddedToast, Toast.LENGTH_SHORT).show();
            toastShown = false;
        }

        // A fresh views object rather than remoteViews, so refreshProgress keeps using whatever
        // refreshWidget last built.
        RemoteViews views = new RemoteViews(context.getPackageName(), getLayoutId());
        bindViews(context, views);
        pushViews(context, views);
    }
}
