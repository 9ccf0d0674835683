/*
 * Draws the 2x2 transparent player widget, showing title, artist, play state, progress and cover
 * from the PlayerManager controller. updateFromService builds complete views and pushes them as a
 * full replacement. updateProgress pushes only a partial progress change, but first does one full
 * update while the static initialized flag is false. onReceive redraws when the controller flags
 * an action or on the system update broadcast. widgetIds and views belong to each instance, while
 * toastPending and initialized are shared across instances.
 */
package com.fenvaro.musicwidgetlib.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.fenvaro.musicwidgetlib.R;

import unnamed.MusicController;
import unnamed.Logger;
import unnamed.ToastUtil;
import unnamed.WidgetUpdater;
import unnamed.ToastUtils;
import unnamed.PlayerManager;
import unnamed.AdSdk;

/**
 * <pre>
 *     desc   : 2x2: 透明背景
 * </pre>
 */

public class Widget2x2Transparent extends AppWidgetProvider {

    /**
     * Created lazily by getInstance. The framework creates its own receiver objects, and fields
     * set on those are not seen through this one.
     */
    public static Widget2x2Transparent instance;

    // 是否是第一次创建，用以控制toast提醒
    public static boolean toastPending = false;
    // 是否第一次加载时的流程
    public static boolean initialized = false;
    /**
     * Last ids stored by onUpdate or updateFromService; null makes pushUpdate target every widget
     * of this class.
     */
    public int[] widgetIds;
    /**
     * Stays null until updateFromService runs on this instance; while null, bindClickIntents does
     * nothing.
     */
    public RemoteViews views;

    public static synchronized Widget2x2Transparent getInstance() {
        if (instance == null) {
            instance = new Widget2x2Transparent();
        }
        return instance;
    }

    /**
     * Clearing the flag makes the next updateProgress, or the next system update in onReceive,
     * redo a full draw.
     */
    public void resetInitialized() {
        initialized = false;
    }

    /**
     * Redraws using this instance's stored widgetIds. pushUpdate sits outside the try, so it still
     * runs when the redraw throws.
     */
    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
        try {
            ComponentName thisWidget = new ComponentName(context, PlayerManager.getInstance().getComponentClass());
            updateFromService(PlayerManager.getInstance().getController(), widgetIds);
            bindClickIntents(context,views, thisWidget);
        } catch(Throwable e) {
            Logger.log("Widget2x2Transparent", "异常##" + e.getMessage());
        }
        pushUpdate(context,widgetIds,views);
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        Logger.log("测试", Widget2x2Transparent.class.getSimpleName() + "第一次被添加！");
        initialized = false;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Logger.log("测试--", Widget2x2Transparent.class.getSimpleName() +
                "#onReceive#action:" + action);
        if (action == null) {
            return;
        }
        // Returning here also skips super.onReceive, so without a controller no standard widget
        // callback runs.
        if (PlayerManager.getInstance().getController() == null) {
            return;
        }
        try {
            // This check comes first, so a system update that the controller flags never reaches
            // the first-load redraw below.
            if (PlayerManager.getInstance().getController().shouldUpdateWidget(action)) {
                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                ComponentName componentName = new ComponentName(context.getPackageName(),getClass().getName());
                int[] appWidgetIds = appWidgetManager.getAppWidgetIds(componentName);
                this.onUpdate(context, appWidgetManager, appWidgetIds);
            } else if (action.equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE)) {
                AppWidgetManager mgr = AppWidgetManager.getInstance(context);
                ComponentName cn = new ComponentName(context.getPackageName(), getClass().getName());
                int[] ints = mgr.getAppWidgetIds(cn);
                onUpdate(context, mgr, ints);
                // A full rebuild happens here only until updateProgress sets initialized; onUpdate
                // by itself draws nothing.
                if(!initialized){
                    ComponentName thisWidget = new ComponentName(context, PlayerManager.getInstance().getComponentClass());
                    updateFromService(PlayerManager.getInstance().getController(),ints);
                    bindClickIntents(context,views, thisWidget);
                }
            }else {
                // AppWidgetProvider dispatches the rest, including onEnabled and
                // onAppWidgetOptionsChanged.
                super.onReceive(context,intent);
            }
        } catch(Throwable e) {
            Logger.log("Widget2x2Transparent", "onReceiver#异常##" + e.getMessage());
        }
    }

    /**
     * Stores the ids and sends a broadcast whose action is the simple class name.
     * FLAG_RECEIVER_REGISTERED_ONLY limits delivery to receivers registered at runtime.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        try {
            widgetIds=appWidgetIds;
            Intent intent = new Intent(getClass().getSimpleName());
            intent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
            context.sendBroadcast(intent);
            // createRemoteViews sets this flag; the toast and WidgetUpdater.update then run once
            // before it is cleared.
            if (toastPending) {
                ToastUtil.show(Toast.makeText(context, context.getString(R.string.toast_widget_repeat_auto_add),
                        Toast.LENGTH_SHORT));
                toastPending = false;
                WidgetUpdater.update(context);
            }
        } catch (Exception e) {
            Logger.log("测试", "--异常##" + Widget2x2Transparent.class.getSimpleName() +
                    "#onUpdate#" + e.getMessage());
        }
    }

    /**
     * 创建RemoteViews，并标记需要toast提醒
     * 
     * @param context 上下文
     * @param message 未使用
     * @return RemoteViews
     */
    public RemoteViews createRemoteViews(Context context, String message) {
        // The returned views are the bare layout, with no text, images or click intents.
        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.widget_2x2_transparent);
        toastPending = true;
        return rv;
    }
    
    /**
     * Binds nothing if any argument is null. The cover and the right-hand layout both get the
     * launch intent.
     */
    public void bindClickIntents(Context context, RemoteViews rv, ComponentName thisWidget) {
        if (context == null || rv == null || thisWidget == null) {
            return;
        }
        rv.setOnClickPendingIntent(R.id.btn_widget_previous,
                ToastUtils.getActionIntent(context, "click_widget_previous"));
        rv.setOnClickPendingIntent(R.id.btn_widget_play,
                ToastUtils.getActionIntent(context, "click_widget_play"));
        rv.setOnClickPendingIntent(R.id.btn_widget_next,
                ToastUtils.getActionIntent(context, "click_widget_next"));
        rv.setOnClickPendingIntent(R.id.widget_cover_iv,ToastUtils.getLaunchIntent(context));
        rv.setOnClickPendingIntent(R.id.layout_right, ToastUtils.getLaunchIntent(context));
    }

    /**
     * 设置基本的属性并推送更新
     * 
     * @param player 正在播放的service
     * @param appWidgetIds 要更新的部件，为null时更新全部
     */
    public void updateFromService(MusicController player, int[] appWidgetIds) {
        // update the RemoteViews
        if (player == null) {
            return;
        }
        // These views replace the widget wholesale, so any view not set below shows the layout's
        // defaults.
        views = new RemoteViews(player.getPackageName(), R.layout.widget_2x2_transparent);
        widgetIds=appWidgetIds;
        String volumeTitle = player.getTitle();
        String changeArtist = player.getArtist();
        long changedAlbumId = player.getAlbumId();
        long changedTrackId = player.getTrackId();
        boolean hasTitle = !TextUtils.isEmpty(volumeTitle);
        // Both texts are written only when title and artist are both non-empty.
        if (hasTitle && !TextUtils.isEmpty(changeArtist)) {
            views.setTextViewText(R.id.tv_widget_track, volumeTitle);
            views.setTextViewText(R.id.tv_widget_artist, changeArtist);
        }
        if (player.isPlaying()) {
            views.setImageViewResource(R.id.btn_widget_play, R.drawable.ic_pause_transparent);
        } else {
            views.setImageViewResource(R.id.btn_widget_play, R.drawable.ic_play_transparent);
        }
        // Values are narrowed from long to int; for example, duration 180000 and position 45000
        // fill a quarter of the bar.
        views.setProgressBar(R.id.sb_music_progress,
                (int) player.getDuration(), (int)player.getPosition(),false);
        try {
            // If this step throws, the cover and the click bindings are skipped, but finally still
            // pushes the views.
            String imageUri = player.getCoverUri(changedTrackId, changedAlbumId).toString();
            Bitmap voluBitmap = AdSdk.getInstance().loadBitmap(imageUri);
            if (voluBitmap == null) {
                voluBitmap = AdSdk.getInstance().loadBitmap("drawable://" + R.drawable.ic_widget_cover);
            }
            views.setImageViewBitmap(R.id.widget_cover_iv, voluBitmap);
            // 关联更新按钮
            ComponentName thisWidget = new ComponentName(player.getContext(), PlayerManager.getInstance().getComponentClass());
            bindClickIntents(player.getContext(),views, thisWidget);
        } catch(Exception e) {
            Logger.log("测试","异常--" + getClass().getSimpleName() + e.getMessage());
        } finally {
            pushUpdate(player.getContext(), appWidgetIds, views);
        }
    }

    /**
     * Without a controller, the call is ignored. The first call after initialized is cleared
     * pushes a full update to all widgets before the progress change.
     */
    public void updateProgress(int currentPosition, int totalDuration) {
        if (PlayerManager.getInstance().getController() == null) {
            return;
        }
        if (!initialized) {
            initialized = true;
            // 首次更新时先设置基本信息
            updateFromService(PlayerManager.getInstance().getController(), null);
        }
        try {
            RemoteViews views = new RemoteViews(PlayerManager.getInstance().getController().getPackageName(), R.layout
                    .widget_2x2_transparent);
            views.setProgressBar(R.id.sb_music_progress, totalDuration, currentPosition, false);
            // widgetIds may still be null here, in which case every widget of this class is
            // updated.
            Context context = PlayerManager.getInstance().getController().getContext();
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            int[] ids = widgetIds != null ? widgetIds
                    : appWidgetManager.getAppWidgetIds(new ComponentName(context, getClass()));
            // Merges only the progress bar into the existing views; text, cover and click intents
            // stay as they were.
            appWidgetManager.partiallyUpdateAppWidget(ids, views);
        } catch(Throwable e) {
            // 可能是内存溢出异常
            Logger.log("Widget2x2Trans", "updateProgress#可能是内存溢出异常##" + e.getMessage());
        }
    }

    /**
     * Check against {@link AppWidgetManager} if there are any instances of this widget.
     */
    public final boolean hasWidgets(Context context) {
        // Returns false whenever there is no controller, even if widgets are placed.
        MusicController player = PlayerManager.getInstance().getController();
        if (player == null) {
            return false;
        }
        ComponentName cn = new ComponentName(context, Widget2x2Transparent.class);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(cn);
        // appWidgetIds等于0的时候说明一个也没有添加
        return (appWidgetIds.length > 0);
    }

    /**
     * 存在部件时刷新全部部件
     * 
     * @param reason 未使用
     */
    public void refreshWidgets(String reason) {
        // Pushes a full update to all widgets only when a controller exists and at least one
        // widget is placed.
        if (PlayerManager.getInstance().getController() == null) {
            return;
        }
        Context context = PlayerManager.getInstance().getController().getContext();
        if (hasWidgets(context)) {
            updateFromService(PlayerManager.getInstance().getController(),null);
        }
    }

    /** Push update to current instance */
    public final void pushUpdate(Context context, int[] appWidgetIds, RemoteViews views) {
        // updateAppWidget replaces the whole view set. Null ids target every widget of this class
        // through its ComponentName.
        try {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            if (appWidgetIds != null) {
                appWidgetManager.updateAppWidget(appWidgetIds, views);
            } else {
                appWidgetManager.updateAppWidget(new ComponentName(context, getClass()), views);
            }
        } catch (Exception e) {
            Logger.log("测试", "异常--" + Widget2x2Transparent.class.getSimpleName() +
                    "#pushUpdate#" + e.getMessage());
        }
    }

}
