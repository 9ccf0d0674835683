/*
 * Keeps the recently played list in the recently_play table. addRecent removes any existing rows
 * for the id and then inserts a fresh one, so each id appears once, at the newest _ID.
 * getRecentIds reads up to 100 ids, newest first. Each write opens a database, stores the handle
 * in the shared database field, and closes it in a finally block. Any exception is printed and
 * swallowed.
 */
package app.data.recent;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class RecentPlayStore {
   private MusicDatabaseHelper helper;
   /**
    * Reassigned on each call to the handle that call opened. The write methods close it when they
    * finish.
    */
   private SQLiteDatabase database;

   public RecentPlayStore(Context context) {
      this.helper = new MusicDatabaseHelper(context);
   }

   public void removeRecent(long musicId) {
      try {
         this.database = this.helper.getWritableDatabase();
         // Deletes every row with this musicId, so several rows for the same id are all removed.
         this.database.delete("recently_play", "musicId = ?", new String[]{String.valueOf(musicId)});
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         if (this.database != null) {
            this.database.close();
         }

      }

   }

   public void addRecent(long musicId) {
      // Removing first means replaying a song moves it to the top instead of adding a second row.
      this.removeRecent(musicId);
      ContentValues values = new ContentValues();
      values.put("musicId", musicId);

      try {
         this.database = this.helper.getWritableDatabase();
         this.database.insert("recently_play", "0", values);
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         if (this.database != null) {
            this.database.close();
         }

      }

   }

   public long[] getRecentIds() {
      long[] musicIds = null;
      Cursor cursor = null;

      readIds: {
         try {
            this.database = this.helper.getReadableDatabase();
            // Sorting by "_ID DESC" with limit "100" returns the most recently added rows first,
            // at most 100 of them.
            cursor = this.database.query("recently_play", null, null, null, null, null, "_ID DESC", "100");
            if (cursor == null) {
               break readIds;
            }

            // The array is sized from the cursor count, so its length matches the rows returned
            // and never exceeds 100.
            musicIds = new long[cursor.getCount()];
            int idx = 0;

            while(cursor.moveToNext()) {
               musicIds[idx] = cursor.getLong(cursor.getColumnIndexOrThrow("musicId"));
               ++idx;
            }
         } catch (Exception e) {
            e.printStackTrace();
            // After a failure the method returns whatever musicIds holds: null if the error came
            // before the array was made, otherwise a partly filled array.
            break readIds;
         } finally {
            if (cursor != null) {
               cursor.close();
            }

         }

         return musicIds;
      }

      // Reached only through a break: a null cursor leaves musicIds null, and a failure leaves it
      // as described above.
      return musicIds;
   }
}
