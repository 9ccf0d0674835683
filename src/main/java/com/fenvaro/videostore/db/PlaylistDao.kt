/*
 * Suspending reads and writes of Playlist rows, plus one LiveData that follows the whole table;
 * the lookups by id or by title may return null.
 */
package com.fenvaro.videostore.db

import androidx.lifecycle.LiveData
import app.playlist.Playlist

/**
 * The playlist table, as PlaylistDaoImpl implements it.
 */
interface PlaylistDao {
    suspend fun insert(playlist: Playlist)

    suspend fun update(playlist: Playlist)

    suspend fun delete(playlist: Playlist)

    fun observeAllPlaylists(): LiveData<List<Playlist>>

    suspend fun loadAllPlaylists(): List<Playlist>

    suspend fun getPlaylistById(id: Long): Playlist?

    suspend fun getPlaylistByTitle(title: String?): Playlist?

    suspend fun updatePlaylistTitle(id: Long, title: String?)
}
