/*
 * A singleton that returns a new MusicController on each call, built from the running
 * MusicService, or null when none exists. Callers should not rely on getting the same object
 * twice.
 */
package unnamed;

import com.fenvaro.musicplayer5.service.MusicService;

/**
 * Hands the widgets the player while MusicService runs, and null otherwise.
 */
public class PlayerManager {
    private static final PlayerManager instance = new PlayerManager();

    public static PlayerManager getInstance() {
        return instance;
    }

    public MusicController getController() {
        MusicService service = MusicService.getInstance();
        return service == null ? null : new MusicController(service);
    }

    public Class<?> getComponentClass() {
        return MusicService.class;
    }
}
