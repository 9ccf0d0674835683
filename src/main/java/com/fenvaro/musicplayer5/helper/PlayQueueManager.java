/*
 * Holds the current play queue as one MusicInfo in a process-wide instance and exposes its song
 * list, position and current song. Until setQueue stores a queue, the getters return null, or 0
 * for the position.
 */
package com.fenvaro.musicplayer5.helper;

import com.fenvaro.musicplayer5.model.MusicInfo;

import lib.music.data.media.store.model.Song;

import java.util.List;

public class PlayQueueManager {
    private MusicInfo queue;
    private static PlayQueueManager instance;

    /**
     * Creates the shared instance on the first call and returns that same object on every later
     * call.
     */
    public static PlayQueueManager getInstance() {
        if (instance == null) {
            synchronized (PlayQueueManager.class) {
                instance = new PlayQueueManager();
            }
        }
        return instance;
    }

    public Song getCurrentSong() {
        if (queue != null) {
            return queue.getCurrentMusic();
        }
        return null;
    }

    public MusicInfo getQueue() {
        return queue;
    }

    public List<Song> getSongs() {
        if (queue != null) {
            return queue.getMusics();
        }
        return null;
    }

    public int getPosition() {
        if (queue != null) {
            return queue.getPosition();
        }
        return 0;
    }

    /**
     * Replaces the whole queue; SongDeleteHelper calls this with a newly built MusicInfo after
     * pruning deleted songs.
     */
    public void setQueue(MusicInfo queue) {
        this.queue = queue;
    }

    public void clear() {

    }
}
