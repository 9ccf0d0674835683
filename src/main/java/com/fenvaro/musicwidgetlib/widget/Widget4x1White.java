/*
 * Drives a 4x1 white-themed music widget from the player held by PlayerHolder. A full refresh in
 * updateFromPlayer builds new RemoteViews with track text, play and favorite icons, play-mode
 * icon, progress and cover art, binds click PendingIntents and pushes them through pushUpdate.
 * Frequent progress ticks go through updateProgress, which after one full redraw sends only the
 * progress bar by partial update. onReceive sends player-defined actions and
 * ACTION_APPWIDGET_UPDATE to onUpdate, which records ids and sends a broadcast named after the
 * class. Static flags are shared by all instances, while the framework's receiver objects and the
 * getInstance singleton each keep their own ids and views.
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
import com.fenvaro.musicwidgetlib.utils.PlayModeEnum;

import unnamed.AdSdk;
import unnamed.Logger;
import unnamed.Player;
import unnamed.PlayerHolder;
import unnamed.ToastUtil;
import unnamed.ToastUtils;
import unnamed.WidgetUpdater;

public class Widget4x1White extends AppWidgetProvider {

    /**
     * Lazily built singleton, distinct from the receiver objects the framework creates for
     * broadcasts.
     */
    public static Widget4x1White mInstance;
    /**
     * Static and shared. While false, updateProgress and ACTION_APPWIDGET_UPDATE do a full redraw;
     * updateProgress alone sets it true, and resetReady and onEnabled clear it.
     */
    public static boolean mIsWidget4x1WhiteReady = false;
    /**
     * Set by createViews and cleared by the next onUpdate, which then shows the toast and calls
     * WidgetUpdater once.
     */
    public static boolean isFirstGoIn = false;
    /**
     * Ids from the last onUpdate or updateFromPlayer; null means all instances of this provider.
     */
    public int[] mcwAppWidgetIds;
    /**
     * Views built by the most recent updateFromPlayer call.
     */
    public RemoteViews update;

    /**
     * Synchronized so concurrent first calls share one instance.
     */
    public static synchronized Widget4x1White getInstance() {
        if (mInstance == null) {
            mInstance = new Widget4x1White();
        }
        return mInstance;
    }

    public void resetReady() {
        mIsWidget4x1WhiteReady = false;
    }

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
        if (PlayerHolder.getInstance().getPlayer() == null) {
            return;
        }
        // The name is only null-checked by bindClickIntents.
        ComponentName currentName = new ComponentName(context, PlayerHolder.getInstance().getComponentClass());
        // This call already binds and pushes; the following lines bind again and push the same
        // views a second time.
        updateFromPlayer(PlayerHolder.getInstance().getPlayer(), mcwAppWidgetIds);
        bindClickIntents(context, update, currentName);
        pushUpdate(PlayerHolder.getInstance().getPlayer().getContext(), mcwAppWidgetIds, update);
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        Logger.log("测试", Widget4x1White.class.getSimpleName() + "第一次被添加！");
        mIsWidget4x1WhiteReady = false;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Logger.log("测试--", Widget4x1White.class.getSimpleName() + "#onReceive#action:" + action);
        // Returns before super.onReceive, so a null action is never dispatched to the framework
        // callbacks.
        if (action == null) {
            return;
        }
        // With no player, nothing is dispatched at all, including onEnabled, onDeleted and the
        // other framework callbacks.
        if (PlayerHolder.getInstance().getPlayer() == null) {
            return;
        }
        if (PlayerHolder.getInstance().getPlayer().isWidgetAction(action)) {
            AppWidgetManager manager = AppWidgetManager.getInstance(context);
            // Player-defined actions rerun onUpdate over every id the manager holds for this
            // provider.
            onUpdate(context, manager, manager.getAppWidgetIds(new ComponentName(context.getPackageName(), Widget4x1White.class.getName())));
        } else if (action.equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE)) {
            AppWidgetManager manager = AppWidgetManager.getInstance(context);
            int[] appWidgetIds = manager.getAppWidgetIds(new ComponentName(context.getPackageName(), Widget4x1White.class.getName()));
            onUpdate(context, manager, appWidgetIds);
            // Repeats on every update broadcast until updateProgress sets the flag.
            if (!mIsWidget4x1WhiteReady) {
                ComponentName currentName = new ComponentName(context, PlayerHolder.getInstance().getComponentClass());
                updateFromPlayer(PlayerHolder.getInstance().getPlayer(), appWidgetIds);
                bindClickIntents(context, update, currentName);
            }
        } else {
            super.onReceive(context, intent);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager wm, int[] appWidgetIds) {
        // All exceptions are logged and dropped here.
        try {
            mcwAppWidgetIds = appWidgetIds;
            // The action string is the class's simple name, and only receivers registered at
            // runtime can receive it because of FLAG_RECEIVER_REGISTERED_ONLY.
            Intent broadcast = new Intent(getClass().getSimpleName());
            broadcast.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
            context.sendBroadcast(broadcast);
            if (isFirstGoIn) {
                ToastUtil.show(Toast.makeText(context, context.getString(R.string.add_widget_success), Toast.LENGTH_SHORT));
                isFirstGoIn = false;
                WidgetUpdater.onWhiteWidgetAdded(context);
            }
        } catch (Exception e) {
            Logger.log("测试", "--异常##" + Widget4x1White.class.getSimpleName() + "#onUpdate#" + e.getMessage());
        }
    }

    /**
     * Arms isFirstGoIn so the next onUpdate shows the success toast; the views come from the white
     * layout under the context's package.
     */
    public RemoteViews createViews(Context context, String packageName) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_4x1_white);
        isFirstGoIn = true;
        return views;
    }

    /**
     * Binds previous, play, next, favorite and mode to action intents with fixed keys, and album
     * art and logo to open the app; a null argument binds nothing.
     */
    public void bindClickIntents(Context context, RemoteViews view, ComponentName currentName) {
        if (view == null || context == null || currentName == null) {
            return;
        }
        view.setOnClickPendingIntent(R.id.btn_previous, ToastUtils.getActionIntent(context, "click_widget_previous"));
        view.setOnClickPendingIntent(R.id.btn_play, ToastUtils.getActionIntent(context, "click_widget_play"));
        view.setOnClickPendingIntent(R.id.btn_next, ToastUtils.getActionIntent(context, "click_widget_next"));
        view.setOnClickPendingIntent(R.id.album_art, ToastUtils.getOpenAppIntent(context));
        view.setOnClickPendingIntent(R.id.app_logo, ToastUtils.getOpenAppIntent(context));
        view.setOnClickPendingIntent(R.id.btn_favorite, ToastUtils.getActionIntent(context, "click_widget_favorites"));
        view.setOnClickPendingIntent(R.id.btn_mode, ToastUtils.getActionIntent(context, "click_widget_mode"));
    }

    /**
     * Returns without pushing only when player is null; past that point the finally block pushes
     * whatever was built.
     */
    public void updateFromPlayer(Player player, int[] appWidgetIds) {
        if (player == null) {
            return;
        }
        // Rebuilt on each call, so this full update carries only what is set below; views left
        // unset keep the layout's own content.
        update = new RemoteViews(player.getPackageName(), R.layout.widget_4x1_white);

        String trackName = player.getTrackName();
        String artistName = player.getArtistName();
        long albumID = player.getAlbumId();
        long songID = player.getSongId();
        mcwAppWidgetIds = appWidgetIds;
        // When either name is empty, neither text view is set in this update.
        if (!TextUtils.isEmpty(trackName) && !TextUtils.isEmpty(artistName)) {
            update.setTextViewText(R.id.song_name, trackName);
            update.setTextViewText(R.id.song_artist, artistName);
        }
        if (player.isPlaying()) {
            update.setImageViewResource(R.id.btn_play, R.drawable.ic_play_pause);
        } else {
            update.setImageViewResource(R.id.btn_play, R.drawable.ic_play);
        }
        // Both values are cast to int; the bar's max is the duration. Duration 300 with position
        // 150 shows it half full.
        update.setProgressBar(R.id.seek_progress, (int) player.getDuration(), (int) player.getPosition(), false);
        updateFavorite(update, songID);
        updatePlayMode(update);
        try {
            // Reads PlayerHolder's player, not the argument, and throws on a null uri; the catch
            // then skips the cover and click binding.
            Object uri = PlayerHolder.getInstance().getPlayer().getAlbumArtUri(songID, albumID);
            Bitmap cover = AdSdk.getInstance().loadBitmap(uri.toString());
            if (cover == null) {
                // Loads the bundled artwork when the cover load returns null.
                cover = AdSdk.getInstance().loadBitmap("drawable://" + R.drawable.ic_album_artwork);
            }
            update.setImageViewBitmap(R.id.album_art, cover);
            ComponentName currentName = new ComponentName(player.getContext(), PlayerHolder.getInstance().getComponentClass());
            bindClickIntents(player.getContext(), update, currentName);
        } catch (Exception e) {
            Logger.log("测试", "异常--" + getClass().getSimpleName() + e.getMessage());
        } finally {
            // Runs even after a failure above; with null ids it targets every instance.
            pushUpdate(player.getContext(), appWidgetIds, update);
        }
    }

    public void updateProgress(int progress, int total) {
        if (PlayerHolder.getInstance().getPlayer() == null) {
            return;
        }
        // A one-time full redraw before the progress-only updates, since those only touch the
        // progress bar.
        if (!mIsWidget4x1WhiteReady) {
            mIsWidget4x1WhiteReady = true;
            // Null ids reach every instance and reset mcwAppWidgetIds, so the id lookup below
            // falls back to the manager.
            updateFromPlayer(PlayerHolder.getInstance().getPlayer(), null);
        }
        try {
            // Only the progress bar is set here; the partial update leaves all other views as they
            // are.
            RemoteViews widget4x1WhiteUpdate = new RemoteViews(PlayerHolder.getInstance().getPlayer().getPackageName(), R.layout.widget_4x1_white);
            widget4x1WhiteUpdate.setProgressBar(R.id.seek_progress, total, progress, false);
            Context ctx = PlayerHolder.getInstance().getPlayer().getContext();
            AppWidgetManager manager = AppWidgetManager.getInstance(ctx);
            int[] ids = mcwAppWidgetIds != null ? mcwAppWidgetIds : manager.getAppWidgetIds(new ComponentName(ctx, this.getClass()));
            manager.partiallyUpdateAppWidget(ids, widget4x1WhiteUpdate);
        } catch (Throwable e) {
            Logger.log("Widget4x1White", "updateProgress#可能是内存溢出异常##" + e.getMessage());
        }
    }

    public void updateFavorite(RemoteViews view, long songID) {
        // Assumes PlayerHolder has a player; with none, this throws.
        boolean isFavorite = PlayerHolder.getInstance().getPlayer().isFavorite(songID);
        view.setImageViewResource(R.id.btn_favorite, isFavorite ? R.drawable.ic_favorite_yes : R.drawable.ic_favorite_no);
    }

    public void updatePlayMode(RemoteViews views) {
        if (PlayerHolder.getInstance().getPlayer() == null) {
            return;
        }
        // Each of six mode codes picks its own icon; any other code falls back to the
        // NoReapeatAndNoShuffle icon.
        int mode = PlayerHolder.getInstance().getPlayer().getPlayMode();
        if (mode == PlayModeEnum.NoReapeatAndNoShuffle.getCode()) {
            views.setImageViewResource(R.id.btn_mode, PlayModeEnum.NoReapeatAndNoShuffle.getRes());
        } else if (mode == PlayModeEnum.NoReapeatAndShuffle.getCode()) {
            views.setImageViewResource(R.id.btn_mode, PlayModeEnum.NoReapeatAndShuffle.getRes());
        } else if (mode == PlayModeEnum.ReapeatAndNoShuffle.getCode()) {
            views.setImageViewResource(R.id.btn_mode, PlayModeEnum.ReapeatAndNoShuffle.getRes());
        } else if (mode == PlayModeEnum.ReapeatOneAndNoShuffle.getCode()) {
            views.setImageViewResource(R.id.btn_mode, PlayModeEnum.ReapeatOneAndNoShuffle.getRes());
        } else if (mode == PlayModeEnum.ReapeatAllAndShuffle.getCode()) {
            views.setImageViewResource(R.id.btn_mode, PlayModeEnum.ReapeatAllAndShuffle.getRes());
        } else if (mode == PlayModeEnum.PPARTYSHUFFLE.getCode()) {
            views.setImageViewResource(R.id.btn_mode, PlayModeEnum.PPARTYSHUFFLE.getRes());
        } else {
            views.setImageViewResource(R.id.btn_mode, PlayModeEnum.NoReapeatAndNoShuffle.getRes());
        }
    }

    /**
     * Returns false with no player, whatever is placed on the home screen.
     */
    public final boolean hasWidgets(Context context) {
        if (PlayerHolder.getInstance().getPlayer() == null) {
            return false;
        }
        AppWidgetManager widgetManager = AppWidgetManager
                .getInstance(context);
        ;

        ComponentName widget = new ComponentName(context,
                Widget4x1White.class);
        int[] appWidgetIds = widgetManager.getAppWidgetIds(widget);

        // True once at least one instance of this provider exists.
        return appWidgetIds.length > 0;
    }

    /**
     * msg is ignored, and a null player skips the refresh.
     */
    public void refresh(String msg) {
        if (PlayerHolder.getInstance().getPlayer() != null
                && hasWidgets(PlayerHolder.getInstance().getPlayer().getContext()))
            updateFromPlayer(PlayerHolder.getInstance().getPlayer(), null);
    }

    /**
     * 刷新Widget调用此方法，此方法传入RemoteViews对象
     */
    public final void pushUpdate(Context context, int[] appWidgetIds,
                            RemoteViews updateViews) {
        try {
            AppWidgetManager manager = AppWidgetManager.getInstance(context);
            // With ids, only those widgets update; with null, every instance under this class's
            // ComponentName does. Failures are logged only.
            if (appWidgetIds != null) {
                manager.updateAppWidget(appWidgetIds, updateViews);
            } else {
                manager.updateAppWidget(new ComponentName(context, this.getClass()), updateViews);
            }
        } catch (Exception e) {
            Logger.log("测试", "异常--" + Widget4x1White.class.getSimpleName() + "#pushUpdate#" + e.getMessage());
        }
    }
}
