/*
 * Runs every VideoDao query and write against the private_video table, chosen by the table name it
 * passes up.
 */
package com.fenvaro.videostore.db;

import androidx.room.RoomDatabase;

/**
 * The rows of private videos kept by older versions, which scanVideo moves into the video table.
 */
public class PrivateVideoDao extends VideoDao {

    PrivateVideoDao(RoomDatabase database) {
        super(database, "private_video");
    }
}
