/*
 * Checks SAFUtils against a small documents provider that serves a temporary folder as a card
 * tree. The test first grants the tree, then deletes one file and renames another through
 * SAFUtils, and checks the results on the real file system. FolderProvider maps each document id
 * "card:<relative path>" onto files under root. It answers child listings and single-document
 * queries, and it handles the delete and rename requests that arrive through call. SAFUtils is a
 * shared object whose SD path is set to the same root, so a plain file path and a document id both
 * point at the same file.
 */
package app.res.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.DocumentsContract;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.io.File;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SAFUtilsTest {
    /**
     * Static because Robolectric builds the provider itself; the test sets root before creating
     * the provider, and the provider reads it on every request.
     */
    static File root;

    /** A documents provider over the folder root; document ids are "card:" and the path below it. */
    public static class FolderProvider extends ContentProvider {
        /**
         * Everything after the first colon is taken as a path below root: "card:" maps to root
         * itself and "card:album/x.mp3" maps to root/album/x.mp3.
         */
        private File file(String id) {
            String path = id.substring(id.indexOf(':') + 1);
            return path.isEmpty() ? root : new File(root, path);
        }

        /**
         * Fills only the id, display name and MIME type columns of the requested projection, and
         * leaves any other column null; every non-directory is reported as "audio/mpeg".
         */
        private void row(MatrixCursor cursor, String[] projection, String id) {
            Object[] values = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                if (DocumentsContract.Document.COLUMN_DOCUMENT_ID.equals(projection[i])) {
                    values[i] = id;
                } else if (DocumentsContract.Document.COLUMN_DISPLAY_NAME.equals(projection[i])) {
                    values[i] = file(id).getName();
                } else if (DocumentsContract.Document.COLUMN_MIME_TYPE.equals(projection[i])) {
                    values[i] = file(id).isDirectory() ? DocumentsContract.Document.MIME_TYPE_DIR : "audio/mpeg";
                }
            }
            cursor.addRow(values);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            String id = DocumentsContract.getDocumentId(uri);
            // A child-documents URI ends in the "children" segment, so such a query lists the
            // folder's entries; any other URI describes the single document itself.
            if ("children".equals(uri.getLastPathSegment())) {
                // list returns null for a missing path or a plain file, and that case is read as
                // having no children.
                String[] names = file(id).list();
                for (String name : names == null ? new String[0] : names) {
                    // A child of the root id "card:" becomes "card:song.mp3", while a child of
                    // "card:album" becomes "card:album/x.mp3", so ids never hold a leading slash.
                    row(cursor, projection, id.endsWith(":") ? id + name : id + "/" + name);
                }
            } else {
                row(cursor, projection, id);
            }
            return cursor;
        }

        /**
         * Requests arrive with the document URI in the "uri" extra; any method not ending in
         * deleteDocument is treated as a rename to the display name given in the extras.
         */
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Uri uri = extras.getParcelable("uri");
            String id = DocumentsContract.getDocumentId(uri);
            if (method.endsWith("deleteDocument")) {
                file(id).delete();
                return null;
            }
            File target = new File(file(id).getParentFile(),
                    extras.getString(DocumentsContract.Document.COLUMN_DISPLAY_NAME));
            file(id).renameTo(target);
            Bundle out = new Bundle();
            // The new id is the target's path relative to root: with root /tmp/card1 and target
            // /tmp/card1/renamed.mp3, the substring after root plus its slash gives
            // "card:renamed.mp3".
            out.putParcelable("uri", DocumentsContract.buildDocumentUriUsingTree(uri,
                    "card:" + target.getPath().substring(root.getPath().length() + 1)));
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void aGrantedCardFolderLetsFilesBeDeletedAndRenamed() throws Exception {
        root = java.nio.file.Files.createTempDirectory("card").toFile();
        File song = new File(root, "song.mp3");
        File other = new File(root, "other.mp3");
        assertTrue(song.createNewFile() && other.createNewFile() && new File(root, "album").mkdir());
        ProviderInfo info = new ProviderInfo();
        info.authority = "test.card";
        // Registers the provider under the authority used in the tree URI below.
        Robolectric.buildContentProvider(FolderProvider.class).create(info);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment fragment = new Fragment();
        // commitNow attaches the fragment at once, because onActivityResult below is given this
        // fragment.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "saf").commitNow();
        SAFUtils.INSTANCE.setSdPath(root.getPath());

        Uri tree = DocumentsContract.buildTreeDocumentUri("test.card", "card:");
        // Acts as if the folder picker had returned the card root's tree URI under SAFUtils'
        // request code, which grants SAFUtils access to every path under root.
        SAFUtils.INSTANCE.onActivityResult(fragment, 12111, new Intent().setData(tree));
        assertTrue(SAFUtils.INSTANCE.hasPermission(song.getPath(), activity));

        AtomicReference<Boolean> done = new AtomicReference<>();
        // The second path names a file that does not exist under album. The test expects the batch
        // to still report true and to leave root's own other.mp3 untouched.
        SAFUtils.INSTANCE.delete(activity, java.util.Arrays.asList(song.getPath(),
                root.getPath() + "/album/none/other.mp3"), ok -> {
            done.set(ok);
            return kotlin.Unit.INSTANCE;
        });
        // The delete finishes asynchronously, so the main looper is idled and polled for up to
        // about 2 s (200 × 10 ms) until the callback has set a value.
        for (int i = 0; i < 200 && done.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.get());
        assertFalse(song.exists());
        assertTrue(other.exists());

        assertTrue(SAFUtils.INSTANCE.renameFile(activity, other.getPath(), "renamed.mp3"));
        // After the rename, renamed.mp3 is the only .mp3 left in root, since song.mp3 was deleted
        // and other.mp3 was renamed.
        assertEquals(Collections.singletonList("renamed.mp3"),
                java.util.Arrays.asList(root.list((dir, name) -> name.endsWith(".mp3"))));
    }
}
