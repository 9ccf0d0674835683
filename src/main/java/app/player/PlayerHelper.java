/*
 * Static wrappers around the MusicService2 singleton.
 */
package app.player;

import android.content.Context;

public class PlayerHelper {
	public static void start(Context context, PlayerController controller) {
		// Only the first controller is kept and later ones are ignored while one is set, but bind
		// still runs on every call.
		if (MusicService2.getInstance().getController() == null) {
			MusicService2.getInstance().setController(controller);
		}
		MusicService2.getInstance().bind(context);
	}

	public static void release() {
		MusicService2.getInstance().release();
	}
}
