/*
 * Holds one song's media-store ids, tags and file paths. The constructor sets everything but
 * folder and realPath, which setters fill later. Two derived keys name the song's lyric file and
 * its cache entry.
 */
package unnamed;

/** A song as the main screen shows it and looks up its lyrics. */
public class TrackInfo {
    public long songId;
    public long albumId;
    public long artistId;
    public String title;
    public String artist;
    public String album;
    public long duration;
    public int trackNumber;
    public String path;
    public String folder;
    public String realPath;

    public TrackInfo(long songId, long albumId, long artistId, String title, String artist, String album,
                     int duration, int trackNumber, String path) {
        this.songId = songId;
        this.albumId = albumId;
        this.artistId = artistId;
        this.title = title;
        this.artist = artist;
        this.album = album;
        // The int duration widens to long on assignment.
        this.duration = duration;
        this.trackNumber = trackNumber;
        this.path = path;
    }

    public long getDuration() {
        return duration;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    public void setRealPath(String realPath) {
        this.realPath = realPath;
    }

    /** The lyric file that goes with the song: its file name with the extension ".lrc". */
    public String getLyricKey() {
        // realPath is used instead of path when it is set.
        String file = realPath != null ? realPath : path;
        if (file == null) {
            return null;
        }
        int dot = file.lastIndexOf('.');
        // A dot counts only after the last slash, so a dot in a folder name is not an extension:
        // "/a.b/song" gives "/a.b/song.lrc", and "/m/song.mp3" gives "/m/song.lrc".
        return (dot > file.lastIndexOf('/') ? file.substring(0, dot) : file) + ".lrc";
    }

    /** Tells songs apart in the lyric cache. */
    public String key() {
        // Both parts are joined, so the same id with another path is a different entry; a null
        // path shows up as "null".
        return songId + "_" + path;
    }
}
