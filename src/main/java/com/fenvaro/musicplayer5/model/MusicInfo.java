/*
 * Holds its own copy of a song list, a position in it and the song picked at that position when
 * constructed.
 */
package com.fenvaro.musicplayer5.model;

import lib.music.data.media.store.model.Song;

import java.util.ArrayList;
import java.util.List;

public class MusicInfo {
    private List<Song> musics;
    private int position;
    private Song currentMusic;

    public MusicInfo(List<Song> musics, int position) {
        // Copies the list so later changes to the caller's list do not reach this object; a null
        // list throws NullPointerException at addAll.
        this.musics = new ArrayList<>();
        this.musics.addAll(musics);
        this.position = position;
        if (musics.size() > 0) {
            // A position past the end falls back to the first song: 3 songs with position 5 give
            // position 0. A negative position reaches get and throws. An empty list leaves
            // currentMusic null and keeps the position as given.
            if (position < musics.size()) {
                this.currentMusic = musics.get(position);
            } else {
                this.currentMusic = musics.get(0);
                this.position = 0;
            }
        }
    }

    public Song getCurrentMusic() {
        return currentMusic;
    }

    public List<Song> getMusics() {
        // Returns the internal list itself, so edits made by a caller change this object.
        return musics;
    }

    public int getPosition() {
        return position;
    }

    /**
     * currentMusic is set only by the constructor; this setter and setPosition leave it unchanged.
     */
    public void setMusics(List<Song> musics) {
        this.musics = new ArrayList<>();
        this.musics.addAll(musics);
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public String toString() {
        return "MusicInfo{" + "musics=" + musics + ", position=" + position + ", currentMusic=" + currentMusic + '}';
    }
}
