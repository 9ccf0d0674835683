/*
 * Holds one process-wide set of library sort orders, each a MediaStore column name. load uses the
 * current fields as defaults, so before it runs the getters return the initial columns.
 */
package app.musicplayer.ui;

import android.content.Context;
import android.provider.MediaStore;

/**
 * The sort order of each library list; setters write through to MusicPrefs, where the library
 * queries read them, and load() reads them back at start.
 */
public class SortSettings {
    private static SortSettings instance;

    /**
     * Defaults: songs by title key, artists by artist, albums by album, folders by file path.
     */
    private String songSort = MediaStore.Audio.Media.TITLE_KEY;
    private String artistSort = MediaStore.Audio.Media.ARTIST;
    private String albumSort = MediaStore.Audio.Media.ALBUM;
    private String folderSort = MediaStore.Audio.Media.DATA;

    public static synchronized SortSettings getInstance() {
        if (instance == null) {
            instance = new SortSettings();
        }
        return instance;
    }

    public void load(Context context) {
        // Each saved value is cast to String; a missing key keeps the field's current value.
        songSort = (String) MusicPrefs.get(context, "song_sort", songSort);
        artistSort = (String) MusicPrefs.get(context, "artist_sort", artistSort);
        albumSort = (String) MusicPrefs.get(context, "album_sort", albumSort);
        folderSort = (String) MusicPrefs.get(context, "folder_sort", folderSort);
    }

    public String getSongSort() {
        return songSort;
    }

    public void setSongSort(Context context, String sort) {
        // The field changes before the write, so this process sees the new order at once.
        songSort = sort;
        MusicPrefs.put(context, "song_sort", sort);
    }

    public String getArtistSort() {
        return artistSort;
    }

    public void setArtistSort(Context context, String sort) {
        artistSort = sort;
        MusicPrefs.put(context, "artist_sort", sort);
    }

    public String getAlbumSort() {
        return albumSort;
    }

    public void setAlbumSort(Context context, String sort) {
        albumSort = sort;
        MusicPrefs.put(context, "album_sort", sort);
    }

    public String getFolderSort() {
        return folderSort;
    }

    /**
     * A second name for the folder sort; it does not cover songs, artists or albums.
     */
    public String getSortOrder() {
        return folderSort;
    }

    public void setFolderSort(Context context, String sort) {
        folderSort = sort;
        MusicPrefs.put(context, "folder_sort", sort);
    }
}
