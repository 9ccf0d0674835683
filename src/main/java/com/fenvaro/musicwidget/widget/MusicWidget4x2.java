/*
 * A four-by-two widget with all five control buttons, title and artist, a rounded cover, elapsed
 * and total time text and a progress bar. bindViews draws the full layout from the BaseMusicWidget
 * fields. updateProgressViews redraws only the two time texts and the bar, and refreshProgress
 * then sends them using the views refreshWidget kept. getInstance returns one shared object, whose
 * fields both paths read.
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

public class MusicWidget4x2 extends BaseMusicWidget {

    private static MusicWidget4x2 instance;

    /**
     * Creates the object on the first call and returns that same object afterwards.
     */
    public static MusicWidget4x2 getInstance() {
        if (instance == null) {
            synchronized (MusicWidget4x2.class) {
                instance = new MusicWidget4x2();
            }
        }
        return instance;
    }

    @Override
    protected int getLayoutId() {
        return WidgetLayoutIds.musicWidget4x2;
    }

    @Override
    protected void bindViews(Context context, RemoteViews views) {
        final WidgetAppManager.IWidgetApp manager = WidgetAppManager.getInstance().getManager();
        // Without a manager no click targets are bound, and the favorite button keeps its layout
        // visibility. The rest of the layout is still filled.
        if (manager != null) {
            views.setOnClickPendingIntent(ViewIds.widgetRoot, createActivityIntent(context, manager.getActivityClass()));
            views.setOnClickPendingIntent(ViewIds.btnPrevious, createActionIntent(context, WidgetOnePixelActivity.class, manager.getPreviousAction()));
            views.setOnClickPendingIntent(ViewIds.btnPlay, createActionIntent(context, WidgetOnePixelActivity.class, manager.getPlayAction()));
            views.setOnClickPendingIntent(ViewIds.btnNext, createActionIntent(context, WidgetOnePixelActivity.class, manager.getNextAction()));
            views.setOnClickPendingIntent(ViewIds.btnPlayMode, createActionIntent(context, WidgetOnePixelActivity.class, manager.getPlayModeAction()));
            views.setOnClickPendingIntent(ViewIds.btnFavorite, createActionIntent(context, WidgetOnePixelActivity.class, manager.getFavoriteAction()));
            // This only hides the favorite button. Otherwise its visibility is left to the layout.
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

        // A 100dp square with 10dp corners. The image is set by a later push, when Glide finishes.
        loadCoverImage(context, views, ViewIds.ivCover, this.imgUrl, DrawableIds.defaultCover, 100, 10);
        setPlayPauseIcon(views, ViewIds.btnPlay, this.playing);
        setPlayModeIcon(views, ViewIds.btnPlayMode,playMode);
        setFavoriteIcon(views,ViewIds.btnFavorite,favorite);

        // The time strings come from WidgetUtils.stringForTime and use the same values as the bar,
        // so the texts and the bar stay in step.
        views.setTextViewText(ViewIds.tvCurrentTime, WidgetUtils.stringForTime(this.currentPosition));
        views.setTextViewText(ViewIds.tvDuration, WidgetUtils.stringForTime(this.duration));
        views.setProgressBar(ViewIds.progressBar, duration, currentPosition, false);
    }

    @Override
    protected void updateProgressViews(Context context, RemoteViews views) {
        // The same three updates as the end of bindViews. The title, cover and icons are left as
        // refreshWidget set them.
        views.setTextViewText(ViewIds.tvCurrentTime, WidgetUtils.stringForTime(currentPosition));
        views.setTextViewText(ViewIds.tvDuration, WidgetUtils.stringForTime(this.duration));
        views.setProgressBar(ViewIds.progressBar, duration, currentPosition, false);
    }

}
