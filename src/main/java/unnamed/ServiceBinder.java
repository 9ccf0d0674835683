/*
 * Links screens, the MusicService singleton and the media store. bindToService starts and binds
 * the service through a ContextWrapper and keeps the connection in a map keyed by that wrapper. It
 * returns a token that unbindFromService needs. The shared sService is set on connect and cleared
 * when the last connection goes. The other helpers call MusicService.getInstance or
 * PlaybackController directly, query MediaStore, or edit the playlist table reached through
 * playlists.
 */
package unnamed;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.IBinder;
import android.provider.MediaStore;
import android.view.SubMenu;

import com.fenvaro.musicplayer5.service.MusicService;
import com.fenvaro.musicplayer5.service.PlaybackController;
import com.ralvoza.equalizerplayer.MyApplication;
import com.ralvoza.equalizerplayer.R;
import com.ralvoza.equalizerplayer.model.Music;

import app.ui.util.LyricFileUtils;
import lib.music.data.media.store.model.Song;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/** Binds screens to the playback service and answers questions about the library on its behalf. */
public class ServiceBinder {
    /**
     * Base of the album-cover content Uris; an album id is appended to it.
     */
    private static final Uri ALBUM_ART = Uri.parse("content://media/external/audio/albumart");
    /**
     * Maps each wrapper from bindToService to its connection. unbindFromService removes entries,
     * and an empty map clears sService.
     */
    private static final HashMap<Context, Connection> CONNECTIONS = new HashMap<>();

    /**
     * Built on each connect from MusicService.getInstance rather than from the binder passed in.
     * It is null before binding, after a disconnect, and after the last unbind.
     */
    public static PlaybackService sService;
    public static boolean storagePermissionGranted;
    public static boolean adRequested;

    /** Implemented by the screens that bind to the service. */
    public interface PlaybackListener {
    }

    /** What bindToService hands back, to unbind with later. */
    public static class PlaybackInfo {
        /**
         * The wrapper is the map key, so unbinding needs this exact token.
         */
        final ContextWrapper wrappedContext;

        PlaybackInfo(ContextWrapper context) {
            wrappedContext = context;
        }
    }

    /**
     * Sets sService before forwarding onServiceConnected, and forwards onServiceDisconnected
     * before clearing it, so the caller's callback sees sService set in both.
     */
    private static class Connection implements ServiceConnection {
        final ServiceConnection callback;

        Connection(ServiceConnection callback) {
            this.callback = callback;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            sService = new PlaybackService(MusicService.getInstance());
            if (callback != null) {
                callback.onServiceConnected(name, binder);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            if (callback != null) {
                callback.onServiceDisconnected(name);
            }
            sService = null;
        }
    }

    public static PlaybackInfo bindToService(Context context, ServiceConnection callback) {
        Context base = context;
        // A child activity binds through its parent, so the binding uses the parent's context.
        if (context instanceof Activity && ((Activity) context).getParent() != null) {
            base = ((Activity) context).getParent();
        }
        ContextWrapper wrapper = new ContextWrapper(base);
        // Starting the service keeps it alive after every screen unbinds. bindService with flags 0
        // does not create the service by itself.
        wrapper.startService(new Intent(wrapper, MusicService.class));
        Connection connection = new Connection(callback);
        // A failed bind leaves the map unchanged and returns null, which unbindFromService
        // accepts.
        if (wrapper.bindService(new Intent(wrapper, MusicService.class), connection, 0)) {
            CONNECTIONS.put(wrapper, connection);
            return new PlaybackInfo(wrapper);
        }
        Logger.log("ServiceBinder", "failed to bind to the playback service");
        return null;
    }

    public static void unbindFromService(PlaybackInfo token) {
        if (token == null) {
            return;
        }
        // Removing first makes a second unbind with the same token do nothing.
        Connection connection = CONNECTIONS.remove(token.wrappedContext);
        if (connection != null) {
            token.wrappedContext.unbindService(connection);
        }
        if (CONNECTIONS.isEmpty()) {
            sService = null;
        }
    }

    /** With nothing queued yet, the whole library is queued and played from its first song. */
    public static void prepare() {
        MusicService service = MusicService.getInstance();
        // A non-negative audio id means a song is already set, so the queue is left as it is.
        if (service == null || service.getAudioId() >= 0) {
            return;
        }
        List<Music> songs = MusicLoader.loadAll(MyApplication.getInstance());
        long[] ids = new long[songs.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = songs.get(i).getId();
        }
        // Queues every song from MusicLoader in its order, starting at index 0 without forcing
        // shuffle. An empty library stops in playAll.
        playAll(MyApplication.getInstance(), ids, 0, false);
    }

    /** Plays the songs with these ids, starting at position. */
    public static void playAll(Context context, long[] ids, int position, boolean forceShuffle) {
        MusicService service = MusicService.getInstance();
        if (service == null || ids == null || ids.length == 0) {
            return;
        }
        // forceShuffle only switches shuffle on as mode 1; false leaves the current mode
        // unchanged.
        if (forceShuffle) {
            service.setShuffleMode(1);
        }
        // A negative position becomes 0; a position past the end is passed on unchanged.
        service.open(ids, Math.max(0, position));
    }

    public static void playAll(Context context, long[] ids, int position) {
        playAll(context, ids, position, false);
    }

    /** Puts the songs at the end of the play queue. */
    public static void addToCurrentPlaylist(Context context, long[] ids) {
        // The songs are looked up in the order of ids and appended through PlaybackController, not
        // through MusicService.
        PlaybackController.addAllToQueue(LyricFileUtils.loadSongsInOrder(context, ids));
    }

    /** Puts the songs right after the playing one and plays the first of them. */
    public static void playNow(Context context, long[] ids) {
        // A copy of the queue is edited and then replaces the queue through playList. For example,
        // with 5 queued and index 2 playing, the new songs go in at 3 and play from 3. An empty
        // queue takes them at 0.
        List<Song> queue = new ArrayList<>(PlaybackController.getPlayQueue());
        int at = queue.isEmpty() ? 0 : PlaybackController.getCurrentIndex() + 1;
        queue.addAll(at, LyricFileUtils.loadSongsInOrder(context, ids));
        PlaybackController.playList(queue, at);
    }

    /** The notification shows the song that plays now. */
    public static void updateNowPlaying(Activity activity) {
        // Nothing happens before the service exists.
        MusicService service = MusicService.getInstance();
        if (service != null) {
            service.updateNotification();
        }
    }

    /** The songs whose files lie right in this folder, by title. */
    public static ArrayList<Song> getTracksInFolder(Context context, String folder) {
        ArrayList<Song> songs = new ArrayList<>();
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Media.ALBUM_ID, MediaStore.Audio.Media.TITLE,
                        MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.DATA},
                MediaStore.Audio.Media.DATA + " LIKE ?", new String[]{folder + "/%"}, MediaStore.Audio.Media.TITLE)) {
            // LIKE "folder/%" also matches subfolders, so a '/' after the folder's own slash marks
            // a deeper file and that file is skipped. For folder /music, /music/a.mp3 is kept and
            // /music/x/b.mp3 is skipped. A null cursor gives an empty list.
            while (cursor != null && cursor.moveToNext()) {
                if (cursor.getString(5).indexOf('/', folder.length() + 1) >= 0) {
                    continue;
                }
                Song song = new Song();
                song.setId(cursor.getLong(0));
                song.setAlbumId(cursor.getLong(1));
                song.setTitle(cursor.getString(2));
                song.setArtist(cursor.getString(3));
                song.setDuration(cursor.getInt(4));
                song.setPath(cursor.getString(5));
                songs.add(song);
            }
        }
        return songs;
    }

    /** The bulk editor's play menu: play all, play now, add to the queue. */
    public static void configurePopupMenu(Activity activity, ListAdapter menu) {
        menu.getMenu().add(0, R.id.fivepro_songlist_pop_menu_edit_tag, 0, R.string.play_all);
        menu.getMenu().add(0, R.id.fivepro_songlist_pop_menu_edit_play, 0, R.string.play_now);
        menu.getMenu().add(0, R.id.fivepro_songlist_pop_menu_edit_add, 0, R.string.add_to_queue);
    }

    public static long getCurrentAudioId() {
        MusicService service = MusicService.getInstance();
        // -1 while the service is not running; the same holds for the album id below.
        return service != null ? service.getAudioId() : -1;
    }

    public static long getCurrentAlbumId() {
        MusicService service = MusicService.getInstance();
        return service != null ? service.getAlbumId() : -1;
    }

    /** The album cover when the song has an album, else the art embedded in the song. */
    public static Uri getArtworkUri(long songId, long albumId) {
        // Album ids from 0 up use the album-cover table; a negative id falls back to the song's
        // own albumart path.
        if (albumId >= 0) {
            return ContentUris.withAppendedId(ALBUM_ART, albumId);
        }
        return Uri.parse("content://media/external/audio/media/" + songId + "/albumart");
    }

    public static Uri getAlbumArtUri(long albumId) {
        return ContentUris.withAppendedId(ALBUM_ART, albumId);
    }

    /** The cover as a bitmap, or null when there is none. */
    public static Bitmap getArtwork(long songId, long albumId) {
        // Any failure, including a song with no art, returns null instead of throwing.
        // openInputStream reports missing art as FileNotFoundException.
        try (InputStream in = MyApplication.getInstance().getContentResolver().openInputStream(getArtworkUri(songId, albumId))) {
            return in == null ? null : BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getArtistName(long artistId) {
        try (Cursor cursor = MyApplication.getInstance().getContentResolver().query(
                ContentUris.withAppendedId(MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI, artistId),
                new String[]{MediaStore.Audio.Artists.ARTIST}, null, null, null)) {
            // Null when the artist id is not in the store or the query returns no cursor.
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    /** The media store's "&lt;unknown&gt;" artist is shown as the unknown-artist text. */
    public static String getDisplayName(String name) {
        // Null is treated the same as the store's unknown marker.
        if (name == null || MediaStore.UNKNOWN_STRING.equals(name)) {
            return MyApplication.getInstance().getString(R.string.unknown_artist_name);
        }
        return name;
    }

    /** The song as the media store knows it, or one with no data when it is not there. */
    public static TrackInfo getSongInfo(Context context, long songId) {
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media.ALBUM_ID, MediaStore.Audio.Media.ARTIST_ID, MediaStore.Audio.Media.TITLE,
                        MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.DURATION,
                        MediaStore.Audio.Media.TRACK, MediaStore.Audio.Media.DATA},
                MediaStore.Audio.Media._ID + " = ?", new String[]{String.valueOf(songId)}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                // Columns are read in projection order: album id, artist id, title, artist, album,
                // duration, track, then file path.
                return new TrackInfo(songId, cursor.getLong(0), cursor.getLong(1), cursor.getString(2), cursor.getString(3),
                        cursor.getString(4), cursor.getInt(5), cursor.getInt(6), cursor.getString(7));
            }
        }
        // When the song is not found, the ids are -1, the texts null and the numbers 0, so callers
        // must check before using them.
        return new TrackInfo(songId, -1, -1, null, null, null, 0, 0, null);
    }

    /** The media store's cover file of the album with this name, or null. */
    public static String getAlbumArtPath(String album, String song) {
        try (Cursor cursor = MyApplication.getInstance().getContentResolver().query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Albums.ALBUM_ART}, MediaStore.Audio.Albums.ALBUM + " = ?", new String[]{album}, null)) {
            // When several albums share the name, the first row's cover is taken.
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    /** Seconds as m:ss, or h:mm:ss from an hour on. */
    public static String makeTimeString(Context context, long secs) {
        return AppUtils.formatDuration(context, secs);
    }

    public static String makeArtistLabel(Context context, int albums, int songs, boolean isUnknown) {
        // For example, 3 albums and 27 songs give "3 <albums> | 27 <songs>" with the localized
        // words.
        return String.format(Locale.getDefault(), "%d %s | %d %s", albums,
                context.getString(R.string.albums), songs, context.getString(R.string.songs));
    }

    /** Fills a menu with "new playlist" (id 4) and one entry (id 3) per playlist, its id in the intent. */
    public static void populateMenu(Context context, SubMenu menu) {
        // Cleared first so reopening does not pile up entries. All items share group 1, and
        // callers tell them apart by item id and the playlist extra.
        menu.clear();
        menu.add(1, 4, 0, R.string.new_playlist);
        // Playlists are read straight from the playlists table, sorted by name.
        try (Cursor cursor = playlists(context).getReadableDatabase().query("playlists", new String[]{"_id", "name"},
                null, null, null, null, "name")) {
            while (cursor.moveToNext()) {
                menu.add(1, 3, 0, cursor.getString(1)).setIntent(new Intent().putExtra("playlist", cursor.getLong(0)));
            }
        }
    }

    public static void removeFromPlaylist(Context context, long[] ids, long playlistId) {
        StringBuilder kept = new StringBuilder();
        // Song ids are one comma-joined string. Removing 9 from "4,9,12," keeps 4 and 12 and
        // stores "4,12,", the same trailing-comma form that addFavorite appends to. Empty pieces
        // are dropped.
        for (String id : playlists(context).getSongIds(playlistId).split(",")) {
            boolean removed = false;
            for (long gone : ids) {
                removed |= id.equals(String.valueOf(gone));
            }
            if (!id.isEmpty() && !removed) {
                kept.append(id).append(',');
            }
        }
        playlists(context).setSongIds(playlistId, kept.toString());
    }

    /** The id of the "Favorites" playlist, which is made when it does not exist yet. */
    public static long getFavoritePlaylistId(Context context) {
        // Looked up by the fixed name "Favorites". A negative id means it is missing, so a new
        // playlist is added and its returned id is used.
        long id = playlists(context).findPlaylistId("Favorites");
        if (id < 0) {
            Playlist favorites = new Playlist();
            favorites.setName("Favorites");
            id = playlists(context).addPlaylist(favorites);
        }
        return id;
    }

    public static void addFavorite(long songId) {
        Context context = MyApplication.getInstance();
        long playlistId = getFavoritePlaylistId(context);
        String ids = playlists(context).getSongIds(playlistId);
        // Appended only when absent, so adding twice leaves one copy. For example, "4," plus 9
        // becomes "4,9,".
        if (!MusicListUtils.containsId(ids, songId)) {
            playlists(context).setSongIds(playlistId, ids + songId + ",");
        }
    }

    public static void removeFavorite(long songId) {
        Context context = MyApplication.getInstance();
        removeFromPlaylist(context, new long[]{songId}, getFavoritePlaylistId(context));
    }

    public static int getInt(Context context, String name, int def) {
        // The stored value is cast to Integer, so the preference must hold an int.
        return (Integer) app.musicplayer.ui.MusicPrefs.get(context, name, def);
    }

    public static Cursor query(Context context, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        try {
            // Providers that do not support the query throw UnsupportedOperationException, which
            // becomes a null cursor; other exceptions pass through.
            return context.getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);
        } catch (UnsupportedOperationException e) {
            return null;
        }
    }

    /** The position of the song with this id in the list, or 0 when it is not there. */
    public static int indexOf(List<Music> list, long id) {
        // Null entries are skipped. A null list or a missing id also returns 0, the same as a
        // match at the first position.
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i) != null && list.get(i).getId() == id) {
                    return i;
                }
            }
        }
        return 0;
    }

    /** The app's playlist database, opened once per process. */
    static AdManager2 playlists(Context context) {
        // Created on first use and kept on the application object, so every caller shares one
        // instance, built with the context of the first call.
        MyApplication app = MyApplication.getInstance();
        if (app.adManager == null) {
            app.adManager = new AdManager2(context);
        }
        return app.adManager;
    }
}
