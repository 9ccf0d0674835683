/*
 * A four-by-four widget with all five control buttons, title and artist, a rounded cover, elapsed
 * and total time text and a progress bar. bindViews draws the full layout from the BaseMusicWidget
 * fields. updateProgressViews redraws only the two time texts and the bar, which refreshProgress
 * sends using the views refreshWidget kept. getInstance returns one shared object, whose fields
 * both paths read.
 */
package com.fenvaro.musicwidget.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.fenvaro.musicwidget.activity.WidgetOnePixelActivity;
import com.fenvaro.musicwidget.utils.WidgetAppManager;
import com.fenvaro.musicwidget.utils.WidgetUtils;

import music.widget.res.DrawableIds;
import music.widget.res.StringIds;
import music.widget.res.ViewIds;
import music.widget.res.WidgetLayoutIds;

public class MusicWidget4x4 extends BaseMusicWidget {

    private static MusicWidget4x4 instance;

    /**
     * Creates the object on the first call and returns that same object afterwards.
     */
    public static MusicWidget4x4 getInstance() {
        if (instance == null) {
            synchronized (MusicWidget4x4.class) {
                instance = new MusicWidget4x4();
            }
        }
        return instance;
    }

    @Override
    protected int getLayoutId() {
        return WidgetLayoutIds.musicWidget4x4;
    }

    @Override
    protected void bindViews(Context context, RemoteViews views) {
        final WidgetAppManager.IWidgetApp manager = WidgetAppManager.getInstance().getManager();
        // Without a manager no click targets are bound, and the favorite button keeps its layout
        // visibility. Text, cover, icons and progress are still set.
        if (manager != null) {
            views.setOnClickPendingIntent(ViewIds.widgetRoot, createActivityIntent(context, manager.getActivityClass()));
            views.setOnClickPendingIntent(ViewIds.btnPrevious, createActionIntent(context, WidgetOnePixelActivity.class, manager.getPreviousAction()));
            views.setOnClickPendingIntent(ViewIds.btnPlay, createActionIntent(context, WidgetOnePixelActivity.class, manager.getPlayAction()));
            views.setOnClickPendingIntent(ViewIds.btnNext, createActionIntent(context, WidgetOnePixelActivity.class, manager.getNextAction()));
            views.setOnClickPendingIntent(ViewIds.btnPlayMode, createActionIntent(context, WidgetOnePixelActivity.class, manager.getPlayModeAction()));
            views.setOnClickPendingIntent(ViewIds.btnFavorite, createActionIntent(context, WidgetOnePixelActivity.class, manager.getFavoriteAction()));
            // This only hides the favorite button. When hideFavorite is false, its visibility
            // stays as the layout defines it.
            if (manager.hideFavorite()) {
                views.setViewVisibility(ViewIds.btnFavorite, View.GONE);
            }
        }

        // An empty or null title shows the default title and artist, ignoring any stored artist.
        if (TextUtils.isEmpty(title)) {
            views.setTextViewText(ViewIds.tvTitle, context.getString(StringIds.defaultTitle));
            views.setTextViewText(ViewIds.tvArtist, context.getString(StringIds.defaultArtist));
        } else {
            views.setTextViewText(ViewIds.tvTitle, title);
            views.setTextViewText(ViewIds.tvArtist, artist);
        }

        // A 130dp square with 10dp corners, set by a later push once Glide delivers the bitmap or
        // the default cover.
        loadCoverImage(context, views, ViewIds.ivCover, this.imgUrl, DrawableIds.defaultCover, 130, 10);
        setPlayPauseIcon(views, ViewIds.btnPlay, this.playing);
        setPlayModeIcon(views, ViewIds.btnPlayMode,playMode);
        setFavoriteIcon(views,ViewIds.btnFavorite,favorite);

        // Uses the same position and duration as the bar, so the time texts match it.
        views.setTextViewText(ViewIds.tvCurrentTime, WidgetUtils.stringForTime(this.currentPosition));
        views.setTextViewText(ViewIds.tvDuration, WidgetUtils.stringForTime(this.duration));
        views.setProgressBar(ViewIds.progressBar, duration, currentPosition, false);
    }

    @Override
    protected void updateProgressViews(Context context, RemoteViews views) {
        // The same three updates as the end of bindViews. Everything else keeps what refreshWidget
        // last set.
        views.setTextViewText(ViewIds.tvCurrentTime, WidgetUtils.stringForTime(currentPosition));
        views.setTextViewText(ViewIds.tvDuration, WidgetUtils.stringForTime(this.duration));
        views.setProgressBar(ViewIds.progressBar, duration, currentPosition, false);
    }
}
