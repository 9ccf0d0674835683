/*
 * A mutable playlist entry with a selection flag; songIds starts as an empty array, so getSongIds
 * is non-null until a caller sets it otherwise.
 */
package lib.music.data.media.store.model;

public class Playlist {
    private long id;
    private String name;
    private int songCount;
    private long[] songIds = new long[0];
    private boolean selected;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSongCount() {
        return songCount;
    }

    public void setSongCount(int songCount) {
        this.songCount = songCount;
    }

    public long[] getSongIds() {
        return songIds;
    }

    public void setSongIds(long[] songIds) {
        // The count is reset to the array's length here, so the array must be non-null; a later
        // call to setSongCount can make the two differ.
        this.songIds = songIds;
        this.songCount = songIds.length;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
