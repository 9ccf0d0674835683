/*
 * Extends VideoItem with a network flag that survives copying and parcelling: the copy constructor
 * carries it over from another MediaItem, and the parcel holds the VideoItem fields followed by
 * one byte.
 */
package unnamed;

import android.os.Parcel;

import app.playlist.VideoItem;

/** A video as the player and the private folder hand it on: a row of the video table. */
public class MediaItem extends VideoItem {

    private boolean network;

    public MediaItem(VideoItem other) {
        super(other);
        // A plain VideoItem source leaves network false, which is why createFromParcel sets it
        // afterwards.
        if (other instanceof MediaItem) {
            network = ((MediaItem) other).network;
        }
    }

    public boolean isNetwork() {
        return network;
    }

    public void setNetwork(boolean network) {
        this.network = network;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written after the parent's fields so that CREATOR can read the parent first and then
        // this byte; the two orders must stay matched.
        dest.writeByte((byte) (network ? 1 : 0));
    }

    public static final Creator<MediaItem> CREATOR = new Creator<MediaItem>() {
        @Override
        public MediaItem createFromParcel(Parcel in) {
            MediaItem item = new MediaItem(VideoItem.CREATOR.createFromParcel(in));
            item.network = in.readByte() != 0;
            return item;
        }

        @Override
        public MediaItem[] newArray(int size) {
            return new MediaItem[size];
        }
    };
}
