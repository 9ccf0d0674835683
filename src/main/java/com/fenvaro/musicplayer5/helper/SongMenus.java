/*
 * Builds and shows the app's popup menus for a single song, a playlist, a multi-song selection and
 * a queue item, and turns the chosen item into an action. Each method first passes a shared click
 * debounce, then adds items whose numeric ids stand for actions, shows the popup, and only then
 * attaches a listener that switches on those ids. The ids keep the same meaning across menus, such
 * as 7 for delete and 102 for add to queue. Actions hand off to PlaybackController,
 * SongDeleteHelper, the dialog classes and MusicPlaylistUtils, and playlist changes send the
 * UPDATE_PLAYLIST broadcast.
 */
package com.fenvaro.musicplayer5.helper;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;

import cn.voilet.musicplaypro.R;

import com.fenvaro.musicplayer5.repository.PlaylistRepository;
import com.fenvaro.musicplayer5.service.PlaybackController;
import com.fenvaro.musicplayer5.dialog.CoverDialog;
import com.fenvaro.musicplayer5.dialog.CreatePlaylistDialog;
import com.fenvaro.musicplayer5.dialog.ModifyInfoDialog;
import com.fenvaro.musicplayer5.dialog.MusicDetailDialog;
import com.fenvaro.musicplayer5.dialog.PlaylistRenameDialog;
import com.fenvaro.musicplayer5.dialog.WeekPickerDialog;
import com.fenvaro.musicplayer5.fragment.AddToPlaylistDialog;

import app.res.misc.ToastUtils;
import app.data.query.MusicPlaylistUtils;
import app.musicplayer.ui.AdGate;
import app.musicplayer.ui.RingtoneSetter;
import lib.music.app.util.share.ShareUtils;
import lib.music.data.media.store.model.Song;
import lib.music.tools.edit.ActionUtils;

import java.util.ArrayList;
import java.util.List;

public class SongMenus {
    /**
     * Time in milliseconds of the last menu request from any of the four menus; the starting value
     * 0 lets the first request through.
     */
    private static long lastClickTime = 0;

    /**
     * Debounce with a 500 ms window. The timestamp is updated even when a request is refused, so
     * steady rapid taps keep being refused: requests at 1000, 1300 and 1700 ms give allowed,
     * refused (300 ms gap) and refused (400 ms gap).
     */
    public static boolean isClickAllowed() {
        long now = System.currentTimeMillis();
        boolean allowed = now - lastClickTime >= 500;
        lastClickTime = now;
        return allowed;
    }

    public static void showSongMenu(Activity activity, View anchor, Song song) {
        // The debounce runs before the null checks, so even a request that then returns for a null
        // anchor restarts the 500 ms window.
        if (!isClickAllowed()) return;
        if (activity == null || anchor == null) return;
        PopupMenu popup = new PopupMenu(activity, anchor);
        Menu m = popup.getMenu();
        // Every item uses order 0, so items appear in the order they are added; the listener picks
        // the action by id, not by position.
        m.add(0, 102, 0, R.string.add_to_queue);
        m.add(0, 1, 0, R.string.add_playlist);
        m.add(0, 3, 0, R.string.artwork);
        m.add(0, 4, 0, R.string.music_crop);
        m.add(0, 5, 0, R.string.set_ringtone);
        m.add(0, 9, 0, R.string.rename);
        m.add(0, 6, 0, R.string.detail);
        m.add(0, 7, 0, R.string.delete);
        m.add(0, 8, 0, R.string.share);
        // A failure in show() is only logged, and the listener is still attached afterwards.
        try {
            popup.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case 1: {
                        List<Song> list = new ArrayList<>();
                        list.add(song);
                        // The cast requires activity to be an AppCompatActivity, whose support
                        // FragmentManager hosts the dialog fragment.
                        AddToPlaylistDialog.newInstance(list).show(((AppCompatActivity) activity)
                                .getSupportFragmentManager(), "Add2PlaylistDialogFragment");
                    }
                    break;
                    case 3:
                        CoverDialog.newInstance(activity, song).show();
                        break;
                    case 4:
                        // Cropping proceeds only when ActionUtils.checkFile accepts the song's
                        // path. It then runs behind AdGate.showAdThenRun, which pauses playback if
                        // it is running and starts the crop with the song's id, path and duration.
                        if (!ActionUtils.checkFile(activity, song.getPath(), true)) break;

                        //--- Crop ---
                        AdGate.showAdThenRun(activity, () -> {
                            if (PlaybackController.isPlaying()) {
                                PlaybackController.playOrPause();
                            }
                            ActionUtils.startCrop(activity, song.getId(), song.getPath(), song.getDuration());
                        });
                        break;
                    case 5:
                        RingtoneSetter.setAsRingtone(activity, song.getId());
                        break;
                    case 6:
                        MusicDetailDialog.newInstance(activity, song).show();
                        break;
                    case 7:
                        // Goes through SongDeleteHelper, so below Android 11 a confirmation dialog
                        // comes first.
                        SongDeleteHelper.deleteSong(activity, song);
                        break;
                    case 8:
                        ShareUtils.shareFile(activity, song.getPath());
                        break;
                    case 9:
                        ModifyInfoDialog.newInstance(activity, song).show();
                        break;
                    case 102:
                        //--- Add song to queue ---
                        PlaybackController.addToQueue(song);
                        ToastUtils.showToast(activity, R.string.add_to_queue);
                        break;
                    // Reads the target playlist id from the menu item's intent extra, defaulting
                    // to 0. A result above 0 counts as added and triggers a playlist refresh;
                    // otherwise only the is_exist message is shown.
                    case 103:
                        //--- Add song to playlist ---
                        long playlistId = menuItem.getIntent().getLongExtra("playlistId", 0L);
                        long added = MusicPlaylistUtils.addSongToPlaylist(activity, song.getId(), playlistId);
                        if (added > 0) {
                            ToastUtils.showToast(activity, R.string.music_eq_mi_add_to_playlist);
                            activity.sendBroadcast(new Intent("cn.voilet.musicplaypro.UPDATE_PLAYLIST"));
                        } else {
                            ToastUtils.showToast(activity, R.string.is_exist);
                        }
                        break;
                    // Opens the create-playlist dialog with an id array holding just this song's
                    // id.
                    case 101: {
                        //--- Create playlist ---
                        List<Song> list = new ArrayList<>();
                        list.add(song);
                        CreatePlaylistDialog.newInstance(activity, SongDeleteHelper.toIds(list)).show();
                    }
                    break;
                }

                // Returning true marks every click as handled, including ids that no case matches.
                return true;
            }
        });
    }

    /**
     * Playlist id -10000001 also gets an Edit item that opens WeekPickerDialog. Delete and Rename
     * are added only when the playlist is not the one MusicPlaylistUtils reports as current and is
     * neither -10000001 nor -10000002.
     */
    public static void showPlaylistMenu(Activity activity, View anchor, String playlistName, long playlistId) {
        if (!isClickAllowed()) return;
        if (activity == null || anchor == null) return;
        PopupMenu popup = new PopupMenu(activity, anchor);
        Menu m = popup.getMenu();
        if (playlistId == -10000001L) {
            m.add(0, 10, 0, R.string.edit);
        }
        m.add(0, 0, 0, R.string.play);

        if (playlistId != MusicPlaylistUtils.getCurrentPlaylistId(activity) && playlistId != -10000001L && playlistId != -10000002L) {
            m.add(0, 7, 0, R.string.delete);
            m.add(0, 9, 0, R.string.rename);
        }

        try {
            popup.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

        //--- Get playlist song list ---
        List<Song> playlistSongs = PlaylistRepository.getPlaylistSongs(activity, playlistId);
        // playlistSongs was loaded when the menu opened, so Play uses the songs as they were then.
        // A null or empty list shows a no-songs toast instead of playing.
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case 7:
                        // Playlist deletion always goes through the confirmation dialog, whatever
                        // the Android version, unlike song deletion.
                        SongDeleteHelper.confirmDeletePlaylist(activity, playlistId);
                        break;
                    case 9:
                        PlaylistRenameDialog.newInstance(activity, playlistName, playlistId).show();
                        break;
                    case 0:
                        if (playlistSongs != null && playlistSongs.size() > 0) {
                            PlaybackController.playList(playlistSongs, 0);
                        } else {
                            ToastUtils.showToast(activity, R.string.music_eq_tab_pl_detail_no_song);
                        }
                        break;
                    case 10:
                        WeekPickerDialog.newInstance(activity).show();
                        break;
                }
                return true;
            }
        });
    }

    public static void showMultiSongMenu(Activity activity, View anchor, List<Song> songs) {
        if (!isClickAllowed()) return;
        if (activity == null || anchor == null) return;
        PopupMenu popup = new PopupMenu(activity, anchor);
        Menu m = popup.getMenu();
        m.add(0, 0, 0, R.string.play);
        m.add(0, 102, 0, R.string.add_to_queue);
        m.add(0, 1, 0, R.string.add_playlist);
        m.add(0, 7, 0, R.string.delete);

        try {
            popup.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The popup is already showing when a null or empty list returns here, so its items then
        // have no listener and picking one runs no action.
        if (songs == null || songs.size() <= 0) {
            return;
        }
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case 0:
                        PlaybackController.playList(songs, 0);
                        break;
                    case 1:
                        AddToPlaylistDialog.newInstance(songs).show(((AppCompatActivity) activity)
                                .getSupportFragmentManager(), "Add2PlaylistDialogFragment");
                        break;
                    case 7:
                        // Deletion shows the plural message when more than one song is selected.
                        SongDeleteHelper.deleteSongs(activity, songs);
                        break;
                    case 102:
                        //--- Add song to queue ---
                        PlaybackController.addAllToQueue(songs);
                        ToastUtils.showToast(activity, R.string.add_to_queue);
                        break;
                    // Adds all the selected ids in one call; as in the single-song menu, a result
                    // above 0 counts as added.
                    case 103: {
                        //--- Add song to playlist ---
                        long playlistId = menuItem
                                .getIntent().getLongExtra("playlistId", 0L);
                        long id = MusicPlaylistUtils.addSongsToPlaylist(activity, SongDeleteHelper.toIds(songs), playlistId);
                        if (id > 0) {
                            ToastUtils.showToast(activity, R.string.music_eq_mi_add_to_playlist);
                            activity.sendBroadcast(new Intent("cn.voilet.musicplaypro.UPDATE_PLAYLIST"));
                        } else {
                            ToastUtils.showToast(activity, R.string.is_exist);
                        }
                    }
                    break;
                    case 101: {
                        //--- Create playlist ---
                        CreatePlaylistDialog.newInstance(activity, SongDeleteHelper.toIds(songs)).show();
                    }
                    break;
                }

                return true;
            }
        });
    }

    /**
     * Menu for one row of a list: songs and position identify the row, and playlistId is the list
     * it belongs to. Remove from playlist is added only when from is 1 and playlistId is neither
     * -10000001 nor -10000002.
     */
    public static void showQueueItemMenu(Activity activity, View anchor, List<Song> songs, int position, long playlistId, int from) {
        if (!isClickAllowed()) return;
        if (activity == null || anchor == null) return;
        PopupMenu popup = new PopupMenu(activity, anchor);
        Menu m = popup.getMenu();
        m.add(0, 0, 0, R.string.play);
        m.add(0, 102, 0, R.string.add_to_queue);
        m.add(0, 1, 0, R.string.add_playlist);
        if (from == 1 && playlistId != -10000001L && playlistId != -10000002L) {
            m.add(0, 2, 0, R.string.remove_from_playlist);
        }
        m.add(0, 3, 0, R.string.artwork);
        m.add(0, 4, 0, R.string.music_crop);
        m.add(0, 5, 0, R.string.set_ringtone);
        m.add(0, 9, 0, R.string.rename);
        m.add(0, 6, 0, R.string.detail);
        m.add(0, 7, 0, R.string.delete);
        m.add(0, 8, 0, R.string.share);
        try {
            popup.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Returns after showing when songs is null or position is past its end, leaving the items
        // without an action; otherwise the row's song is fixed before the listener is built.
        if (songs == null || position >= songs.size()) {
            return;
        }
        Song song = songs.get(position);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case 0:
                        // Play toggles play and pause when this row's song is already current,
                        // compared by id; otherwise the whole list starts playing from this row.
                        if (PlaybackController.getCurrentSong() != null
                                && PlaybackController.getCurrentSong().getId() == song.getId()) {
                            PlaybackController.playOrPause();
                        } else {
                            PlaybackController.playList(songs, position);
                        }
                        break;
                    case 1: {
                        List<Song> list = new ArrayList<>();
                        list.add(song);
                        AddToPlaylistDialog.newInstance(list).show(((AppCompatActivity) activity)
                                .getSupportFragmentManager(), "Add2PlaylistDialogFragment");
                    }
                    break;
                    case 2: {
                        // Removes this song's id from playlistId; a count of 0 means nothing was
                        // removed, and no toast or broadcast follows.
                        int deleteCount = MusicPlaylistUtils.removeFromPlaylist(activity, song.getId(), playlistId);
                        if (deleteCount > 0) {
                            ToastUtils.showToast(activity, R.string.remove_success);
                            activity.sendBroadcast(new Intent("cn.voilet.musicplaypro.UPDATE_PLAYLIST"));
                        }
                    }
                    break;
                    case 3:
                        CoverDialog.newInstance(activity, song).show();
                        break;
                    case 4:
                        if (!ActionUtils.checkFile(activity, song.getPath(), true)) break;
                        //--- Crop ---
                        AdGate.showAdThenRun(activity, () -> {
                            if (PlaybackController.isPlaying()) {
                                PlaybackController.playOrPause();
                            }
                            ActionUtils.startCrop(activity, song.getId(), song.getPath(), song.getDuration());
                        });
                        break;
                    case 5:
                        RingtoneSetter.setAsRingtone(activity, song.getId());
                        break;
                    case 6:
                        MusicDetailDialog.newInstance(activity, song).show();
                        break;
                    case 7:
                        SongDeleteHelper.deleteSong(activity, song);
                        break;
                    case 8:
                        ShareUtils.shareFile(activity, song.getPath());
                        break;
                    case 9:
                        ModifyInfoDialog.newInstance(activity, song).show();
                        break;
                    case 101: {
                        //--- Create playlist ---
                        List<Song> list = new ArrayList<>();
                        list.add(song);
                        CreatePlaylistDialog.newInstance(activity, SongDeleteHelper.toIds(list)).show();
                    }
                    break;
                    case 102:
                        //--- Add song to queue ---
                        PlaybackController.addToQueue(song);
                        ToastUtils.showToast(activity, R.string.add_to_queue);
                        break;
                    // The local playlistId declared here shadows the method parameter, so the
                    // target playlist comes from the item's intent extra, not from the list the
                    // menu was opened for.
                    case 103: {
                        //--- Add song to playlist ---
                        long playlistId = menuItem
                                .getIntent().getLongExtra("playlistId", 0L);
                        long id = MusicPlaylistUtils.addSongToPlaylist(activity, song.getId(), playlistId);
                        if (id > 0) {
                            ToastUtils.showToast(activity, R.string.music_eq_mi_add_to_playlist);
                            activity.sendBroadcast(new Intent("cn.voilet.musicplaypro.UPDATE_PLAYLIST"));
                        } else {
                            ToastUtils.showToast(activity, R.string.is_exist);
                        }
                    }
                    break;
                }

                return true;
            }
        });
    }
}
