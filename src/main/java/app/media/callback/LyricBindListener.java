/*
 * Functional interface: one boolean callback, implementable with a lambda.
 */
package app.media.callback;

/**
 * Told when a lyric file has been bound to a song (selected true) or taken from it.
 */
public interface LyricBindListener {
    void onLyricBound(boolean selected);
}
