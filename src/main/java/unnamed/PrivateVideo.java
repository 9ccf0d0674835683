/*
 * Wraps a VideoItem built by VideoItem's copy constructor, adding setPrivate as a setter for the
 * private flag.
 */
package unnamed;

import app.playlist.VideoItem;

/** A row of the private-video table. */
public class PrivateVideo extends VideoItem {

    public PrivateVideo(VideoItem other) {
        super(other);
    }

    public void setPrivate(boolean isPrivate) {
        setPrivateVideo(isPrivate);
    }
}
