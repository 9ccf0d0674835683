/*
 * Lyric load result: onLoaded gets a non-empty list; otherwise onEmpty runs.
 */
package lib.music.lyric.load.callback;

import unnamed.LyricLine;

import java.util.List;

public interface LyricCallback {
    void onLoaded(List<LyricLine> lines);

    void onEmpty();
}
