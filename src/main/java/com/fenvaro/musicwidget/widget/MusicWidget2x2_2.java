/*
 * A two-by-two widget with play and next buttons and one slot that shows either a play-mode button
 * or a favorite button, plus title, artist and a large square cover without rounding. It shows no
 * progress, so updateProgressViews is empty and refreshProgress only re-sends the views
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

public class MusicWidget2x2_2 extends BaseMusicWidget {

    private static MusicWidget2x2_2 instance;

    /**
     * Creates the object on the first call and returns that same object afterwards.
     */
    public static MusicWidget2x2_2 getInstance() {
        if (instance == null) {
            synchronized (MusicWidget2x2_2.class) {
                instance = new MusicWidget2x2_2();
            }
        }
        return instance;
    }

    @Override
    protected int getLayoutId() {
        return WidgetLayoutIds.musicWidget2x2_2;
    }

    @Override
    protected void bindViews(Context context, RemoteViews views) {
        final WidgetAppManager.IWidgetApp manager = WidgetAppManager.getInstance().getManager();
        // When no manager is registered, no clicks are bound, and the play-mode and favorite
        // buttons both keep the visibility the layout gives them.
        if (manager != null) {
            views.setOnClickPendingIntent(ViewIds.widgetRoot, createActivityIntent(context, manager.getActivityClass()));
            views.setOnClickPendingIntent(ViewIds.btnPlay, createActionIntent(context, WidgetOnePixelActivity.class, manager.getPlayAction()));
            views.setOnClickPendingIntent(ViewIds.btnNext, createActionIntent(context, WidgetOnePixelActivity.class, manager.getNextAction()));
            views.setOnClickPendingIntent(ViewIds.btnPlayMode, createActionIntent(context, WidgetOnePixelActivity.class, manager.getPlayModeAction()));
            views.setOnClickPendingIntent(ViewIds.btnFavorite, createActionIntent(context, WidgetOnePixelActivity.class, manager.getFavoriteAction()));
            // Exactly one of the two buttons is shown: hideFavorite true shows play mode, false
            // shows favorite. Both buttons still get click targets here and icons below.
            if (manager.hideFavorite()) {
                views.setViewVisibility(ViewIds.btnPlayMode, View.VISIBLE);
                views.setViewVisibility(ViewIds.btnFavorite, View.GONE);
            } else {
                views.setViewVisibility(ViewIds.btnPlayMode, View.GONE);
                views.setViewVisibility(ViewIds.btnFavorite, View.VISIBLE);
            }
        }

        // An empty or null title shows the default title and default artist, and the stored artist
        // is dropped.
        if (TextUtils.isEmpty(title)) {
            views.setTextViewText(ViewIds.tvTitle, context.getString(StringIds.defaultTitle));
            views.setTextViewText(ViewIds.tvArtist, context.getString(StringIds.defaultArtist));
        } else {
            views.setTextViewText(ViewIds.tvTitle, title);
            views.setTextViewText(ViewIds.tvArtist, artist);
        }

        // Radius 0 skips toRoundedBitmap, so the 200dp center-cropped bitmap goes in unchanged
        // once Glide delivers it.
        loadCoverImage(context, views, ViewIds.ivCover, this.imgUrl, DrawableIds.defaultCover, 200, 0);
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
