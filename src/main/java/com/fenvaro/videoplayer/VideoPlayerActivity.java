/*
 * Despite its name this is not an activity. start builds a view intent for one video of the
 * playlist and starts the player activity, named by class, in a new task. An empty playlist starts
 * nothing.
 */
package com.fenvaro.videoplayer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.fenvaro.videoplayer.model.VideoPlaylist;

import app.playlist.VideoItem;

/**
 * Opens the video player on the playlist's start video.
 */
public class VideoPlayerActivity {

    public static void start(Context context, VideoPlaylist playlist) {
        if (playlist.getVideos().isEmpty()) return;
        // Clamps the position into range: with 3 videos, -1 becomes 0 and 7 becomes 2.
        int position = Math.max(0, Math.min(playlist.getPosition(), playlist.getVideos().size() - 1));
        VideoItem video = playlist.getVideos().get(position);
        // The action is the package name plus ".intent.action.VIDEO". FLAG_ACTIVITY_NEW_TASK lets
        // a context that is not an activity start it.
        Intent intent = new Intent(context.getPackageName() + ".intent.action.VIDEO", Uri.parse(video.getUriString()))
                .setClassName(context, "com.fenvaro.video.ui.activity.VideoPlayActivity").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
