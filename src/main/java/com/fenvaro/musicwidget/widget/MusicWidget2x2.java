/*
 * A two-by-two widget with previous, play and next buttons, title and artist text, a small rounded
 * cover and a progress bar. bindViews fills the whole layout from the fields BaseMusicWidget
 * holds. updateProgressViews rewrites only the bar for refreshProgress. getInstance hands out one
 * shared object, whose fields refreshWidget and refreshProgress read.
 */
package com.fenvaro.musicwidget.widget;

import android.content.Context;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.fenvaro.musicwidget.activity.WidgetOnePixelActivity;
import com.fenvaro.musicwidget.utils.WidgetAppManager;

import music.widget.res.DrawableIds;
import music.widget.res.StringIds;
import music.widget.res.ViewIds;
import music.widget.res.WidgetLayoutIds;

public class MusicWidget2x2 extends BaseMusicWidget {

    private static MusicWidget2x2 instance;

    /**
     * Creates the object on the first call and returns that same object afterwards.
     */
    public static MusicWidget2x2 getInstance() {
        if (instance == null) {
            synchronized (MusicWidget2x2.class) {
                instance = new MusicWidget2x2();
            }
        }
        return instance;
    }

    @Override
    protected int getLayoutId() {
        return WidgetLayoutIds.musicWidget2x2;
    }

    @Override
    protected void bindViews(Context context, RemoteViews views) {
        // Without an app manager no click targets are bound, but the text, cover, play icon and
        // bar are still set.
        final WidgetAppManager.IWidgetApp manager = WidgetAppManager.getInstance().getManager();
        if (manager != null) {
            // A tap anywhere outside the buttons opens the manager's activity. Each button instead
            // starts WidgetOnePixelActivity with the manager's action string for that button.
            views.setOnClickPendingIntent(ViewIds.widgetRoot, createActivityIntent(context, manager.getActivityClass()));
            views.setOnClickPendingIntent(ViewIds.btnPrevious, createActionIntent(context, WidgetOnePixelActivity.class, manager.getPreviousAction()));
            views.setOnClickPendingIntent(ViewIds.btnPlay, createActionIntent(context, WidgetOnePixelActivity.class, manager.getPlayAction()));
            views.setOnClickPendingIntent(ViewIds.btnNext, createActionIntent(context, WidgetOnePixelActivity.class, manager.getNextAction()));
        }

        // An empty or null title replaces both lines with defaults, so an artist without a title
        // is not shown.
        if (TextUtils.isEmpty(title)) {
            views.setTextViewText(ViewIds.tvTitle, context.getString(StringIds.defaultTitle));
            views.setTextViewText(ViewIds.tvArtist, context.getString(StringIds.defaultArtist));
        } else {
            views.setTextViewText(ViewIds.tvTitle, title);
            views.setTextViewText(ViewIds.tvArtist, artist);
        }

        //封面
        loadCoverImage(context, views, ViewIds.ivCover, this.imgUrl, DrawableIds.defaultCover, 50, 10);
        //播放或暂停
        setPlayPauseIcon(views, ViewIds.btnPlay, this.playing);
        //进度条
        views.setProgressBar(ViewIds.progressBar, duration, currentPosition, false);
    }

    @Override
    protected void updateProgressViews(Context context, RemoteViews views) {
        // The same call that ends bindViews, with duration as the bar's maximum and
        // currentPosition as its value. A progress refresh leaves the other views as refreshWidget
        // set them.
        views.setProgressBar(ViewIds.progressBar, duration, currentPosition, false);
    }

}
