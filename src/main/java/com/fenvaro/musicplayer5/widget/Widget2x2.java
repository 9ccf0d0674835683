/*
 * Renders the 2x2 home-screen widget from the shared playback state. updateViews wires the layout,
 * previous, play and next taps to pending intents, fills title, artist and cover from the current
 * song, sets the progress bar and play icon, then calls pushUpdate. updateProgress only refreshes
 * the progress bar before calling pushPartialUpdate. Both read static state from MusicService and
 * PlaybackController. getInstance lazily creates the object and caches it in a static field.
 */
package com.fenvaro.musicplayer5.widget;

import android.content.Context;
import android.widget.RemoteViews;

import cn.voilet.musicplaypro.R;

import com.fenvaro.musicplayer5.ui.activity.MainActivity;
import com.fenvaro.musicplayer5.service.MusicService;
import com.fenvaro.musicplayer5.service.PlaybackController;

import lib.music.data.media.store.model.Song;
import app.musicplayer.ui.cover.ArtUrlBuilder;

public class Widget2x2 extends WidgetBase {
    private static Widget2x2 instance;

    public static Widget2x2 getInstance() {
        if (instance == null) {
            synchronized (Widget2x2.class) {
                instance = new Widget2x2();
            }
        }
        return instance;
    }

    @Override
    protected void updateProgress(Context context, RemoteViews widget) {
        // A null context or views object makes this a no-op, so nothing is pushed.
        if (context == null || widget == null) {
            return;
        }
        if (MusicService.getInstance() != null) {
            // Position and duration are narrowed to int, and the duration becomes the bar's max;
            // e.g. position 50000 of duration 200000 fills a quarter of a determinate bar.
            int currentPosition = (int) MusicService.getInstance().getCurrentPosition();
            widget.setProgressBar(R.id.widget_progress, (int) MusicService.getInstance().getDuration(), currentPosition, false);
        }

        // Called even when the service is absent, in which case the views go out without a new
        // progress value.
        pushPartialUpdate(context, widget);
    }

    @Override
    protected void updateViews(Context context, RemoteViews widget) {
        if (context == null || widget == null) {
            return;
        }
        widget.setOnClickPendingIntent(R.id.widget_layout, getActivityPendingIntent(context, MainActivity.class));
        widget.setOnClickPendingIntent(R.id.widget_prev, getActionPendingIntent(context, "cn.voilet.musicplaypro.PREVIOUS_ACTION"));
        widget.setOnClickPendingIntent(R.id.widget_play, getActionPendingIntent(context, "cn.voilet.musicplaypro.PLAY_ACTION"));
        widget.setOnClickPendingIntent(R.id.widget_next, getActionPendingIntent(context, "cn.voilet.musicplaypro.NEXT_ACTION"));

        Song song = PlaybackController.getCurrentSong();
        // With no current song, title, artist and cover are not set in this pass.
        if (song != null) {
            widget.setTextViewText(R.id.widget_title, song.getTitle());
            widget.setTextViewText(R.id.widget_subtitle, song.getArtist());
            // The cover path is built from the song id and album id, and default_cover is passed
            // alongside it.
            loadCover(context, widget, ArtUrlBuilder.getCoverPath(context, song.getId(), song.getAlbumId()),
                    R.drawable.default_cover);
        }

        if (MusicService.getInstance() != null) {
            int currentPosition = (int) MusicService.getInstance().getCurrentPosition();
            widget.setProgressBar(R.id.widget_progress, (int) MusicService.getInstance().getDuration(), currentPosition, false);
        }

        // widget_button03 is shown while playing and widget_button03_play otherwise.
        widget.setImageViewResource(R.id.widget_play,
                PlaybackController.isPlaying() ? R.drawable.widget_button03 : R.drawable.widget_button03_play);

        pushUpdate(context, widget);
    }

    @Override
    public int getLayoutId() {
        return R.layout.widget_2x2;
    }

}
