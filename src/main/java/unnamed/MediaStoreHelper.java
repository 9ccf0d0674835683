/*
 * Static helpers over the external audio table: a check for an exact title, a scan for numeric
 * suffixes after a title prefix, and an update that asks the user for consent through the activity
 * when Android Q or later refuses it with a recoverable security exception.
 */
package unnamed;

import android.app.Activity;
import android.app.RecoverableSecurityException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.IntentSender;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

/**
 * Media store look-ups of the ringtone cutter from Android Q on.
 */
public class MediaStoreHelper {
    public static boolean nameExists(Context context, String title) {
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media._ID}, MediaStore.Audio.Media.TITLE + "=?",
                new String[]{title}, null)) {
            // A null cursor counts as no match; try-with-resources closes the cursor and skips a
            // null resource.
            return cursor != null && cursor.getCount() > 0;
        }
    }

    /**
     * The numbers that follow the prefix in existing titles: "Song - Tone" gives 0 and
     * "Song - Tone4" gives 4. Null when there are none.
     */
    public static int[] findToneNumbers(Context context, String prefix) {
        List<Integer> numbers = new ArrayList<>();
        // Appending % to the prefix makes a LIKE pattern, so every title that starts with the
        // prefix comes back.
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media.TITLE}, MediaStore.Audio.Media.TITLE + " LIKE ?",
                new String[]{prefix + "%"}, null)) {
            while (cursor != null && cursor.moveToNext()) {
                // The rest after the prefix decides: empty adds 0, all digits add that number, and
                // anything else is skipped; e.g. "Song - Tone12" with prefix "Song - Tone" adds
                // 12, but "Song - Tone (2)" adds nothing.
                String rest = cursor.getString(0).substring(prefix.length());
                if (rest.isEmpty()) {
                    numbers.add(0);
                } else if (rest.matches("\\d+")) {
                    numbers.add(Integer.parseInt(rest));
                }
            }
        }
        if (numbers.isEmpty()) {
            // Returns null rather than an empty array when nothing matched, so callers must check
            // for null.
            return null;
        }
        int[] result = new int[numbers.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = numbers.get(i);
        }
        return result;
    }

    /**
     * A row that another app owns needs the user's consent first: the activity is then asked for
     * it with request 4657 and the update is made again when it is given.
     */
    public static void updateRingtoneFlags(Context context, ContentValues values, ContentResolver resolver, String id, Uri uri) {
        try {
            resolver.update(uri, values, null, null);
        } catch (SecurityException e) {
            // Only a RecoverableSecurityException on Q or later with an activity context is
            // handled; any other SecurityException goes back to the caller.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && e instanceof RecoverableSecurityException
                    && context instanceof Activity) {
                // The exception's user action holds the consent screen, which is started for
                // result with request code 4657; this method then returns without retrying the
                // update.
                IntentSender sender = ((RecoverableSecurityException) e).getUserAction().getActionIntent().getIntentSender();
                try {
                    ((Activity) context).startIntentSenderForResult(sender, 4657, null, 0, 0, 0);
                } catch (IntentSender.SendIntentException ignored) {
                }
            } else {
                throw e;
            }
        }
    }
}
