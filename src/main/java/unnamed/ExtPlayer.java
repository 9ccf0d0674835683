/*
 * Adapts MusicService and the static PlaybackController to what a widget reads. Song fields come
 * from PlaybackController's current song, and play state and times from the service. With no
 * current song, text getters return null and id getters return 0. send delivers a command by
 * starting MusicService with an action intent, and isWidgetUpdateAction tells a widget which
 * broadcasts should make it redraw.
 */
package unnamed;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.fenvaro.musicplayer5.service.MusicService;
import com.fenvaro.musicplayer5.service.PlaybackController;

import java.util.Arrays;
import java.util.List;

import lib.music.data.media.store.model.Song;

/**
 * The running MusicService as the home-screen widgets read it. Commands go to the service as
 * intents with the actions its onStartCommand handles.
 */
public class ExtPlayer {
    /**
     * Base content URI for album art; getAlbumArtUri appends the album id to it.
     */
    private static final Uri ALBUM_ART = Uri.parse("content://media/external/audio/albumart");
    /** The service's broadcasts after which a widget shows stale state. */
    private static final List<String> UPDATE_ACTIONS = Arrays.asList(
            "cn.voilet.musicplaypro.UPDATE_PLAY_STATE", "cn.voilet.musicplaypro.UPDATE_MUSIC_INFO",
            "cn.voilet.musicplaypro.UPDATE_PLAY_MODE", "cn.voilet.musicplaypro.UPDATE_PLAYLIST");
    /** The player's modes 0 to 3 (order, repeat all, repeat one, shuffle) as PlayModeEnum codes. */
    private static final int[] WIDGET_MODES = {1, 3, 4, 5};

    protected final MusicService service;

    public ExtPlayer(MusicService service) {
        this.service = service;
    }

    public Context getContext() {
        return service;
    }

    public String getPackageName() {
        return service.getPackageName();
    }

    public boolean isWidgetUpdateAction(String action) {
        return UPDATE_ACTIONS.contains(action);
    }

    public String getTitle() {
        Song song = PlaybackController.getCurrentSong();
        return song == null ? null : song.getTitle();
    }

    public String getArtist() {
        Song song = PlaybackController.getCurrentSong();
        return song == null ? null : song.getArtist();
    }

    public long getAlbumId() {
        Song song = PlaybackController.getCurrentSong();
        return song == null ? 0 : song.getAlbumId();
    }

    public long getAudioId() {
        Song song = PlaybackController.getCurrentSong();
        return song == null ? 0 : song.getId();
    }

    public boolean isPlaying() {
        return service.isPlayingNow();
    }

    public long getDuration() {
        return service.getDuration();
    }

    public long getPosition() {
        return service.getPlayPosition();
    }

    public Object getAlbumArtUri(long songId, long albumId) {
        // Appends albumId to the base URI: album 42 gives a path ending in /albumart/42.
        return ContentUris.withAppendedId(ALBUM_ART, albumId);
    }

    /** Whether the current song, which songId names, is a favourite. */
    public boolean isFavorite(long songId) {
        return PlaybackController.isFavorite(service);
    }

    public int getPlayMode() {
        int mode = PlaybackController.getPlayMode();
        // Maps the player mode through WIDGET_MODES: mode 2 (repeat one) gives 4, while any mode
        // outside 0..3, negatives included, gives 0.
        return mode >= 0 && mode < WIDGET_MODES.length ? WIDGET_MODES[mode] : 0;
    }

    public String getListClickAction() {
        return "cn.voilet.musicplaypro.WIDGET_LIST_CLICK";
    }

    public void playFromList(int position, long audioId) {
        PlaybackController.playAt(position);
    }

    protected void send(String action) {
        // The intent carries no extras, so each action has to be complete by itself.
        service.startService(new Intent(service, MusicService.class).setAction(action));
    }
}
