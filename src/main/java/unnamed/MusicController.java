/*
 * Renames ExtPlayer's members to the ones the 2x2 widget code calls. The getters forward
 * unchanged, and each command goes out as an action string through ExtPlayer.send.
 */
package unnamed;

import com.fenvaro.musicplayer5.service.MusicService;

/**
 * The player as the 2x2 widget and the widget command activity name its members.
 */
public class MusicController extends ExtPlayer {
    public MusicController(MusicService service) {
        super(service);
    }

    public long getTrackId() {
        return getAudioId();
    }

    public Object getCoverUri(long trackId, long albumId) {
        return getAlbumArtUri(trackId, albumId);
    }

    public boolean shouldUpdateWidget(String action) {
        return isWidgetUpdateAction(action);
    }

    public void play() {
        // PLAY_ACTION toggles, so it is sent only while stopped; sending it during playback would
        // pause instead.
        if (!isPlaying()) {
            send("cn.voilet.musicplaypro.PLAY_ACTION");
        }
    }

    public void pause() {
        // This is the same toggling action as play(), sent only while playing so that a pause
        // never starts playback.
        if (isPlaying()) {
            send("cn.voilet.musicplaypro.PLAY_ACTION");
        }
    }

    public void next() {
        send("cn.voilet.musicplaypro.NEXT_ACTION");
    }

    public void previous() {
        send("cn.voilet.musicplaypro.PREVIOUS_ACTION");
    }

    public void changePlayMode() {
        send("cn.voilet.musicplaypro.CHANGE_PLAY_MODE");
    }

    public void toggleFavorite() {
        send("cn.voilet.musicplaypro.ADD_TO_FAVORITE");
    }
}
