/*
 * An abstract listener for taps on a lyric view: subclasses must handle onLyricClick, and
 * onPlayClick returns false unless it is overridden.
 */
package lib.kit.lyric.listener;

/**
 * Taps on a lyric view: a tap on a line asks to play from its time, any other tap toggles the full
 * lyrics.
 */
public abstract class LyricListener {
    public abstract void onLyricClick(boolean show);

    public boolean onPlayClick(long progress) {
        return false;
    }
}
