/*
 * Contract for listing, saving and removing equalizer presets. attach and reset take and drop a
 * context, while each data call still gets one passed in.
 */
package unnamed;

import android.content.Context;

import java.util.List;

/** The equalizer presets: the built-in ones and those the user saved. */
public interface PlaylistRepository {
    void attach(Context context);

    void reset();

    List<PlaylistItem> loadPlaylists(Context context);

    List<PlaylistItem> loadPlaylistItems(Context context);

    void save(Context context, EqualizerEntity entity);

    void remove(Context context, PlaylistItem item);
}
