package unnamed;

import android.os.Parcel;

import app.playlist.VideoItem;

/** A video as the player and the private folder hand it on: a row of the video table. */
public class MediaItem extends VideoItem {

    public MediaItem(VideoItem other) {
        super(other);
    }

    public static final Creator<MediaItem> CREATOR = new Creator<MediaItem>() {
        @Override
        public MediaItem createFromParcel(Parcel in) {
            return new MediaItem(VideoItem.CREATOR.createFromParcel(in));
        }

        @Override
        public MediaItem[] newArray(int size) {
            return new MediaItem[size];
        }
    };
}
