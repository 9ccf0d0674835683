/*
 * Stores the video player's presets in their own SQLite database, in one table keyed by name.
 * getAll reads every row in insertion order into Preset objects, and insert adds a row, throwing
 * when the name is taken. update and delete find the row by the preset's current name. values
 * builds the five band columns shared by insert and update.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/** The video player's equalizer presets, one row per name; a second row of a name is refused. */
public class PresetDao extends SQLiteOpenHelper {
    private static final String TABLE = "video_preset";

    public PresetDao(Context context) {
        super(context, "video_preset.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // name is the primary key, so each name holds at most one row.
        db.execSQL("CREATE TABLE " + TABLE + " (name TEXT PRIMARY KEY NOT NULL UNIQUE, band1 INTEGER, band2 INTEGER,"
                + " band3 INTEGER, band4 INTEGER, band5 INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public List<Preset> getAll() {
        List<Preset> presets = new ArrayList<>();
        // Sorting by rowid returns presets in the order they were inserted. An update keeps the
        // row's rowid, so a renamed preset keeps its place.
        try (Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"name", "band1", "band2", "band3", "band4", "band5"},
                null, null, null, null, "rowid")) {
            while (cursor.moveToNext()) {
                Preset preset = new Preset();
                preset.setName(cursor.getString(0));
                preset.setBand1(cursor.getInt(1));
                preset.setBand2(cursor.getInt(2));
                preset.setBand3(cursor.getInt(3));
                preset.setBand4(cursor.getInt(4));
                preset.setBand5(cursor.getInt(5));
                presets.add(preset);
            }
        }
        return presets;
    }

    /** Throws when a preset of that name is stored already. */
    public void insert(Preset preset) {
        ContentValues values = values(preset);
        values.put("name", preset.getName());
        // insertOrThrow raises an SQLException on a duplicate name, where insert would return -1.
        getWritableDatabase().insertOrThrow(TABLE, null, values);
    }

    /** Gives the stored preset of the preset's name these bands and the new name. */
    public void update(Preset preset, String newName) {
        // The old name goes in the where clause and the new one in the values, so a rename and new
        // levels happen in one statement. If no row has the old name, nothing changes.
        ContentValues values = values(preset);
        values.put("name", newName);
        getWritableDatabase().update(TABLE, values, "name = ?", new String[]{preset.getName()});
    }

    public void delete(Preset preset) {
        // Only the name is used, so the passed preset's band values don't matter.
        getWritableDatabase().delete(TABLE, "name = ?", new String[]{preset.getName()});
    }

    /**
     * Holds only the band columns; each caller adds the name column, taking it from a different
     * place.
     */
    private static ContentValues values(Preset preset) {
        ContentValues values = new ContentValues();
        values.put("band1", preset.getBand1());
        values.put("band2", preset.getBand2());
        values.put("band3", preset.getBand3());
        values.put("band4", preset.getBand4());
        values.put("band5", preset.getBand5());
        return values;
    }
}
