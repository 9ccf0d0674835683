/*
 * Typed wrappers over SharedPreferences, all in one private preference file: play mode and play
 * progress use fixed keys, and put/get take any key. getValue and putValue pick the
 * SharedPreferences method from the runtime type of the default or the value, so a read must pass
 * a default of the type that was stored and cast the returned Object back.
 */
package app.musicplayer.ui;

import android.content.Context;
import android.content.SharedPreferences;

public class MusicPrefs {
    private static final String KEY_PLAY_MODE = "play_mode";
    private static final String KEY_PLAY_PROGRESS = "play_progress";
    private static final String DEFAULT_PREF = "MusicPlayer";

    public static void setPlayMode(Context context, int mode) {
        putValue(context, DEFAULT_PREF, KEY_PLAY_MODE, mode);
    }

    public static int getPlayMode(Context context) {
        // The literal 0 boxes to Integer, which selects getInt, so the cast back to Integer always
        // succeeds.
        return (Integer) getValue(context, DEFAULT_PREF, KEY_PLAY_MODE, 0);
    }

    public static void setPlayProgress(Context context, long progress) {
        putValue(context, DEFAULT_PREF, KEY_PLAY_PROGRESS, progress);
    }

    public static long getPlayProgress(Context context) {
        // 0L boxes to Long and selects getLong; a plain 0 would select getInt, which throws on a
        // key stored as a long.
        return (Long) getValue(context, DEFAULT_PREF, KEY_PLAY_PROGRESS, 0L);
    }

    public static void put(Context context, String key, Object value) {
        putValue(context, DEFAULT_PREF, key, value);
    }

    public static Object get(Context context, String key, Object defaultValue) {
        return getValue(context, DEFAULT_PREF, key, defaultValue);
    }

    public static Object getValue(Context context, String prefFileName, String key, Object defaultValue) {
        // Without a context nothing is read and the default comes back unchanged.
        if (context == null) {
            return defaultValue;
        }
        SharedPreferences preferences = context.getSharedPreferences(prefFileName, Context.MODE_PRIVATE);
        // A null default, or one of another type such as Double or a Set, falls through every
        // branch and is returned without reading the file.
        if (defaultValue instanceof String) {
            return preferences.getString(key, (String) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return preferences.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return preferences.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return preferences.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            return preferences.getFloat(key, (Float) defaultValue);
        }
        return defaultValue;
    }

    public static void putValue(Context context, String prefFileName, String key, Object value) {
        if (context == null) {
            return;
        }
        SharedPreferences preferences = context.getSharedPreferences(prefFileName, Context.MODE_PRIVATE);
        // Each branch opens its own editor and applies asynchronously; a null value or an
        // unsupported type writes nothing.
        if (value instanceof String) {
            preferences.edit().putString(key, (String) value).apply();
        } else if (value instanceof Boolean) {
            preferences.edit().putBoolean(key, (Boolean) value).apply();
        } else if (value instanceof Integer) {
            preferences.edit().putInt(key, (Integer) value).apply();
        } else if (value instanceof Long) {
            preferences.edit().putLong(key, (Long) value).apply();
        } else if (value instanceof Float) {
            preferences.edit().putFloat(key, (Float) value).apply();
        }
    }
}
