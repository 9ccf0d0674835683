/*
 * Sends one broadcast with a fixed action and no extras; receivers of that action get only the
 * signal that something changed.
 */
package com.fenvaro.musicplayer5.helper.playlist;

import android.content.Context;
import android.content.Intent;

/**
 * Told by the library after it changes a playlist, so that the screens showing playlists reload.
 */
public class PlaylistCallback {
    public void onPlaylistChanged(Context context) {
        context.sendBroadcast(new Intent("cn.voilet.musicplaypro.UPDATE_PLAYLIST"));
    }
}
