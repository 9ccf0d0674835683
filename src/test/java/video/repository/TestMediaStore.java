/*
 * An in-memory ContentProvider for the media authority. install clears the VideoStoreDatabase and
 * then registers the provider. addVideo writes a zero-filled file, registers its content stream on
 * the shadow resolver and appends a row in COLUMNS order. query, update and delete work on that
 * row list, and update values are kept for tests to inspect.
 */
package video.repository;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import static org.robolectric.Shadows.shadowOf;

import android.provider.MediaStore;

import com.fenvaro.videostore.db.VideoStoreDatabase;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** The "media" provider of a test: the video rows and files that the test made. */
public class TestMediaStore extends ContentProvider {

    /**
     * query copies row arrays exactly as they are, so addVideo must build them in this column
     * order.
     */
    static final String[] COLUMNS = {"_id", "_data", "_display_name", "_size", "duration", "width",
            "height", "mime_type", "datetaken", "date_added", "date_modified", "title"};

    final List<Object[]> rows = new ArrayList<>();
    final List<ContentValues> updates = new ArrayList<>();

    /** Installs an empty media provider and empties the video store. */
    public static TestMediaStore install() throws InterruptedException {
        // Runs off the test's main thread and is joined, so the tables are empty before the
        // provider is built.
        Thread clear = new Thread(() -> VideoStoreDatabase.getInstance(RuntimeEnvironment.getApplication()).clearAllTables());
        clear.start();
        clear.join();
        return Robolectric.buildContentProvider(TestMediaStore.class).create("media").get();
    }

    /** Writes a small file at path and adds its row; the file name gives the title. */
    public void addVideo(long id, File file, long size, long modified) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[(int) size]);
        }
        // read through the shadow: a provider's file descriptor needs java.io opened to Robolectric
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(
                ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id),
                () -> new ByteArrayInputStream(new byte[(int) size]));
        String name = file.getName();
        // For example, cat.mp4 gives the mime type video/mp4 and the title cat. Duration and the
        // 640x360 size are fixed, and date_added is 0; a name with no dot makes substring throw.
        rows.add(new Object[]{id, file.getPath(), name, size, 60000L, 640, 360,
                name.endsWith(".avi") ? "video/avi" : "video/mp4", System.currentTimeMillis(), 0L, modified,
                name.substring(0, name.lastIndexOf('.'))});
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        MatrixCursor cursor = new MatrixCursor(COLUMNS);
        for (Object[] row : rows) {
            if (isRow(uri, row)) cursor.addRow(row);
        }
        return cursor;
    }

    /**
     * A URI ending in digits matches only the row with that _id; any other URI matches all rows.
     */
    private static boolean isRow(Uri uri, Object[] row) {
        String last = uri.getLastPathSegment();
        return !last.matches("\\d+") || Long.parseLong(last) == (Long) row[0];
    }

    @Override
    public String getType(Uri uri) {
        return "video/mp4";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // No row is added here. With four videos the result ends in 1004, the URI that
        // VideoDataSourceTest registers an output stream for.
        return ContentUris.withAppendedId(uri, 1000 + rows.size());
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        // Removes the row whose _id, as text, equals args[0]; null args remove nothing.
        return rows.removeIf(row -> args != null && String.valueOf(row[0]).equals(args[0])) ? 1 : 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        // The values are kept even when no row matches, so tests can read what was attempted.
        updates.add(values);
        for (Object[] row : rows) {
            if (isRow(uri, row)) return 1;
        }
        return 0;
    }
}
