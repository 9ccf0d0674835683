package com.fenvaro.musicplayer5.repository;

import android.content.Context;
import android.text.TextUtils;

import cn.voilet.musicplaypro.R;

import lib.music.data.media.store.model.Playlist;
import lib.music.data.media.store.model.Song;
import app.ui.util.LyricFileUtils;
import app.data.recent.RecentPlayStore;
import app.data.query.MusicLoader;
import app.data.query.MusicPlaylistUtils;
import app.musicplayer.ui.PlayerSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * Playlist queries that merge stored playlists with two virtual ones, Recently Added and Recently
 * Played.
 */
public class PlaylistRepository extends MusicPlaylistUtils {
    
    /**
     * Retrieves all playlists.
     * @param context Application context
     * @param includeRecent Whether to include recent playlists like Recently Added and Recently Played
     * @return List of playlists
     */
    public static List<Playlist> getPlaylists(Context context, boolean includeRecent) {
        if (context == null) {
            return new ArrayList<>();
        }
        
        // Prepares stored playlist access before any read below.
        LyricFileUtils.prepare(context, "_ID");
        
        // Create the list to return
        List<Playlist> result = new ArrayList<>();
        
        // Add recent playlists if requested
        if (includeRecent) {
            // Virtual playlists come first, so stored playlists always follow them in the result.
            List<Playlist> recentPlaylists = getRecentPlaylists(context);
            result.addAll(recentPlaylists);
        }
        
        // Add the stored playlists
        List<Playlist> userPlaylists = LyricFileUtils.getPlaylists(context);
        result.addAll(userPlaylists);
        
        return result;
    }
    
    /**
     * Creates virtual playlists for recently added and recently played songs.
     */
    private static List<Playlist> getRecentPlaylists(Context context) {
        if (context == null) {
            return new ArrayList<>();
        }
        
        List<Playlist> recentPlaylists = new ArrayList<>();
        
        // Create "Recently Added" playlist
        Playlist recentlyAdded = new Playlist();
        // Ids -10000001 and -10000002 mark the virtual playlists; getPlaylistSongs and
        // PlaylistAdapter test for these exact values.
        recentlyAdded.setId(-10000001L); // Use negative IDs for virtual playlists
        recentlyAdded.setName(context.getResources().getString(R.string.music_eq_recently_added));
        // Runs the full song query only to get the count, so listing playlists costs one query per
        // virtual playlist.
        recentlyAdded.setSongCount(getRecentlyAddedSongs(context).size());
        recentPlaylists.add(recentlyAdded);
        
        // Create "Recently Played" playlist
        Playlist recentlyPlayed = new Playlist();
        recentlyPlayed.setId(-10000002L); // Use negative IDs for virtual playlists
        recentlyPlayed.setName(context.getResources().getString(R.string.music_eq_recently_played));
        recentlyPlayed.setSongCount(getRecentlyPlayedSongs(context).size());
        recentPlaylists.add(recentlyPlayed);
        
        return recentPlaylists;
    }
    
    /**
     * Retrieves songs for the default playlist.
     * @param context Application context
     * @return List of songs in the default playlist
     */
    public static List<Song> getDefaultPlaylistSongs(Context context) {
        if (context == null) {
            return new ArrayList<>();
        }
        
        // Get the default playlist directly
        Playlist defaultPlaylist = LyricFileUtils.getDefaultPlaylist(context);
        // Relies on the default playlist returned here being non-null.
        return getPlaylistSongs(context, defaultPlaylist.getId());
    }
    
    /**
     * Searches playlists by title.
     * @param context Application context
     * @param query Search keyword
     * @return List of playlists matching the query
     */
    public static List<Playlist> searchPlaylists(Context context, String query) {
        if (context == null) {
            return new ArrayList<>();
        }
        
        // Get all playlists
        List<Playlist> allPlaylists = getPlaylists(context, true);
        
        // If query is empty, return all playlists
        if (TextUtils.isEmpty(query)) {
            return allPlaylists;
        }
        
        // Filter playlists that match the query
        List<Playlist> matchedPlaylists = new ArrayList<>();
        for (Playlist playlist : allPlaylists) {
            // Playlist name matching is case-sensitive, unlike the song search below, which
            // lowercases both sides.
            if (playlist.getName().contains(query)) {
                matchedPlaylists.add(playlist);
            }
        }
        
        return matchedPlaylists;
    }
    
    /**
     * Retrieves songs in a specific playlist.
     * @param context Application context
     * @param playlistId Playlist ID, -10000001L for recently added, -10000002L for recently played
     * @return List of songs in the playlist
     */
    public static List<Song> getPlaylistSongs(Context context, long playlistId) {
        if (context == null) {
            return new ArrayList<>();
        }
        
        // Virtual ids are checked before the stored lookup, since they have no stored entry.
        if (playlistId == -10000001L) {
            return getRecentlyAddedSongs(context);
        }
        
        if (playlistId == -10000002L) {
            return getRecentlyPlayedSongs(context);
        }
        
        // Get the stored playlist's songs
        Playlist playlist = LyricFileUtils.getPlaylist(context, playlistId);
        // A stored id that returns a null playlist throws here.
        return MusicLoader.getSongsByIds(context, playlist.getSongIds());
    }
    
    /**
     * Searches songs in a specific playlist by title or artist.
     * @param context Application context
     * @param playlistId Playlist ID, -10000001L for recently added, -10000002L for recently played
     * @param query Search keyword
     * @return List of songs matching the query in the playlist
     */
    public static List<Song> searchPlaylistSongs(Context context, long playlistId, String query) {
        // A null context yields an empty list from getPlaylistSongs, so the filter simply returns
        // empty.
        List<Song> playlistSongs = getPlaylistSongs(context, playlistId);
        
        // If query is empty, return all songs
        if (TextUtils.isEmpty(query)) {
            return playlistSongs;
        }
        
        // Filter songs that match the query
        List<Song> matchedSongs = new ArrayList<>();
        for (Song song : playlistSongs) {
            // Lowercases both sides so the match ignores case; a song with a null title or artist
            // throws here.
            if (song.getTitle().toLowerCase().contains(query.toLowerCase()) || 
                song.getArtist().toLowerCase().contains(query.toLowerCase())) {
                matchedSongs.add(song);
            }
        }
        
        return matchedSongs;
    }

    // The library songs that the stored playlist does not hold, for the add-songs picker
    public static List<Song> getSongsNotInPlaylist(Context context, long playlistId) {
        if (context == null) {
            return new ArrayList<>();
        }

        Playlist playlist = LyricFileUtils.getPlaylist(context, playlistId);
        // Queries through getSongsExcludingIds with the playlist's song ids, unlike
        // getPlaylistSongs.
        return MusicLoader.getSongsExcludingIds(context, playlist.getSongIds());
    }
    
    
    /**
     * Retrieves songs added within the configured number of weeks.
     */
    public static List<Song> getRecentlyAddedSongs(Context context) {
        // Cutoff in seconds, matching date_added. Example: lastAddWeek 2 subtracts 2*3600*24*7 =
        // 1,209,600 seconds from now. The product is int arithmetic, so a large week count can
        // overflow before it is subtracted.
        long lastTime = System.currentTimeMillis() / 1000 - PlayerSettings.getInstance().lastAddWeek * 3600 * 24 * 7;
        String selection = "date_added>" + lastTime;
        return MusicLoader.querySongs(context, selection);
    }
    
    /**
     * Retrieves recently played songs.
     */
    public static List<Song> getRecentlyPlayedSongs(Context context) {
        RecentPlayStore recentPlayStore = new RecentPlayStore(context);
        // Keeps the order of the ids returned by the recent-play store.
        return MusicLoader.getOrderedSongs(context, recentPlayStore.getRecentIds());
    }
}
