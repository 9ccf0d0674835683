/*
 * Callback for when the trimmer's video has been prepared.
 */
package unnamed;

/** Told when VideoTrimmerView's video is ready. */
public interface K4LVideoListener {
    void onVideoPrepared();
}
