/*
 * The fluent setters collect the videos, the start index and the repeat flag. build wraps them in
 * a VideoPlaylist, mapping the flag to repeat mode 2 when set and 0 otherwise. The list is kept by
 * reference, and the index is not checked here; VideoPlayerActivity.start clamps it.
 */
package com.fenvaro.videoplayer.launch.params;

import com.fenvaro.videoplayer.model.VideoPlaylist;

import app.playlist.VideoItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the playlist the video player opens with; the flag asks for the list to repeat.
 */
public class VideoParamsBuilder {
    private boolean repeat;
    private List<VideoItem> videos = new ArrayList<>();
    private int startIndex;

    public VideoParamsBuilder setFlag(boolean repeat) {
        this.repeat = repeat;
        return this;
    }

    public VideoParamsBuilder setVideoList(List<VideoItem> videos) {
        this.videos = videos;
        return this;
    }

    public VideoParamsBuilder setStartIndex(int startIndex) {
        this.startIndex = startIndex;
        return this;
    }

    public VideoPlaylist build() {
        return new VideoPlaylist(videos, startIndex, repeat ? 2 : 0);
    }
}
