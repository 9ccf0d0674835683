/*
 * A singleton that returns a new Player wrapping the running MusicService on every call, or null
 * when that service is not running.
 */
package unnamed;

import com.fenvaro.musicplayer5.service.MusicService;

/**
 * Hands the widgets the player while MusicService runs, and null otherwise.
 */
public class PlayerHolder {
    private static final PlayerHolder instance = new PlayerHolder();

    public static PlayerHolder getInstance() {
        return instance;
    }

    public Player getPlayer() {
        MusicService service = MusicService.getInstance();
        return service == null ? null : new Player(service);
    }

    public Class<?> getComponentClass() {
        return MusicService.class;
    }
}
