/*
 * The player-side interface that the desktop lyric overlay calls. Its ticker reads the position,
 * lines, title, size and colour, and its buttons call skip, play, lock, close and the size and
 * colour setters.
 */
package lib.music.lyric.listener;

import lib.music.data.media.store.model.Song;

import unnamed.LyricLine;

import java.util.List;

/**
 * What the desktop lyric window asks of the player behind it.
 */
public interface DesktopLyricListener {
    /**
     * The overlay reads this every 300 ms to pick the line it shows.
     */
    long getCurrentPosition();

    void refreshPlaybackInfo();

    void disableDesktopLyric();

    void setLyricSize(float size);

    float getLyricSize();

    void skipSong(boolean isNext);

    void lockLyrics();

    void setLyricOffset(int offset);

    void setLyricColor(int color);

    int getLyricColor();

    void togglePlay();

    int getState();

    long getProgress();

    boolean isActive();

    List<LyricLine> getLyricsList();

    void openMainActivity();

    long getMaxDuration();

    String getSongTitle();

    List<Song> getSavedList();

    String getLyricAction();

    String getMusicInfoAction();

    String getPlayStateAction();
}
