/*
 * SQLite helper for the "MusicDB.db" file at schema version 1. Its single table, recently_play,
 * pairs an autoincrementing _ID with a required musicId.
 */
package app.data.recent;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MusicDatabaseHelper extends SQLiteOpenHelper {

    public MusicDatabaseHelper(Context context) {
        // The null factory selects the default cursor factory. The version number 1 decides when
        // onUpgrade would be called.
        super(context, "MusicDB.db", null, 1);
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public void onCreate(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder();
        // IF NOT EXISTS keeps the statement from failing if the table is already there.
        sb.append("create table IF NOT EXISTS ");
        sb.append("recently_play");
        sb.append("(");
        // The autoincrementing _ID records insertion order, which RecentPlayStore sorts on
        // descending to get the newest plays first.
        sb.append("_ID INTEGER PRIMARY KEY AUTOINCREMENT,");
        sb.append("musicId");
        sb.append(" integer not null");
        sb.append(")");
        // The assembled statement is "create table IF NOT EXISTS recently_play(_ID INTEGER PRIMARY
        // KEY AUTOINCREMENT,musicId integer not null)".
        db.execSQL(sb.toString());
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
