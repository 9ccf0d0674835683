/*
 * Builds external-storage provider addresses for files on primary storage, and opens the system
 * tree picker at its root.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;

import java.io.File;

/** Document addresses of files on the primary storage, and the request for access to its root. */
public class DocumentUtils {
    private static final String AUTHORITY = "com.android.externalstorage.documents";

    public static Uri getDocumentUri(Context context, File file) {
        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        String path = file.getAbsolutePath();
        // Strips the storage root and one leading slash. With root /storage/emulated/0, the file
        // /storage/emulated/0/Music/a.mp3 gives Music/a.mp3; a file outside the root keeps only
        // its name.
        String relative = path.startsWith(root) ? path.substring(root.length()).replaceFirst("^/", "") : file.getName();
        Uri tree = DocumentsContract.buildTreeDocumentUri(AUTHORITY, "primary:");
        // The document id, such as primary:Music/a.mp3, is addressed under the primary: tree, so
        // it works only after access to that tree has been granted.
        return DocumentsContract.buildDocumentUriUsingTree(tree, "primary:" + relative);
    }

    public static void requestDocumentAccess(Activity activity, File file, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        // The picker opens at the storage root; the user's choice comes back to the activity's
        // result handler under requestCode.
        intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, DocumentsContract.buildTreeDocumentUri(AUTHORITY, "primary:"));
        activity.startActivityForResult(intent, requestCode);
    }
}
