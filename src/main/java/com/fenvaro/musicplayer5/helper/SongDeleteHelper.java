/*
 * Deletes songs and playlists behind confirmation dialogs and keeps playback state in step
 * afterwards. Song deletion turns the songs into an id array and hands it to MediaDeleter, either
 * after a dialog below Android 11 or at once on Android 11 and later. The per-item callback prunes
 * each deleted id from the play queue, its lyric file and its recent-play record. The final
 * callback restarts playback if the playing song was removed, broadcasts list refreshes and
 * reports to an optional DeleteCallback. Playlist deletion and song-info edits use the same
 * dialog, toast and broadcast pattern.
 */
package com.fenvaro.musicplayer5.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;

import cn.voilet.musicplaypro.R;

import com.fenvaro.musicplayer5.model.MusicInfo;
import com.fenvaro.musicplayer5.service.PlaybackController;

import app.res.misc.ToastUtils;
import app.data.query.MusicPlaylistUtils;
import app.data.recent.RecentPlayStore;
import lib.music.app.util.delete.MediaDeleter;
import lib.music.data.media.store.model.Playlist;
import lib.music.data.media.store.model.Song;
import lib.music.media.store.api.callback.SongInfoCallback;
import lib.music.media.store.api.task.DeleteTask;
import app.ui.util.LyricFileUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Song and playlist deletion helpers with confirmation dialogs
 */
public class SongDeleteHelper {

    /**
     * Delete songs by ID list directly
     */
    private static void deleteSongsByIds(Activity activity, long[] ids, DeleteCallback deleteCallback) {
        // The anonymous callback keeps state across its methods: onItemDeleted records whether the
        // playing song was among the deleted ids, and onSuccess reads that record.
        MediaDeleter.delete(activity, ids, new DeleteTask.Callback() {
            // Set as soon as any deleted id matches the song playing at that moment and never
            // reset, so a single match is enough to restart playback in onSuccess.
            boolean playingDeleted = false;

            @Override
            public void onFailed() {
                // A null activity skips only the toast; the callback is still told that the
                // deletion failed.
                if (activity != null) {
                    ToastUtils.showToast(activity, R.string.delete_fail);
                }
                if (deleteCallback != null) {
                    deleteCallback.onResult(false);
                }
            }

            @Override
            public void onSuccess(List<Long> list) {
                if (playingDeleted) {
                    // The playing song was deleted, so playback is restarted at the index the
                    // controller reports now rather than left on the removed entry.
                    PlaybackController.playAt(PlaybackController.getCurrentIndex());
                }
                if (activity != null) {
                    // Both the song-list and playlist refresh broadcasts are sent, because a
                    // deleted song can also appear in playlists.
                    activity.sendBroadcast(new Intent("cn.voilet.musicplaypro.DELETE_MUSIC"));
                    activity.sendBroadcast(new Intent("cn.voilet.musicplaypro.UPDATE_PLAYLIST"));
                    ToastUtils.showToast(activity, R.string.delete_success);
                }
                if (deleteCallback != null) {
                    deleteCallback.onResult(true);
                }
            }

            @Override
            public void onItemDeleted(int currentIndex, int totalCount, long id) {
                Song playing = PlaybackController.getCurrentSong();
                if (playing != null && playing.getId() == id) playingDeleted = true;
                List<Song> queue = PlaybackController.getPlayQueue();
                if (queue != null) {
                    int playingIndex = PlaybackController.getCurrentIndex();
                    // Removes every entry with this id and shifts the playing index down once for
                    // each entry removed before it; i-- re-checks the slot that the next entry
                    // slides into. Example: ids [10, 20, 30, 40] with playing index 3 (40);
                    // deleting 20 at i=1 gives [10, 30, 40] and index 2, which still points at 40.
                    // If the removed entry is the playing one, the index stays where it was and
                    // now names the entry that followed it.
                    for (int i = 0; i < queue.size(); i++) {
                        if (queue.get(i).getId() == id) {
                            if (playingIndex > i) {
                                playingIndex--;
                            }
                            queue.remove(i);
                            i--;
                        }
                    }
                    // The pruned list and the adjusted index are wrapped in a new MusicInfo, which
                    // replaces the queue held by PlayQueueManager.
                    MusicInfo music = new MusicInfo(queue, playingIndex);
                    PlayQueueManager.getInstance().setQueue(music);
                }
                // Lyric and recent-play cleanup need a Context, so they are skipped when activity
                // is null, while queue pruning above still runs.
                if (activity != null) {
                    LyricFileUtils.deleteLyric(activity, id);

                    //--- Delete recently played record ---
                    new RecentPlayStore(activity).removeRecent(id);
                }
            }
        });
    }

    /**
     * Extract song ID array
     */
    public static long[] toIds(List<Song> songs) {
        // Returns null for a null list. A null entry becomes -1, so the array keeps the list's
        // length and order; for example, [song with id 5, null] gives [5, -1].
        if (songs == null) return null;
        long[] ids = new long[songs.size()];
        for (int i = 0; i < songs.size(); i++) {
            if (songs.get(i) != null) ids[i] = songs.get(i).getId();
            else ids[i] = -1;
        }

        return ids;
    }

    /**
     * Single song delete confirmation
     */
    public static void deleteSong(Activity activity, Song song) {
        // Wraps the single song in a list so it goes through the same flow and gets the singular
        // dialog message.
        List<Song> songs = new ArrayList<>();
        songs.add(song);
        deleteSongs(activity, songs);
    }

    /**
     * Multi song delete confirmation (without callback)
     */
    public static void deleteSongs(Activity activity, List<Song> songs) {
        // No callback is passed, so the caller learns the outcome only from the toast and the
        // broadcasts.
        confirmDeleteSongs(activity, songs, null);
    }

    /**
     * Multi song delete confirmation (with callback)
     * On Android 11+ the deletion starts directly, below Android 11 it starts after a confirmation dialog.
     *
     * @param activity      context
     * @param songs         list of songs to delete
     * @param deleteCallback deletion result callback
     */
    public static void confirmDeleteSongs(Activity activity, List<Song> songs,
                                          DeleteCallback deleteCallback) {
        // Nothing happens, not even a dialog, when the activity or the list is missing or the list
        // is empty.
        if (activity == null || songs == null || songs.size() <= 0) return;

        // The ids are taken here, so a confirmed dialog deletes the songs as they were when it
        // opened, even if the list changes later.
        long[] ids = toIds(songs);

        // Build.VERSION_CODES.R is Android 11 (API 30).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Android 11+ deletes without the confirmation dialog
            deleteSongsByIds(activity, ids, deleteCallback);
        } else {
            //--- Confirmation ---
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(R.string.delete);
            // One song gets the singular question; two or more get the plural one.
            builder.setMessage(songs.size() == 1
                    ? R.string.music_eq_delete_song_q
                    : R.string.music_eq_delete_songs_q);
            builder.setNegativeButton(R.string.cancel_s, null);
            builder.setPositiveButton(R.string.comfirms, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    deleteSongsByIds(activity, ids, deleteCallback);
                }
            });
            builder.show();
        }
    }

    /**
     * Single playlist delete confirmation
     */
    public static void confirmDeletePlaylist(Activity activity, long playlistId) {
        if (activity == null) return;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.delete);
        builder.setMessage(R.string.delete_playlist_tip);
        builder.setNegativeButton(R.string.cancel_s, null);
        builder.setPositiveButton(R.string.comfirms, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //--- Delete playlist ---
                ((MusicPlaylistUtils) null).deletePlaylist(activity, playlistId);
                ToastUtils.showToast(activity, R.string.music_eq_msg_delete_playlist_ok);
                activity.sendBroadcast(new Intent("cn.voilet.musicplaypro.UPDATE_PLAYLIST"));
            }
        });
        builder.show();
    }

    /**
     * Multi playlist delete confirmation
     */
    public static void confirmDeletePlaylists(Activity activity, List<Playlist> playlists,
                                              DeleteCallback deleteCallback) {
        // No activity, or a null or empty playlist list, returns before any dialog is built.
        if (activity == null || playlists == null || playlists.isEmpty()) return;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.delete);
        builder.setMessage(R.string.delete_playlist_tip);
        builder.setNegativeButton(R.string.cancel_s, null);
        builder.setPositiveButton(R.string.comfirms, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // On confirmation the callback is told true before the loop below deletes the
                // playlists.
                if (deleteCallback != null) {
                    deleteCallback.onResult(true);
                }
                for (Playlist playlist : playlists) {
                    //--- Delete playlist ---
                    ((MusicPlaylistUtils) null).deletePlaylist(activity, playlist.getId());
                }
                ToastUtils.showToast(activity, R.string.music_eq_msg_delete_playlist_ok);
                activity.sendBroadcast(new Intent("cn.voilet.musicplaypro.UPDATE_PLAYLIST"));
            }
        });

        builder.show();
    }

    /**
     * Passes the edit to LyricFileUtils. On success, the title, artist and album that the callback
     * returns (its parameters shadow the ones passed in here) are copied onto every queued Song
     * with the same id, and a toast and a change broadcast follow. A failed result changes nothing
     * and shows nothing.
     */
    public static void updateSongInfo(Activity activity, long songId, String title,
                                      String artist, String album, String resource) {
        //--- Update song information ---
        LyricFileUtils.updateSongInfo(activity, songId, title, artist, album, resource,
                new SongInfoCallback() {
                    @Override
                    public void onResult(boolean success, long updatedId, String title, String artist, String album) {
                        if (success) {
                            List<Song> time = PlaybackController.getPlayQueue();
                            if (time != null) {
                                for (Song song : time) {
                                    if (song.getId() == songId) {
                                        song.setTitle(title);
                                        song.setArtist(artist);
                                        song.setAlbum(album);
                                    }
                                }
                            }
                            if (activity != null) {
                                ToastUtils.showToast(activity, R.string.modify_name_success);
                                activity.sendBroadcast(new Intent("cn.voilet.musicplaypro.CHANGE_MUSIC_INFO"));
                            }
                        }
                    }
                });
    }

    /**
     * Deletion result callback, used to notify the caller whether the deletion operation is successful
     */
    public interface DeleteCallback {
        /**
         * Called with true on success and false when song deletion fails; the playlist deletion
         * paths only ever pass true.
         */
        void onResult(boolean success);
    }
}
