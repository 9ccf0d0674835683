/*
 * Holds one named group of songs for the playlist view, with an id, a displayed count and an
 * expanded flag. The expanded flag is the only field that can change after construction.
 */
package app.player;

import java.util.List;

import lib.music.data.media.store.model.Song;

public class MusicGroup {
    private int id;
    private String name;
    /**
     * Stored as given and not derived from songs, so it can differ from songs.size().
     */
    private int count;
    private boolean isExpanded;
    private List<Song> songs;

    public List<Song> getSongs() {
        return songs;
    }

    public MusicGroup(int id, String name, List<Song> songs, int count, boolean isExpand) {
        this.id = id;
        this.name = name;
        // Keeps the caller's list itself, not a copy.
        this.songs = songs;
        this.count = count;
        this.isExpanded = isExpand;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    public boolean isExpanded() {
        return isExpanded;
    }

    public void setExpanded(boolean expanded) {
        isExpanded = expanded;
    }

    @Override
    public String toString() {
        return "FloatMusicGroup{" +
                "name='" + name + '\'' +
                ", count=" + count +
                ", isExpand=" + isExpanded +
                '}';
    }
}
