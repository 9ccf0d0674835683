/*
 * Supplies the widget library with playback data. Duration and position come from the MusicService
 * instance and default to 0 when there is none. Title, artist, art URL, favorite state, play mode
 * and playing state come from PlaybackController. The song-based getters return null when no song
 * is current.
 */
package com.fenvaro.musicplayer5.widget;

import android.content.Context;

import com.fenvaro.musicplayer5.service.MusicService;
import com.fenvaro.musicplayer5.service.PlaybackController;
import com.fenvaro.musicwidget.utils.WidgetServiceManager;

import lib.music.data.media.store.model.Song;
import app.musicplayer.ui.cover.ArtUrlBuilder;

public class DefaultCallback implements WidgetServiceManager.IWidgetService {
    @Override
    public int getDuration() {
        int duration = 0;
        // The long value is cast to int, so anything above Integer.MAX_VALUE would wrap.
        if (null != MusicService.getInstance()) duration = (int) MusicService.getInstance().getDuration();
        return duration;
    }

    @Override
    public int getCurrentPosition() {
        int position = 0;
        if (null != MusicService.getInstance())
            position = (int) MusicService.getInstance().getPlayPosition();
        return position;
    }

    @Override
    public String getArtist() {
        Song currentSong = PlaybackController.getCurrentSong();
        return null == currentSong ? null : currentSong.getArtist();
    }

    @Override
    public boolean isFavorite(Context context) {
        return PlaybackController.isFavorite(context);
    }

    @Override
    public String getImgUrl(Context context) {
        Song currentSong = PlaybackController.getCurrentSong();
        // The URL is built from album and song IDs, the same way MusicNotifier builds the
        // notification cover.
        return null == currentSong ? null : ArtUrlBuilder.buildArtUrl(context, currentSong.getAlbumId(), currentSong.getId());
    }

    @Override
    public int getPlayMode() {
        return PlaybackController.getPlayMode();
    }

    @Override
    public String getTitle() {
        Song currentSong = PlaybackController.getCurrentSong();
        return null == currentSong ? null : currentSong.getTitle();
    }

    @Override
    public boolean isPlaying() {
        return PlaybackController.isPlaying();
    }
}
