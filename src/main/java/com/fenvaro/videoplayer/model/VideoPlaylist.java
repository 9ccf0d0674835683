/*
 * A holder of a video list, a start position and a repeat mode; being Parcelable, it can be put in
 * an Intent or a Bundle. writeToParcel and CREATOR must keep the same order: typed list, then
 * position, then repeat mode. The list is stored as given, so later changes by its owner show
 * through.
 */
package com.fenvaro.videoplayer.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.playlist.VideoItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Videos to play in a row: the list, the one to start at and the repeat mode.
 */
public class VideoPlaylist implements Parcelable {
    private final List<VideoItem> videos;
    private final int position;
    private final int repeatMode;

    public VideoPlaylist(List<VideoItem> videos, int position, int repeatMode) {
        this.videos = videos;
        this.position = position;
        this.repeatMode = repeatMode;
    }

    public List<VideoItem> getVideos() {
        return videos;
    }

    public int getPosition() {
        return position;
    }

    public int getRepeatMode() {
        return repeatMode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // writeTypedList writes each VideoItem through its own writeToParcel, and the reading side
        // needs VideoItem.CREATOR to rebuild the items.
        out.writeTypedList(videos);
        out.writeInt(position);
        out.writeInt(repeatMode);
    }

    public static final Creator<VideoPlaylist> CREATOR = new Creator<VideoPlaylist>() {
        @Override
        public VideoPlaylist createFromParcel(Parcel in) {
            List<VideoItem> videos = new ArrayList<>();
            in.readTypedList(videos, VideoItem.CREATOR);
            // Java evaluates arguments left to right, so the first readInt is the position and the
            // second the repeat mode, matching the write order.
            return new VideoPlaylist(videos, in.readInt(), in.readInt());
        }

        @Override
        public VideoPlaylist[] newArray(int size) {
            return new VideoPlaylist[size];
        }
    };
}
