package unnamed;

import com.fenvaro.musicplayer5.service.MusicService;

/**
 * The player as the 4x1 widgets name its members.
 */
public class Player extends ExtPlayer {
    /**
     * Renames ExtPlayer's members to the ones the 4x1 widgets call; each method forwards
     * unchanged.
     */
    public Player(MusicService service) {
        super(service);
    }

    public boolean isWidgetAction(String action) {
        return isWidgetUpdateAction(action);
    }

    public String getTrackName() {
        return getTitle();
    }

    public String getArtistName() {
        return getArtist();
    }

    public long getSongId() {
        return getAudioId();
    }
}
