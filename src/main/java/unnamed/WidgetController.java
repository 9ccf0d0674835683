/*
 * Gives widget code one shared access point to the player: getPlayer wraps the running
 * MusicService, if any, in a new ExtPlayer on each call.
 */
package unnamed;

import com.fenvaro.musicplayer5.service.MusicService;

/**
 * Hands the widgets the player while MusicService runs, and null otherwise.
 */
public class WidgetController {
    private static final WidgetController instance = new WidgetController();

    public static WidgetController getInstance() {
        return instance;
    }

    public ExtPlayer getPlayer() {
        MusicService service = MusicService.getInstance();
        // Null whenever MusicService.getInstance returns null, so callers must check.
        return service == null ? null : new ExtPlayer(service);
    }

    public Class<?> getComponentClass() {
        return MusicService.class;
    }
}
