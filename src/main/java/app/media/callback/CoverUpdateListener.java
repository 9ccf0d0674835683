/*
 * One abstract method, so callers may pass a lambda for it.
 */
package app.media.callback;

/**
 * Told when a cover picked for a song has been stored.
 */
public interface CoverUpdateListener {
    void onCoverUpdated(boolean success, long albumId, String artistName, int updateCount, int totalCount);
}
