/*
 * Implements VideoStoreDatabase for Room. The open helper's callback creates five tables at schema
 * version 1, three of them from one shared column list, and registers each opened database with
 * the invalidation tracker. The tracker and clearAllTables both walk TABLES, so a new table has to
 * appear there as well as in onCreate. Each DAO accessor builds its DAO on the first call and
 * reuses it afterwards, and video and network_video share the VideoDao class under different table
 * names.
 */
package com.fenvaro.videostore.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;

/**
 * The schema and DAOs of VideoStoreDatabase, in the place where Room's builder looks for them.
 */
public final class VideoStoreDatabase_Impl extends VideoStoreDatabase {

    /**
     * Every entry must name a table created in onCreate, because the invalidation tracker watches
     * these names and clearAllTables deletes from each of them.
     */
    private static final String[] TABLES = {"video", "playlist", "videoPlayList", "private_video", "network_video"};

    /**
     * One column list for video, private_video and network_video, so rows have the same shape in
     * all three. The concatenation writes Long.MIN_VALUE as -9223372036854775808, the smallest
     * SQLite integer, as last_watch_time's default.
     */
    private static final String VIDEO_COLUMNS = "(`video_id` INTEGER PRIMARY KEY NOT NULL, `uri` TEXT, "
            + "`path` TEXT, `display_name` TEXT, `title` TEXT, `extension` TEXT, "
            + "`size` INTEGER NOT NULL DEFAULT 0, `duration` INTEGER NOT NULL DEFAULT 0, "
            + "`width` INTEGER NOT NULL DEFAULT 0, `height` INTEGER NOT NULL DEFAULT 0, "
            + "`mime_type` TEXT, `date_taken` INTEGER NOT NULL DEFAULT 0, "
            + "`date_modified` INTEGER NOT NULL DEFAULT 0, `folder_name` TEXT, `folder_path` TEXT, "
            + "`recent_added` INTEGER NOT NULL DEFAULT 0, `thumbnail` TEXT NOT NULL DEFAULT '', "
            + "`is_private_video` INTEGER NOT NULL DEFAULT 0, `last_watch_time` INTEGER NOT NULL DEFAULT "
            + Long.MIN_VALUE + ", `last_playback_time` INTEGER NOT NULL DEFAULT 0, "
            + "`is_encrypted` INTEGER NOT NULL DEFAULT 0, `original_name` TEXT, `original_uri` TEXT, "
            + "`play_count` INTEGER NOT NULL DEFAULT 0, `progress` INTEGER NOT NULL DEFAULT 0)";

    private volatile VideoDao videoDao;
    private volatile PlaylistDao playlistDao;
    private volatile VideoPlaylistDao videoPlaylistDao;
    private volatile PrivateVideoDao privateVideoDao;
    private volatile VideoDao networkVideoDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // 1 is the schema version that the helper records and compares on open.
        SupportSQLiteOpenHelper.Callback callback = new SupportSQLiteOpenHelper.Callback(1) {
            @Override
            public void onCreate(SupportSQLiteDatabase db) {
                // IF NOT EXISTS lets onCreate run against a file that already holds some of these
                // tables without failing.
                db.execSQL("CREATE TABLE IF NOT EXISTS `video` " + VIDEO_COLUMNS);
                db.execSQL("CREATE TABLE IF NOT EXISTS `private_video` " + VIDEO_COLUMNS);
                db.execSQL("CREATE TABLE IF NOT EXISTS `network_video` " + VIDEO_COLUMNS);
                // With AUTOINCREMENT, SQLite never reuses a pId or lId, even after rows are
                // deleted or clearAllTables empties the table.
                db.execSQL("CREATE TABLE IF NOT EXISTS `playlist` (`pId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
                        + "`title` TEXT NOT NULL, `iconPath` TEXT, `videoCount` INTEGER NOT NULL, "
                        + "`videoSize` INTEGER NOT NULL, `updateTime` INTEGER NOT NULL)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `videoPlayList` (`lId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
                        + "`vId` INTEGER NOT NULL, `pId` INTEGER NOT NULL, `updateTime` INTEGER NOT NULL)");
            }

            @Override
            public void onUpgrade(SupportSQLiteDatabase db, int oldVersion, int newVersion) {
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // Room runs its queries through mDatabase, and the tracker has to be set up on
                // every open before it can report changes to the TABLES.
                mDatabase = db;
                internalInitInvalidationTracker(db);
            }
        };
        // The configuration's helper factory is given the database name from the builder and the
        // callback above.
        return configuration.sqliteOpenHelperFactory.create(
                SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                        .name(configuration.name).callback(callback).build());
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // There are no shadow tables and no views, so the tracker watches only the five names in
        // TABLES.
        return new InvalidationTracker(this, new HashMap<>(0), new HashMap<>(0), TABLES);
    }

    @Override
    public void clearAllTables() {
        SupportSQLiteDatabase db = getOpenHelper().getWritableDatabase();
        // All deletes share one transaction, so a failure part-way rolls back and leaves every
        // table as it was. endTransaction in finally always closes the transaction.
        beginTransaction();
        try {
            for (String table : TABLES) {
                db.execSQL("DELETE FROM `" + table + "`");
            }
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }

    @Override
    public VideoDao videoDao() {
        // This VideoDao is constructed with the video table name. networkVideoDao builds a
        // separate one with network_video.
        if (videoDao == null) videoDao = new VideoDao(this, "video");
        return videoDao;
    }

    @Override
    public PlaylistDao playlistDao() {
        if (playlistDao == null) playlistDao = new PlaylistDaoImpl(this);
        return playlistDao;
    }

    @Override
    public VideoPlaylistDao videoPlaylistDao() {
        if (videoPlaylistDao == null) videoPlaylistDao = new VideoPlaylistDao(this);
        return videoPlaylistDao;
    }

    @Override
    public PrivateVideoDao privateVideoDao() {
        if (privateVideoDao == null) privateVideoDao = new PrivateVideoDao(this);
        return privateVideoDao;
    }

    @Override
    public VideoDao networkVideoDao() {
        if (networkVideoDao == null) networkVideoDao = new VideoDao(this, "network_video");
        return networkVideoDao;
    }
}
