/*
 * Wraps the preferences file named after the package plus "_preferences". Reads go straight to it,
 * and each write is applied asynchronously with apply().
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's default preferences. */
public class AppPreferences {
    private final SharedPreferences preferences;

    private AppPreferences(Context context) {
        preferences = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    /**
     * Builds a new wrapper on every call and caches none, but all of them open the same file.
     */
    public static AppPreferences getInstance(Context context) {
        return new AppPreferences(context);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    /** Keeps a number, a flag or a text under the key. */
    public void put(String key, Object value) {
        // Long, Integer and Boolean keep their own type. Anything else, such as a Float, is stored
        // as its String.valueOf text, so 1.5f becomes "1.5". Null passes null to putString, which
        // SharedPreferences treats as removing the key.
        if (value instanceof Long) {
            preferences.edit().putLong(key, (Long) value).apply();
        } else if (value instanceof Integer) {
            preferences.edit().putInt(key, (Integer) value).apply();
        } else if (value instanceof Boolean) {
            preferences.edit().putBoolean(key, (Boolean) value).apply();
        } else {
            putString(key, value == null ? null : String.valueOf(value));
        }
    }
}
