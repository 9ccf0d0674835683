/*
 * Renders the 4x1 strip widget with the same controls as the 3x3 layout: mode, previous, play,
 * next and favorite. updateViews sets click intents, song title, artist and cover, progress, and
 * the mode, play and favorite icons, then calls pushUpdate. It passes ic_mp_song_list rather than
 * default_cover with the cover path. updateProgress refreshes only the progress bar and calls
 * pushPartialUpdate. getInstance lazily stores the object in a static field.
 */
package com.fenvaro.musicplayer5.widget;

import android.content.Context;
import android.widget.RemoteViews;

import cn.voilet.musicplaypro.R;

import com.fenvaro.musicplayer5.CooApplication;
import com.fenvaro.musicplayer5.ui.activity.MainActivity;
import com.fenvaro.musicplayer5.service.MusicService;
import com.fenvaro.musicplayer5.service.PlaybackController;

import lib.music.data.media.store.model.Song;
import app.musicplayer.ui.cover.ArtUrlBuilder;

public class Widget4x1 extends WidgetBase{
    private static Widget4x1 instance;

    public static Widget4x1 getInstance(){
        if(instance == null){
            synchronized (Widget4x1.class){
                instance = new Widget4x1();
            }
        }
        return instance;
    }

    @Override
    protected void updateProgress(Context context, RemoteViews widget) {
        // Returns without any update when either argument is null.
        if(context == null || widget == null){
            return;
        }
        if(MusicService.getInstance() != null){
            // Position and duration are narrowed to int; e.g. 90000 out of 180000 shows the bar
            // half filled.
            int currentPosition = (int) MusicService.getInstance().getCurrentPosition();
            widget.setProgressBar(R.id.widget_progress,(int) MusicService.getInstance().getDuration(),currentPosition,false);
        }

        // Always reached after the null check, even when no service instance exists to supply
        // progress.
        pushPartialUpdate(context,widget);
    }

    @Override
    public void updateViews(Context context, RemoteViews widget) {
        if(context == null || widget == null){
            return;
        }
        // The whole layout opens MainActivity, while the five buttons each get a pending intent
        // carrying their own action string.
        widget.setOnClickPendingIntent(R.id.widget_layout,getActivityPendingIntent(context, MainActivity.class));
        widget.setOnClickPendingIntent(R.id.widget_mode,getActionPendingIntent(context,"cn.voilet.musicplaypro.CHANGE_PLAY_MODE"));
        widget.setOnClickPendingIntent(R.id.widget_prev,getActionPendingIntent(context,"cn.voilet.musicplaypro.PREVIOUS_ACTION"));
        widget.setOnClickPendingIntent(R.id.widget_play,getActionPendingIntent(context,"cn.voilet.musicplaypro.PLAY_ACTION"));
        widget.setOnClickPendingIntent(R.id.widget_next,getActionPendingIntent(context,"cn.voilet.musicplaypro.NEXT_ACTION"));
        widget.setOnClickPendingIntent(R.id.widget_favorite,getActionPendingIntent(context,"cn.voilet.musicplaypro.ADD_TO_FAVORITE"));

        Song song = PlaybackController.getCurrentSong();
        // If there is no current song, the text views and cover are not touched in this pass.
        if(song != null){
            widget.setTextViewText(R.id.widget_title,song.getTitle());
            widget.setTextViewText(R.id.widget_subtitle,song.getArtist());
            // ic_mp_song_list is the drawable passed next to the cover path built from song and
            // album ids.
            loadCover(context,widget, ArtUrlBuilder.getCoverPath(context,song.getId(),song.getAlbumId()),R.drawable.ic_mp_song_list);
        }

        if(MusicService.getInstance() != null){
            int currentPosition = (int) MusicService.getInstance().getCurrentPosition();
            widget.setProgressBar(R.id.widget_progress,(int) MusicService.getInstance().getDuration(),currentPosition,false);
        }

        // Play mode icon: 0 list, 1 list cycle, 2 single cycle, 3 random
        int playMode = CooApplication.getInstance().getPlayMode();
        // Values 0 to 3 each select a mode icon, and any other value leaves widget_mode without
        // one this time.
        switch (playMode){
            case 0:
                widget.setImageViewResource(R.id.widget_mode, R.drawable.widget_button01_list);
                break;
            case 1:
                widget.setImageViewResource(R.id.widget_mode, R.drawable.widget_button01_list_cycle);
                break;
            case 2:
                widget.setImageViewResource(R.id.widget_mode, R.drawable.widget_button01_single_cycle);
                break;
            case 3:
                widget.setImageViewResource(R.id.widget_mode, R.drawable.widget_button01_random);
                break;
        }

        // widget_button03 is used while playing and widget_button03_play while paused or stopped.
        widget.setImageViewResource(R.id.widget_play,
                PlaybackController.isPlaying() ? R.drawable.widget_button03 : R.drawable.widget_button03_play);

        // isFavorite needs the context, and the result switches between the on and off favorite
        // images.
        widget.setImageViewResource(R.id.widget_favorite,
                PlaybackController.isFavorite(context) ? R.drawable.widget_button05_on : R.drawable.widget_button05);
        pushUpdate(context,widget);
    }

    @Override
    public int getLayoutId() {
        return R.layout.widget_4x1;
    }
}
