/*
 * Widget plumbing for home-screen widgets: each subclass names a layout and fills a fresh
 * RemoteViews, then pushes it to all of its own placed instances through pushUpdate or
 * pushPartialUpdate. onUpdate and refresh rebuild everything through updateViews, and
 * refreshProgress sends only what updateProgress sets. Each call starts from empty views, so
 * nothing set by an earlier refresh carries over. Cover art goes in two steps: the default image
 * first, then Glide sends the loaded bitmap straight to the same widget ids.
 */
package com.fenvaro.musicplayer5.widget;

import android.app.Activity;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.widget.RemoteViews;

import cn.voilet.musicplaypro.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.AppWidgetTarget;

import app.pending.PendingIntents;

/**
 * Base of the home-screen widgets: builds the views from getLayoutId, lets the subclass fill them
 * and pushes them to every placed instance of the subclass.
 */
public abstract class WidgetBase extends AppWidgetProvider {

    protected abstract void updateProgress(Context context, RemoteViews widget);

    protected abstract void updateViews(Context context, RemoteViews widget);

    public abstract int getLayoutId();

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Every system update rebuilds every view. The ids the system passes are not used, because
        // the push step looks up all placed instances itself.
        refresh(context);
    }

    public void refresh(Context context) {
        // Builds a new RemoteViews on each call. A full update through pushUpdate replaces the
        // whole widget, so updateViews must set every view it needs, not only the ones that
        // changed.
        updateViews(context, createRemoteViews(context));
    }

    public void refreshProgress(Context context) {
        // Meant for frequent position ticks. The subclass should send these views with
        // pushPartialUpdate, so views it leaves unset keep their current state.
        updateProgress(context, createRemoteViews(context));
    }

    private RemoteViews createRemoteViews(Context context) {
        return new RemoteViews(context.getPackageName(), getLayoutId());
    }

    /**
     * The filled views, also used as the preview when asking the launcher to pin the widget.
     */
    public RemoteViews createViews(Context context) {
        RemoteViews views = createRemoteViews(context);
        // Fills the views but never pushes them, so building a pin preview does not touch any
        // placed widget.
        updateViews(context, views);
        return views;
    }

    protected PendingIntent getActivityPendingIntent(Context context, Class<? extends Activity> activityClass) {
        return PendingIntents.getActivityFor(context, activityClass);
    }

    protected PendingIntent getActionPendingIntent(Context context, String action) {
        return PendingIntents.getBroadcastFor(context, action);
    }

    /**
     * Shows the default image at once; the artwork replaces it once Glide has loaded it.
     */
    protected void loadCover(Context context, RemoteViews widget, Object artwork, int defaultRes) {
        // This is set on the views the caller will push, so the default shows even when no artwork
        // ever arrives.
        widget.setImageViewResource(R.id.widget_cover, defaultRes);
        int[] ids = getWidgetIds(context);
        // With no artwork, or no placed instance to deliver to, the default image stays.
        if (artwork == null || ids.length == 0) return;
        try {
            // The application context keeps the load from being tied to a short-lived caller.
            // override(200) asks Glide for a bitmap sized to 200 pixels, which keeps the
            // RemoteViews payload small. AppWidgetTarget sets the bitmap on these same views and
            // pushes them to the ids taken above.
            Glide.with(context.getApplicationContext()).asBitmap().load(artwork).override(200)
                    .into(new AppWidgetTarget(context.getApplicationContext(), R.id.widget_cover, widget, ids));
        } catch (Exception e) {
            // A failed load request is only printed, and the default image set above remains.
            e.printStackTrace();
        }
    }

    protected void pushUpdate(Context context, RemoteViews widget) {
        int[] ids = getWidgetIds(context);
        if (ids.length > 0) AppWidgetManager.getInstance(context).updateAppWidget(ids, widget);
    }

    protected void pushPartialUpdate(Context context, RemoteViews widget) {
        int[] ids = getWidgetIds(context);
        if (ids.length > 0) AppWidgetManager.getInstance(context).partiallyUpdateAppWidget(ids, widget);
    }

    private int[] getWidgetIds(Context context) {
        // getClass() yields the concrete subclass, so each widget kind updates only its own
        // instances. A null answer is turned into an empty array, so callers can test the length
        // without a null check.
        int[] ids = AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, getClass()));
        return ids != null ? ids : new int[0];
    }
}
