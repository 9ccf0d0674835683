/*
 * A one-row widget with previous, play, next, play-mode and favorite buttons, a single text line
 * and a rounded cover. bindViews folds the artist and title into that one line. There are no
 * progress views, so updateProgressViews is empty and refreshProgress just re-sends the views
 * refreshWidget built. State comes from the BaseMusicWidget fields, and getInstance returns one
 * shared object.
 */
package com.fenvaro.musicwidget.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.fenvaro.musicwidget.activity.WidgetOnePixelActivity;
import com.fenvaro.musicwidget.utils.WidgetAppManager;

import music.widget.res.DrawableIds;
import music.widget.res.StringIds;
import music.widget.res.ViewIds;
import music.widget.res.WidgetLayoutIds;

public class MusicWidget4x1 extends BaseMusicWidget {

    private static MusicWidget4x1 instance;

    /**
     * Creates the object on the first call and returns that same object afterwards.
     */
    public static MusicWidget4x1 getInstance() {
        if (instance == null) {
            synchronized (MusicWidget4x1.class) {
                instance = new MusicWidget4x1();
            }
        }
        return instance;
    }

    @Override
    protected int getLayoutId() {
        return WidgetLayoutIds.musicWidget4x1;
    }

    @Override
    protected void bindViews(Context context, RemoteViews views) {
        final WidgetAppManager.IWidgetApp manager = WidgetAppManager.getInstance().getManager();
        // Without a manager no clicks are bound, and the favorite button keeps its layout
        // visibility.
        if (manager != null) {
            views.setOnClickPendingIntent(ViewIds.widgetRoot, createActivityIntent(context, manager.getActivityClass()));
            views.setOnClickPendingIntent(ViewIds.btnPrevious, createActionIntent(context, WidgetOnePixelActivity.class, manager.getPreviousAction()));
            views.setOnClickPendingIntent(ViewIds.btnPlay, createActionIntent(context, WidgetOnePixelActivity.class, manager.getPlayAction()));
            views.setOnClickPendingIntent(ViewIds.btnNext, createActionIntent(context, WidgetOnePixelActivity.class, manager.getNextAction()));
            views.setOnClickPendingIntent(ViewIds.btnPlayMode, createActionIntent(context, WidgetOnePixelActivity.class, manager.getPlayModeAction()));
            views.setOnClickPendingIntent(ViewIds.btnFavorite, createActionIntent(context, WidgetOnePixelActivity.class, manager.getFavoriteAction()));
            // This only hides the button. When hideFavorite is false, the visibility is left as
            // the layout defines it.
            if (manager.hideFavorite()) {
                views.setViewVisibility(ViewIds.btnFavorite, View.GONE);
            }
        }

        // One line of text. An empty title shows the default title and drops the artist. Artist
        // "A" and title "B" give "A - B", and an empty artist shows only the title.
        if (TextUtils.isEmpty(title)) {
            views.setTextViewText(ViewIds.tvTitle, context.getString(StringIds.defaultTitle));
        } else {
            if (TextUtils.isEmpty(artist)) {
                views.setTextViewText(ViewIds.tvTitle, title);
            } else {
                views.setTextViewText(ViewIds.tvTitle, artist + " - " + title);
            }
        }

        // A 55dp square with 10dp corners, set later when Glide finishes.
        loadCoverImage(context, views, ViewIds.ivCover, this.imgUrl, DrawableIds.defaultCover, 55, 10);
        setPlayPauseIcon(views, ViewIds.btnPlay, this.playing);
        setPlayModeIcon(views, ViewIds.btnPlayMode,playMode);
        setFavoriteIcon(views,ViewIds.btnFavorite,favorite);
    }

    /**
     * Left empty because this layout has no progress views.
     */
    @Override
    protected void updateProgressViews(Context context, RemoteViews views) {

    }
}
