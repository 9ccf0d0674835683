/*
 * Built from an existing MediaItem through its one-argument superclass constructor.
 */
package unnamed;

/** A video played from a network address; its rows lie in the network-video table. */
public class NetworkMediaItem extends MediaItem {

    public NetworkMediaItem(MediaItem other) {
        super(other);
    }
}
