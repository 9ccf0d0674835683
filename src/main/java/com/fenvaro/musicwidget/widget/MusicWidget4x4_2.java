/*
 * A four-by-four widget with all five control buttons, title and artist, a large square cover
 * without rounding, elapsed and total time text and a progress bar. bindViews draws the full
 * layout from the BaseMusicWidget fields. updateProgressViews redraws only the time texts and the
 * bar, which refreshProgress sends using the views refreshWidget kept. getInstance returns one
 * shared object, whose fields both paths read.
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

public class MusicWidget4x4_2 extends BaseMusicWidget {

    private static MusicWidget4x4_2 instance;

    /**
     * Creates the object on the first call and returns that same object afterwards.
     */
    public static MusicWidget4x4_2 getInstance() {
        if (instance == null) {
            synchronized (MusicWidget4x4_2.class) {
                instance = new MusicWidget4x4_2();
            }
        }
        return instance;
    }

    @Override
    protected int getLayoutId() {
        return WidgetLayoutIds.musicWidget4x4_2;
    }

    @Override
    protected void bindViews(Context context, RemoteViews views) {
        final WidgetAppManager.IWidgetApp manager = WidgetAppManager.getInstance().getManager();
        // Without a manager no click targets are bound, and the favorite button keeps its layout
        // visibility. The remaining views are still filled.
        if (manager != null) {
            views.setOnClickPendingIntent(ViewIds.widgetRoot, createActivityIntent(context, manager.getActivityClass()));
            views.setOnClickPendingIntent(ViewIds.btnPrevious, createActionIntent(context, WidgetOnePixelActivity.class, manager.getPreviousAction()));
            views.setOnClickPendingIntent(ViewIds.btnPlay, createActionIntent(context, WidgetOnePixelActivity.class, manager.getPlayAction()));
            views.setOnClickPendingIntent(ViewIds.btnNext, createActionIntent(context, WidgetOnePixelActivity.class, manager.getNextAction()));
            views.setOnClickPendingIntent(ViewIds.btnPlayMode, createActionIntent(context, WidgetOnePixelActivity.class, manager.getPlayModeAction()));
            views.setOnClickPendingIntent(ViewIds.btnFavorite, createActionIntent(context, WidgetOnePixelActivity.class, manager.getFavoriteAction()));
            // This only hides the favorite button. When hideFavorite is false, its visibility is
            // left to the layout.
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

        // Radius 0 skips toRoundedBitmap, so the 400dp center-cropped bitmap is set as is once
        // Glide delivers it.
        loadCoverImage(context, views, ViewIds.ivCover, this.imgUrl, DrawableIds.defaultCover, 400, 0);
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
        // The same three updates as the end of bindViews. The title, cover and icons keep what
        // refreshWidget last set.
        views.setTextViewText(ViewIds.tvCurrentTime, WidgetUtils.stringForTime(currentPosition));
        views.setTextViewText(ViewIds.tvDuration, WidgetUtils.stringForTime(this.duration));
        views.setProgressBar(ViewIds.progressBar, duration, currentPosition, false);
    }
}
