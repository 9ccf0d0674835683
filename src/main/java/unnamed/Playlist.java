/*
 * Holds one playlist's id, name, count and id string as set by its callers. The count is stored
 * separately and is never derived from the id string.
 */
package unnamed;

/** A playlist of the app's own playlist store: its song ids are kept comma-joined, e.g. "12,40,". */
public class Playlist {
    private long id;
    public String name;
    private int songCount;
    /**
     * Starts empty rather than null, so a fresh playlist has no ids.
     */
    private String songIds = "";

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

    public void setSongCount(int songCount) {
        this.songCount = songCount;
    }

    public void setSongIds(String songIds) {
        this.songIds = songIds;
    }

    public String getSongIds() {
        return songIds;
    }

    @Override
    public String toString() {
        return "Playlist{id=" + id + ", name=" + name + ", songCount=" + songCount + ", songIds=" + songIds + "}";
    }
}
