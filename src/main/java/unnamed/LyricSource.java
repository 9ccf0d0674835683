/*
 * Implemented by LyricProvider, which returns lines sorted by start time and an empty list when it
 * finds no file.
 */
package unnamed;

import android.content.Context;

import java.util.List;

/** Where a song's timed lyric lines come from. */
public interface LyricSource {
    List<LyricLine> fetchLyrics(Context context, String title, String lyricPath);
}
