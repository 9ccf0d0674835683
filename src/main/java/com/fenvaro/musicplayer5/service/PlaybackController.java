/*
 * Static helpers that read the queue from the PlayQueueManager singleton and forward commands to
 * MusicService.getInstance(), which is null while the service is not running. Starting a list
 * works in both cases: a running service starts playback directly; otherwise the queue is stored
 * and the service is started with a continue-play action. The play mode is read from
 * PlayerSettings and written through the service whenever it runs. The activity helpers swallow
 * launch failures.
 */
package com.fenvaro.musicplayer5.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.fenvaro.musicplayer5.CooApplication;
import com.fenvaro.musicplayer5.helper.PlayQueueManager;
import com.fenvaro.musicplayer5.model.MusicInfo;

import app.data.query.MusicLoader;
import app.data.query.MusicPlaylistUtils;
import app.musicplayer.ui.PlayerSettings;
import lib.music.data.media.store.model.Song;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Static entry to playback: the queue lives in PlayQueueManager, the player in MusicService. Calls
 * that need the service do nothing while it is not running.
 */
public class PlaybackController {
    /**
     * One shared random source is used for shuffle skips and for playAll's starting index.
     */
    private static final Random random = new Random();

    public static Song getCurrentSong() {
        return PlayQueueManager.getInstance().getCurrentSong();
    }

    public static boolean isPlaying() {
        return MusicService.getInstance() != null && MusicService.getInstance().isPlayingNow();
    }

    public static void playOrPause() {
        MusicService service = MusicService.getInstance();
        if (service == null) return;
        if (service.isPlayingNow()) service.pausePlayback();
        else service.resumePlayback();
    }

    public static void play() {
        // Toggles only when nothing is playing, so calling play twice never pauses.
        if (!isPlaying()) playOrPause();
    }

    /**
     * Mode 3 picks a random other entry; list mode (0) stops at either end and returns false; the
     * cycle modes wrap around.
     */
    public static boolean skip(boolean next) {
        MusicInfo queue = PlayQueueManager.getInstance().getQueue();
        // Returns false when there is no running service or the queue is empty, telling the caller
        // that nothing changed.
        if (MusicService.getInstance() == null || queue == null || queue.getMusics().isEmpty()) return false;
        int size = queue.getMusics().size();
        int target;
        // With a single song, mode 3 falls through to the step logic below.
        if (getPlayMode() == 3 && size > 1) {
            // Adds between 1 and size-1 to the current position, modulo size, so the current entry
            // is never picked: with size 5, position 3 and random 2, the target is (3+1+2)%5 = 1.
            target = (queue.getPosition() + 1 + random.nextInt(size - 1)) % size;
        } else {
            target = queue.getPosition() + (next ? 1 : -1);
            if (target < 0 || target >= size) {
                if (getPlayMode() == 0) return false;
                // Wraps the ends: -1 becomes size-1, and size becomes 0. With size 5, a target of
                // 5 wraps to 0.
                target = (target + size) % size;
            }
        }
        playAt(target);
        return true;
    }

    public static void playAt(int index) {
        MusicInfo queue = PlayQueueManager.getInstance().getQueue();
        // Restarts from the current queue's songs at the given index; nothing happens when there
        // is no queue.
        if (queue != null) playList(queue.getMusics(), index);
    }

    public static void playList(List<Song> songs, int index) {
        if (songs == null || songs.isEmpty()) return;
        MusicInfo queue = new MusicInfo(songs, index);
        MusicService service = MusicService.getInstance();
        if (service != null) {
            service.startPlaybackFrom(queue, true);
        } else {
            // The queue is stored before the service starts, so the continue-play action finds it
            // in PlayQueueManager.
            PlayQueueManager.getInstance().setQueue(queue);
            Context context = CooApplication.getInstance();
            context.startService(new Intent(context, MusicService.class).setAction("cn.voilet.musicplaypro.continue_play"));
        }
    }

    public static void playAll(List<Song> songs) {
        // Starts at a random index in the list, not at the first song.
        if (songs != null && !songs.isEmpty()) playList(songs, random.nextInt(songs.size()));
    }

    public static int getPlayMode() {
        return PlayerSettings.getInstance().mode;
    }

    /**
     * While the service runs, the mode goes through it; otherwise it is saved straight to
     * PlayerSettings using the application context.
     */
    public static void setPlayMode(int mode) {
        if (MusicService.getInstance() != null) MusicService.getInstance().setPlayMode(mode);
        else PlayerSettings.getInstance().setMode(CooApplication.getInstance(), mode);
    }

    public static void switchPlayMode() {
        // switchPlayMode and toggleFavorite both do nothing while the service is not running.
        if (MusicService.getInstance() != null) MusicService.getInstance().switchPlayMode();
    }

    public static void toggleFavorite() {
        if (MusicService.getInstance() != null) MusicService.getInstance().addToFavorite();
    }

    public static boolean isFavorite(Context context) {
        Song song = getCurrentSong();
        // Looks up membership by song id; returns false when no song is current.
        return song != null && MusicPlaylistUtils.containsSong(context, song.getId());
    }

    public static int getCurrentIndex() {
        return PlayQueueManager.getInstance().getPosition();
    }

    /**
     * The live queue list: callers that edit it change the queue in place.
     */
    public static List<Song> getPlayQueue() {
        List<Song> songs = PlayQueueManager.getInstance().getSongs();
        // The fallback is a fresh empty list, so edits to it reach no queue.
        return songs != null ? songs : new ArrayList<>();
    }

    public static List<Song> getSongs() {
        return MusicLoader.getAllSongs(CooApplication.getInstance());
    }

    public static void addToQueue(Song song) {
        List<Song> songs = new ArrayList<>();
        songs.add(song);
        // Wraps the single song in a list so it takes the same path as addAllToQueue.
        addAllToQueue(songs);
    }

    public static void addAllToQueue(List<Song> songs) {
        MusicInfo queue = PlayQueueManager.getInstance().getQueue();
        // With no queue yet, the songs start playing from the first one instead of being appended.
        if (queue == null) {
            playList(songs, 0);
        } else {
            // Appends in place; the current position is unchanged and nothing is broadcast.
            queue.getMusics().addAll(songs);
        }
    }

    public static void clearQueue() {
        MusicService service = MusicService.getInstance();
        // Playback stops before the queue is dropped. The broadcast is sent only when a service
        // exists, so screens showing song info can refresh.
        if (service != null) service.stopPlayback();
        PlayQueueManager.getInstance().setQueue(null);
        if (service != null) service.sendBroadcast(new Intent("cn.voilet.musicplaypro.UPDATE_MUSIC_INFO"));
    }

    public static void launchActivity(Context context, Class<? extends Activity> activityClass) {
        // NEW_TASK lets a non-activity context, such as a service, start an activity.
        startIntent(context, new Intent(context, activityClass).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public static void startIntent(Context context, Intent intent) {
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
