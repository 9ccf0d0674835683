/*
 * Keeps presets in one SQLite table of id, name and level text. Every method opens the database,
 * runs one query or change, then closes the helper in finally, so no connection stays open between
 * calls. Only schema version 1 exists.
 */
package lib.audio.effect.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import lib.audio.effect.model.PresetItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's saved equalizer presets, oldest first.
 */
public class PresetDatabase extends SQLiteOpenHelper {

    private static final String TABLE = "presets";

    public PresetDatabase(Context context) {
        // The default file. The second constructor lets another file hold a separate list.
        this(context, "eq_presets.db");
    }

    public PresetDatabase(Context context, String name) {
        super(context, name, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // With AUTOINCREMENT, the id of a deleted preset is never given to a new one. name and
        // levels refuse null.
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL, levels TEXT NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Subclasses override this to fill the list with their own PresetItem subtype.
     */
    protected PresetItem newItem() {
        return new PresetItem();
    }

    public List<PresetItem> getAllPresets() {
        List<PresetItem> presets = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"_id", "name", "levels"},
                null, null, null, null, "_id")) {
            while (cursor.moveToNext()) {
                PresetItem item = newItem();
                // The column indexes follow the order of the projection above.
                item.setId(cursor.getInt(0));
                item.setName(cursor.getString(1));
                item.setLevelsJson(cursor.getString(2));
                presets.add(item);
            }
        } finally {
            // The cursor is closed before this runs, because try-with-resources closes it before
            // the finally block.
            close();
        }
        return presets;
    }

    /**
     * The new preset's id, or -1 when it could not be stored.
     */
    public int insertPreset(PresetItem item) {
        ContentValues values = new ContentValues();
        values.put("name", item.getName());
        values.put("levels", item.getLevelsJson());
        try {
            // SQLiteDatabase.insert returns the new row id, or -1 on failure, such as a null name
            // or null levels breaking NOT NULL.
            return (int) getWritableDatabase().insert(TABLE, null, values);
        } finally {
            close();
        }
    }

    public void deletePreset(int id) {
        try {
            // Deleting an id that does not exist changes nothing and raises no error.
            getWritableDatabase().delete(TABLE, "_id = ?", new String[]{String.valueOf(id)});
        } finally {
            close();
        }
    }

    public void renamePreset(int id, String name) {
        ContentValues values = new ContentValues();
        // Only the name changes; the stored levels stay as they were.
        values.put("name", name);
        try {
            getWritableDatabase().update(TABLE, values, "_id = ?", new String[]{String.valueOf(id)});
        } finally {
            close();
        }
    }
}
