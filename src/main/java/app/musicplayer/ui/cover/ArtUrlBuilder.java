/*
 * Resolves a cover as either a file under the app's covers folder or a media store album art URI,
 * and manages user-picked covers. selectLocalCover remembers the song and listener in static
 * fields, and the activity's result must be forwarded to handleCoverResult. All the URL methods
 * funnel into getCoverPath or getAlbumArtUrl.
 */
package app.musicplayer.ui.cover;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.List;

import app.media.callback.CoverUpdateListener;
import app.ui.util.LyricFileUtils;
import lib.music.data.media.store.model.Song;

/**
 * Where the cover of a song, album or artist is: the cover the user gave a song, else the media
 * store's album art.
 */
public class ArtUrlBuilder {
    private static final Uri ALBUM_ART = Uri.parse("content://media/external/audio/albumart");
    private static final ArtUrlBuilder INSTANCE = new ArtUrlBuilder();

    public static ArtUrlBuilder getInstance() {
        return INSTANCE;
    }

    private static File customCover(Context context, long songId) {
        // One file per song, with no extension: song 17 becomes covers/17 under the app's files
        // directory.
        return new File(new File(context.getFilesDir(), "covers"), String.valueOf(songId));
    }

    public static String getAlbumArtUrl(Context context, long albumId) {
        return ContentUris.withAppendedId(ALBUM_ART, albumId).toString();
    }

    /** The album art of the artist's first song, or null when the artist has none. */
    public static String getArtistArtUrl(Context context, long artistId) {
        List<Song> songs = LyricFileUtils.loadMusic(context, MediaStore.Audio.Media.ARTIST_ID + " = " + artistId, null);
        return songs.isEmpty() ? null : getAlbumArtUrl(context, songs.get(0).getAlbumId());
    }

    public static String getCoverPath(Context context, long songId, long albumId) {
        File cover = customCover(context, songId);
        // The result is a file path when a user cover exists and a content URI otherwise, so
        // callers must accept both forms.
        return cover.exists() ? cover.getPath() : getAlbumArtUrl(context, albumId);
    }

    public static String buildUrl(Context context, long songId, long albumId) {
        return getCoverPath(context, songId, albumId);
    }

    public static String build(Context context, long songId, long albumId) {
        return getCoverPath(context, songId, albumId);
    }

    public static String getCoverUrl(Context context, long songId, long albumId) {
        return getCoverPath(context, songId, albumId);
    }

    /**
     * Takes albumId before songId, the reverse of the other builders.
     */
    public static String buildArtUrl(Context context, long albumId, long songId) {
        return getCoverPath(context, songId, albumId);
    }

    /** Drops the cover the user gave the song, so its album art shows again. */
    public static void resetCover(Activity activity, long songId, int position) {
        customCover(activity, songId).delete();
    }

    private static final int PICK_COVER = 0x4350;
    private static long pickSongId;
    private static CoverUpdateListener pickListener;

    public static void searchCoverOnline(Activity activity, long songId, String title, int position, CoverUpdateListener listener) {
        try {
            // A RuntimeException, such as having no app to handle the search, is printed and
            // dropped.
            activity.startActivity(new Intent(Intent.ACTION_WEB_SEARCH).putExtra("query", title + " cover"));
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /** Lets the user pick an image; handleCoverResult stores it as the song's cover. */
    public static void selectLocalCover(Activity activity, long songId, int position, CoverUpdateListener listener) {
        // Static fields hold one pending pick; a second call before the result replaces the first
        // song and listener.
        pickSongId = songId;
        pickListener = listener;
        try {
            activity.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_COVER);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    public static void handleCoverResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Results with another request code, or with no pending pick, are left alone.
        if (requestCode != PICK_COVER || pickListener == null) {
            return;
        }
        boolean stored = false;
        File cover = customCover(activity, pickSongId);
        // The covers folder is created first, so the copy has a directory to write into.
        cover.getParentFile().mkdirs();
        if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            try {
                stored = LyricFileUtils.copy(activity.getContentResolver().openInputStream(data.getData()), cover);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A cancelled or failed pick still reports, with success false and counts 0 of 1. A stored
        // cover reports 1 of 1, with the song id as the second argument.
        pickListener.onCoverUpdated(stored, pickSongId, null, stored ? 1 : 0, 1);
        // Cleared so that a repeated result is ignored by the check above.
        pickListener = null;
    }

    public String songArtUrl(Context context, long albumId, long songId) {
        return getCoverPath(context, songId, albumId);
    }

    public String albumArtUrl(Context context, long albumId) {
        return getAlbumArtUrl(context, albumId);
    }

    public String artistArtUrl(Context context, long artistId) {
        return getArtistArtUrl(context, artistId);
    }
}
