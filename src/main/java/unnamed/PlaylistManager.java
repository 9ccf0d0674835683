/*
 * Keeps all of the user's online playlists, videos included, as one JSON array under a single
 * preferences key, and rewrites the whole array on every change. getInstance hands out one shared
 * manager per application context, and every public method is synchronized on it. Each method
 * starts from getPlaylists, which parses the stored JSON and supplies the favourites and recent
 * lists when nothing is stored. Changes are made on that freshly parsed list and written back
 * through save.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;

import fenvaro.base.youtubeplayer.model.BaseData;
import fenvaro.base.youtubeplayer.model.sub.Playlist;
import fenvaro.youtube.music.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The user's own lists of online videos: favourites, recently played and the playlists the user
 * creates, kept as JSON in the app's preferences.
 */
public class PlaylistManager {

    /**
     * Fixed ids of the two built-in lists. User playlists get ids from 3 upward.
     */
    public static final int FAVORITE_ID = 1;
    public static final int RECENT_ID = 2;
    /**
     * The pageType given to every playlist the user creates.
     */
    public static final int USER_PLAYLIST_TYPE = 4;

    private static final String KEY = "playlists";
    private static PlaylistManager instance;

    private final Context context;
    private final SharedPreferences prefs;
    /**
     * One Moshi adapter for List<Playlist>, used both to read and to write the stored array.
     */
    private final JsonAdapter<List<Playlist>> adapter = new Moshi.Builder().build()
            .adapter(Types.newParameterizedType(List.class, Playlist.class));

    private PlaylistManager(Context context) {
        // Only the application context is kept, so the shared instance does not hold an activity.
        this.context = context.getApplicationContext();
        this.prefs = this.context.getSharedPreferences("online_playlists", Context.MODE_PRIVATE);
    }

    public static synchronized PlaylistManager getInstance(Context context) {
        // A new manager is made only when the application context differs from the cached one, so
        // all callers in a process share one instance.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new PlaylistManager(context);
        }
        return instance;
    }

    /** Favourites and recently played first, then the user's playlists in the order they were made. */
    public synchronized List<Playlist> getPlaylists() {
        List<Playlist> list = null;
        try {
            // JSON that fails to parse is treated like an empty store instead of throwing, and the
            // next save overwrites it.
            list = adapter.fromJson(prefs.getString(KEY, "[]"));
        } catch (IOException | RuntimeException ignored) {
        }
        if (list == null) list = new ArrayList<>();
        // An empty result, whether nothing was stored or parsing failed, gets favourites (id 1)
        // and recently played (id 2). They are only returned, not written, until some change calls
        // save.
        if (list.isEmpty()) {
            list.add(newPlaylist(FAVORITE_ID, context.getString(R.string.all_favorite), DetailIntents.TYPE_FAVORITE));
            list.add(newPlaylist(RECENT_ID, context.getString(R.string.all_recently), DetailIntents.TYPE_RECENT));
        }
        return list;
    }

    /** -1 for an empty name, 1 for a name in use, 0 when the playlist was created. */
    public synchronized int checkNameAvailability(String name) {
        // Names are compared trimmed and without case, so " Rock " clashes with "rock". The new id
        // is one more than the largest id seen and at least 3; with ids 1, 2 and 5 stored, the new
        // playlist gets 6 and is saved at the end of the list.
        if (name == null || name.trim().isEmpty()) return -1;
        List<Playlist> list = getPlaylists();
        int nextId = RECENT_ID + 1;
        for (Playlist playlist : list) {
            if (playlist.title != null && playlist.title.equalsIgnoreCase(name.trim())) return 1;
            nextId = Math.max(nextId, playlist.id + 1);
        }
        list.add(newPlaylist(nextId, name.trim(), USER_PLAYLIST_TYPE));
        save(list);
        return 0;
    }

    /**
     * Each call parses afresh, so changing the returned list does not change storage. An unknown
     * id, or a playlist with no videos, gives a new empty list.
     */
    public synchronized List<BaseData> getTracks(int playlistId) {
        for (Playlist playlist : getPlaylists()) {
            if (playlist.id == playlistId && playlist.baseDataList != null) return playlist.baseDataList;
        }
        return new ArrayList<>();
    }

    /** The video goes to the head of the list; one that is there already moves up. */
    public synchronized void addTrack(int playlistId, BaseData data) {
        List<Playlist> list = getPlaylists();
        for (Playlist playlist : list) {
            if (playlist.id != playlistId) continue;
            if (playlist.baseDataList == null) playlist.baseDataList = new ArrayList<>();
            // Walking backward lets remove(i) run without skipping the next entry. Every copy with
            // the same videoId is dropped, so the video ends up exactly once, at index 0.
            for (int i = playlist.baseDataList.size() - 1; i >= 0; i--) {
                String videoId = playlist.baseDataList.get(i).videoId;
                if (videoId != null && videoId.equals(data.videoId)) playlist.baseDataList.remove(i);
            }
            playlist.baseDataList.add(0, data);
            // The count and cover image follow the video just added.
            playlist.number = playlist.baseDataList.size();
            playlist.url = data.thumbnails_url;
        }
        // Runs even when no playlist matched, so the first call also stores the two built-in
        // lists.
        save(list);
    }

    private Playlist newPlaylist(int id, String title, int pageType) {
        Playlist playlist = new Playlist();
        playlist.id = id;
        playlist.title = title;
        playlist.pageType = pageType;
        return playlist;
    }

    private void save(List<Playlist> list) {
        prefs.edit().putString(KEY, adapter.toJson(list)).apply();
    }
}
