package lib.music.lyric.load.callback;

import lib.music.lyric.model.LyricLine;

import java.util.List;

public interface LyricCallback {
    void onLoaded(List<LyricLine> lines);

    void onEmpty();
}
