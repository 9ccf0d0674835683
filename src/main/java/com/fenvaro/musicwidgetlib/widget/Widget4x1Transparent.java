/*
 * Keeps a 4x1 transparent music widget in step with the player held by PlayerHolder.
 * updateFromPlayer builds a fresh RemoteViews from the current track, attaches click
 * PendingIntents and pushes it through pushUpdate. updateProgress sends only the progress bar as a
 * partial update, after one full redraw gated by the static ready flag. onReceive routes
 * player-defined actions and ACTION_APPWIDGET_UPDATE to onUpdate, which records the widget ids and
 * announces the update with a broadcast. The framework creates its own receiver objects, so
 * instance fields set in its callbacks are not those of the getInstance singleton; only the static
 * fields are shared.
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

public class Widget4x1Transparent extends AppWidgetProvider {
    /**
     * Lazily created by getInstance; it is a separate object from any receiver the framework
     * instantiates.
     */
    public static Widget4x1Transparent mInstance;
    /**
     * Static so it is shared by all instances. False means the next updateProgress, and each
     * ACTION_APPWIDGET_UPDATE, does a full redraw first. Only updateProgress sets it true;
     * resetReady and onEnabled clear it.
     */
    public static boolean mIsWidget4x1TransparentReady = false;
    /**
     * Armed by createViews and consumed by the next onUpdate, so the success toast and the
     * WidgetUpdater call happen once per createViews call.
     */
    public static boolean isFirstGoIn = false;
    /**
     * Last widget ids seen. Null makes pushUpdate and updateProgress target every instance of this
     * provider instead.
     */
    public int[] mcwAppWidgetIds;

    /**
     * Views from the latest updateFromPlayer, reused by callers that bind clicks or push again
     * after it returns.
     */
    public RemoteViews update;

    /**
     * Synchronized so two threads racing on a null mInstance cannot each create one.
     */
    public static synchronized Widget4x1Transparent getInstance() {
        if (mInstance == null) {
            mInstance = new Widget4x1Transparent();
        }
        return mInstance;
    }

    public void resetReady() {
        mIsWidget4x1TransparentReady = false;
    }

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
        if (PlayerHolder.getInstance().getPlayer() == null) {
            return;
        }
        // bindClickIntents only checks this name for null; it does not go into any intent.
        ComponentName currentName = new ComponentName(context, PlayerHolder.getInstance().getComponentClass());
        // updateFromPlayer already binds clicks and pushes; the next two lines bind again on the
        // same views and push them once more through the player's context. With mcwAppWidgetIds
        // still null, both pushes go to all instances of this provider.
        updateFromPlayer(PlayerHolder.getInstance().getPlayer(), mcwAppWidgetIds);
        bindClickIntents(context, update, currentName);
        pushUpdate(PlayerHolder.getInstance().getPlayer().getContext(), mcwAppWidgetIds, update);
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        Logger.log("测试", Widget4x1Transparent.class.getSimpleName() + "第一次被添加！");
        mIsWidget4x1TransparentReady = false;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Logger.log("测试--", Widget4x1Transparent.class.getSimpleName() + "#onReceive#action:" + action);
        // A null action returns before super.onReceive, so the framework never dispatches it.
        if (action == null) {
            return;
        }
        // Without a player every action is dropped, including the standard widget broadcasts, so
        // onEnabled and the other framework callbacks are not reached either.
        if (PlayerHolder.getInstance().getPlayer() == null) {
            return;
        }
        if (PlayerHolder.getInstance().getPlayer().isWidgetAction(action)) {
            AppWidgetManager manager = AppWidgetManager.getInstance(context);
            // Player-defined actions refresh through onUpdate with every id the manager holds for
            // this provider.
            onUpdate(context, manager, manager.getAppWidgetIds(new ComponentName(context.getPackageName(), Widget4x1Transparent.class.getName())));
        } else if (action.equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE)) {
            AppWidgetManager manager = AppWidgetManager.getInstance(context);
            int[] appWidgetIds = manager.getAppWidgetIds(new ComponentName(context.getPackageName(), Widget4x1Transparent.class.getName()));
            onUpdate(context, manager, appWidgetIds);
            // The flag is not set here, so each update broadcast repeats this full redraw until
            // updateProgress first runs.
            if (!mIsWidget4x1TransparentReady) {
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
        // Any exception in this body is logged and swallowed, so the broadcast and the toast fail
        // together without reaching the caller.
        try {
            mcwAppWidgetIds = appWidgetIds;
            // The action is this class's simple name; FLAG_RECEIVER_REGISTERED_ONLY keeps
            // manifest-declared receivers from getting it, so only receivers registered at runtime
            // see it.
            Intent broadcast = new Intent(getClass().getSimpleName());
            broadcast.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
            context.sendBroadcast(broadcast);
            if (isFirstGoIn) {
                ToastUtil.show(Toast.makeText(context, context.getString(R.string.add_widget_success), Toast.LENGTH_SHORT));
                isFirstGoIn = false;
                WidgetUpdater.onTransparentWidgetAdded(context);
            }
        } catch (Exception e) {
            Logger.log("测试", "--异常##" + Widget4x1Transparent.class.getSimpleName() + "#onUpdate#" + e.getMessage());
        }
    }

    /**
     * Builds views from the transparent layout with the context's package and arms isFirstGoIn for
     * the next onUpdate.
     */
    public RemoteViews createViews(Context context, String packageName) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_4x1_transparent);
        isFirstGoIn = true;
        return views;
    }

    /**
     * Sets seven click targets: previous, play, next, favorite and mode each get an action intent
     * keyed by a fixed string, and the album art and logo both open the app. Any null argument
     * skips all of them.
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
     * A null player returns before anything is pushed. Otherwise the finally block always pushes,
     * even when loading the cover throws.
     */
    public void updateFromPlayer(Player player, int[] appWidgetIds) {
        if (player == null) {
            return;
        }
        // A new RemoteViews on each call: in this full update, any view not set below keeps what
        // the layout defines.
        update = new RemoteViews(player.getPackageName(), R.layout.widget_4x1_transparent);

        String trackName = player.getTrackName();
        String artistName = player.getArtistName();
        long albumID = player.getAlbumId();
        long songID = player.getSongId();
        mcwAppWidgetIds = appWidgetIds;
        // Both names must be non-empty; if either is empty, neither text view is set in this
        // update.
        if (!TextUtils.isEmpty(trackName) && !TextUtils.isEmpty(artistName)) {
            update.setTextViewText(R.id.song_name, trackName);
            update.setTextViewText(R.id.song_artist, artistName);
        }
        if (player.isPlaying()) {
            update.setImageViewResource(R.id.btn_play, R.drawable.ic_play_pause);
        } else {
            update.setImageViewResource(R.id.btn_play, R.drawable.ic_play);
        }
        // Both values are narrowed from long to int, and duration becomes the bar's max. For
        // example, duration 200 and position 50 draw the bar a quarter full.
        update.setProgressBar(R.id.seek_progress, (int) player.getDuration(), (int) player.getPosition(), false);
        // updateFavorite and the cover lookup below read PlayerHolder's player, not the player
        // argument.
        updateFavorite(update, songID);
        updatePlayMode(update);

        try {
            Object uri = PlayerHolder.getInstance().getPlayer().getAlbumArtUri(songID, albumID);
            // A null uri throws here; the catch logs it, so the cover and the click binding below
            // are skipped, but the finally still pushes the views.
            Bitmap cover = AdSdk.getInstance().loadBitmap(uri.toString());
            if (cover == null) {
                // Falls back to the bundled artwork when the first load gives no bitmap.
                cover = AdSdk.getInstance().loadBitmap("drawable://" + R.drawable.ic_album_artwork);
            }
            update.setImageViewBitmap(R.id.album_art, cover);
            ComponentName currentName = new ComponentName(player.getContext(), PlayerHolder.getInstance().getComponentClass());
            bindClickIntents(player.getContext(), update, currentName);
        } catch (Exception e) {
            Logger.log("测试", "异常--" + getClass().getSimpleName() + e.getMessage());
        } finally {
            pushUpdate(player.getContext(), appWidgetIds, update);
        }
    }

    public void updateProgress(int progress, int total) {
        if (PlayerHolder.getInstance().getPlayer() == null) {
            return;
        }
        // The full redraw passes null ids, so it reaches every instance and clears
        // mcwAppWidgetIds, and the lookup below then uses the manager.
        if (!mIsWidget4x1TransparentReady) {
            mIsWidget4x1TransparentReady = true;
            updateFromPlayer(PlayerHolder.getInstance().getPlayer(), null);
        }
        try {
            // A partial update with only the progress bar set; it is applied on top of the current
            // views, so the rest of the widget is kept.
            RemoteViews widget4x1TransparentUpdate = new RemoteViews(PlayerHolder.getInstance().getPlayer().getPackageName(), R.layout.widget_4x1_transparent);
            widget4x1TransparentUpdate.setProgressBar(R.id.seek_progress, total, progress, false);
            Context context = PlayerHolder.getInstance().getPlayer().getContext();
            AppWidgetManager manager = AppWidgetManager.getInstance(context);
            // Uses the stored ids when present, else every id the manager holds for this provider.
            int[] ids = mcwAppWidgetIds != null ? mcwAppWidgetIds : manager.getAppWidgetIds(new ComponentName(context, this.getClass()));
            manager.partiallyUpdateAppWidget(ids, widget4x1TransparentUpdate);
        } catch (Throwable e) {
            Logger.log("Widget4x1Trans", "updateProgress#可能是内存溢出异常##" + e.getMessage());
        }
    }

    public void updateFavorite(RemoteViews view, long songID) {
        // No player check here: callers must make sure PlayerHolder has a player or this throws.
        boolean isFavorite = PlayerHolder.getInstance().getPlayer().isFavorite(songID);
        view.setImageViewResource(R.id.btn_favorite, isFavorite ? R.drawable.ic_favorite_yes : R.drawable.ic_favorite_no);
    }

    public void updatePlayMode(RemoteViews views) {
        if (PlayerHolder.getInstance().getPlayer() == null) {
            return;
        }
        // Maps the mode code to its icon; a code matching none of the six modes shows the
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
     * Reports false with no player, even when widgets of this provider are placed.
     */
    public final boolean hasWidgets(Context context) {
        if (PlayerHolder.getInstance().getPlayer() == null) {
            return false;
        }
        AppWidgetManager widgetManager = AppWidgetManager
                .getInstance(context);
        ;

        ComponentName widget = new ComponentName(context,
                Widget4x1Transparent.class);
        int[] appWidgetIds = widgetManager.getAppWidgetIds(widget);

        // True when at least one instance of this provider is on the home screen.
        return appWidgetIds.length > 0;
    }

    /**
     * msg is unused. A null player is skipped before hasWidgets is called.
     */
    public void refresh(String msg) {
        if (PlayerHolder.getInstance().getPlayer() == null) {
            return;
        }
        // Null ids make updateFromPlayer push to every instance and clear mcwAppWidgetIds.
        if (hasWidgets(PlayerHolder.getInstance().getPlayer().getContext()))
            updateFromPlayer(PlayerHolder.getInstance().getPlayer(), null);
    }

    /**
     * 刷新Widget调用此方法，此方法传入RemoteViews对象
     */
    public final void pushUpdate(Context context, int[] appWidgetIds,
                            RemoteViews updateViews) {
        try {
            AppWidgetManager manager = AppWidgetManager.getInstance(context);
            // Null ids push to every instance registered for this class's ComponentName; any
            // failure is only logged.
            if (appWidgetIds != null) {
                manager.updateAppWidget(appWidgetIds, updateViews);
            } else {
                manager.updateAppWidget(new ComponentName(context, this.getClass()), updateViews);
            }
        } catch (Exception e) {
            Logger.log("测试", "异常--" + Widget4x1Transparent.class.getSimpleName() + "#pushUpdate#" + e.getMessage());
        }
    }
}
