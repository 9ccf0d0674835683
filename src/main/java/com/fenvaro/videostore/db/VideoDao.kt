/*
 * Maps VideoItem to and from rows by hand. toValues lists the columns written, and fromCursor
 * fills whichever of those columns a result contains, so the same reader serves full rows and
 * queries that add counts. Single-row lookups take the first match or null. The LiveData methods
 * come from Room's invalidation tracker and rerun their query whenever one of the named tables
 * changes. The table name is a constructor argument, so PrivateVideoDao runs the same code on
 * private_video.
 */
package com.fenvaro.videostore.db

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import androidx.lifecycle.LiveData
import androidx.room.RoomDatabase
import androidx.sqlite.db.SimpleSQLiteQuery
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteQuery
import app.playlist.VideoItem

/**
 * Reads and writes rows of the video table. Writes run in a Room transaction, so observed queries
 * are refreshed after them.
 */
open class VideoDao(protected val database: RoomDatabase, private val table: String = "video") {

    /**
     * Only the id is bound as a parameter; the table name is part of the SQL text.
     */
    fun getVideoById(id: Long): VideoItem? =
        query("SELECT * FROM $table WHERE video_id = ?", id).firstOrNull()

    /**
     * The LiveData recomputes through getVideoById on every change to this table, emitting null
     * when no row has the id, despite the non-null element type.
     */
    fun getById(id: Long): LiveData<VideoItem> =
        database.invalidationTracker.createLiveData(arrayOf(table), false) { getVideoById(id) }

    fun getByUri(uri: String): LiveData<VideoItem> =
        database.invalidationTracker.createLiveData(arrayOf(table), false) {
            query("SELECT * FROM $table WHERE uri = ?", uri).firstOrNull()
        }

    /**
     * Rows whose last_watch_time equals Long.MIN_VALUE are excluded, so they never count as the
     * latest. isPrivate is compared with is_private_video, which is stored from a boolean, so 1 or
     * 0.
     */
    fun getLatest(isPrivate: Int): VideoItem? = query(
        "SELECT * FROM $table WHERE is_private_video = ? AND last_watch_time != ? ORDER BY last_watch_time DESC LIMIT 1",
        isPrivate, Long.MIN_VALUE
    ).firstOrNull()

    fun getAll(): List<VideoItem> = getAllVideos()

    fun getAllVideos(): List<VideoItem> = query("SELECT * FROM $table")

    fun getVideosByFolder(folderPath: String): List<VideoItem> =
        query("SELECT * FROM $table WHERE folder_path = ?", folderPath)

    /**
     * Runs one query per folder and joins the results in the order of the paths given; an empty
     * list runs no query and returns an empty list.
     */
    fun getVideosInFolders(folderPaths: List<String>): List<VideoItem> =
        folderPaths.flatMap { getVideosByFolder(it) }

    /**
     * CONFLICT_REPLACE removes a conflicting existing row and writes this one, so the insert does
     * not fail on a conflict.
     */
    fun insert(video: VideoItem) =
        write { it.insert(table, SQLiteDatabase.CONFLICT_REPLACE, toValues(video)) }

    /**
     * Rewrites every column from the item, video_id included. CONFLICT_ABORT fails this statement
     * on a constraint conflict, and the throw rolls back the enclosing transaction.
     */
    fun update(video: VideoItem) = write {
        it.update(table, SQLiteDatabase.CONFLICT_ABORT, toValues(video), "video_id = ?", arrayOf(video.id))
    }

    fun delete(video: VideoItem) = delete(video.id)

    fun delete(id: Long) = write { it.delete(table, "video_id = ?", arrayOf(id)) }

    /**
     * All deletes run in one transaction, so observers see a single change; an empty list deletes
     * nothing.
     */
    fun deleteVideos(videos: List<VideoItem>) = write { db ->
        videos.forEach { db.delete(table, "video_id = ?", arrayOf(it.id)) }
    }

    /**
     * Only these four columns change; the rest of the row stays as it was.
     */
    fun updateMetadata(id: Long, duration: Long, width: Int, height: Int, thumbnail: String) {
        val values = ContentValues()
        values.put("duration", duration)
        values.put("width", width)
        values.put("height", height)
        values.put("thumbnail", thumbnail)
        write { it.update(table, SQLiteDatabase.CONFLICT_ABORT, values, "video_id = ?", arrayOf(id)) }
    }

    /**
     * Only the title, the display name and the path change, keyed by video_id.
     */
    fun updateRenamed(id: Long, title: String, displayName: String, path: String) {
        val values = ContentValues()
        values.put("title", title)
        values.put("display_name", displayName)
        values.put("path", path)
        write { it.update(table, SQLiteDatabase.CONFLICT_ABORT, values, "video_id = ?", arrayOf(id)) }
    }

    /**
     * The four raw variants all observe only this table. Their query must select columns that
     * fromCursor knows, and a change to any other table does not rerun it.
     */
    fun getVideosRaw(query: SupportSQLiteQuery) = observe(query, table)

    fun getFolderVideosRaw(query: SupportSQLiteQuery) = observe(query, table)

    fun getFoldersRaw(query: SupportSQLiteQuery) = observe(query, table)

    fun searchRaw(query: SupportSQLiteQuery) = observe(query, table)

    /**
     * tables must list every table the query reads, since a table left out does not trigger a
     * rerun; VideoPlaylistDao passes three.
     */
    fun observe(query: SupportSQLiteQuery, vararg tables: String): LiveData<List<VideoItem>> =
        database.invalidationTracker.createLiveData(arrayOf(*tables), false) { read(query) }

    /**
     * The vararg values are bound in order to the ? placeholders.
     */
    private fun query(sql: String, vararg args: Any): List<VideoItem> = read(SimpleSQLiteQuery(sql, args))

    /**
     * use closes the cursor even if fromCursor throws; the list is sized from the cursor's count.
     */
    private fun read(query: SupportSQLiteQuery): List<VideoItem> = database.query(query).use { c ->
        val list = ArrayList<VideoItem>(c.count)
        while (c.moveToNext()) list.add(fromCursor(c))
        list
    }

    /**
     * Public so that VideoPlaylistDao runs its link-table writes the same way. A throw from block
     * rolls back every statement in it.
     */
    fun write(block: (SupportSQLiteDatabase) -> Unit) {
        database.runInTransaction(Runnable { block(database.openHelper.writableDatabase) })
    }

    companion object {
        /**
         * video_id is included, so an insert keeps the item's id. Boolean fields are stored as
         * booleans and read back by fromCursor as getInt != 0.
         */
        fun toValues(v: VideoItem) = ContentValues().apply {
            put("video_id", v.id)
            put("uri", v.uriString)
            put("path", v.path)
            put("display_name", v.displayName)
            put("title", v.title)
            put("extension", v.extension)
            put("size", v.size)
            put("duration", v.duration)
            put("width", v.width)
            put("height", v.height)
            put("mime_type", v.mimeType)
            put("date_taken", v.dateTaken)
            put("date_modified", v.dateModified)
            put("folder_name", v.folderName)
            put("folder_path", v.folderPath)
            put("recent_added", v.isRecentAdded)
            put("thumbnail", v.thumbnail)
            put("is_private_video", v.isPrivateVideo)
            put("last_watch_time", v.lastWatchTime)
            put("last_playback_time", v.lastPlaybackTime)
            put("is_encrypted", v.isEncrypted)
            put("original_name", v.originalName)
            put("original_uri", v.originalUri)
            put("play_count", v.playCount)
            put("progress", v.progress)
        }

        /**
         * col skips any column missing from the cursor, leaving VideoItem's default value, so
         * queries may select any subset of these columns.
         */
        fun fromCursor(c: Cursor): VideoItem {
            val v = VideoItem()
            fun col(name: String, set: (Int) -> Unit) {
                val i = c.getColumnIndex(name)
                if (i >= 0) set(i)
            }
            col("video_id") { v.id = c.getLong(it) }
            col("uri") { v.uriString = c.getString(it) }
            col("path") { v.path = c.getString(it) }
            col("display_name") { v.displayName = c.getString(it) }
            col("title") { v.title = c.getString(it) }
            col("extension") { v.extension = c.getString(it) }
            col("size") { v.size = c.getLong(it) }
            col("duration") { v.duration = c.getLong(it) }
            col("width") { v.width = c.getInt(it) }
            col("height") { v.height = c.getInt(it) }
            col("mime_type") { v.mimeType = c.getString(it) }
            col("date_taken") { v.dateTaken = c.getLong(it) }
            col("date_modified") { v.dateModified = c.getLong(it) }
            col("folder_name") { v.folderName = c.getString(it) }
            col("folder_path") { v.folderPath = c.getString(it) }
            col("recent_added") { v.isRecentAdded = c.getInt(it) != 0 }
            col("thumbnail") { v.thumbnail = c.getString(it) }
            col("is_private_video") { v.isPrivateVideo = c.getInt(it) != 0 }
            col("last_watch_time") { v.lastWatchTime = c.getLong(it) }
            col("last_playback_time") { v.lastPlaybackTime = c.getLong(it) }
            col("is_encrypted") { v.isEncrypted = c.getInt(it) != 0 }
            col("original_name") { v.originalName = c.getString(it) }
            col("original_uri") { v.originalUri = c.getString(it) }
            col("play_count") { v.playCount = c.getInt(it) }
            col("progress") { v.progress = c.getInt(it) }
            // These two columns are never written by toValues; they are filled only when a query
            // computes them.
            col("video_count") { v.videoCount = c.getInt(it) }
            col("video_recent_added_count") { v.recentAddedCount = c.getInt(it) }
            return v
        }
    }
}
