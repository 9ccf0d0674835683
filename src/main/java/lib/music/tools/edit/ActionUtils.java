/*
 * Guards and launches the ringtone cutter. checkFile tests that the path exists and can be read,
 * optionally showing a toast, and startCrop opens CropActivity on that file.
 */
package lib.music.tools.edit;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import cn.voilet.musicplaypro.R;

import com.fenvaro.musiclib.ringtone.CropActivity;

import java.io.File;

/**
 * Opens the ringtone cutter on a song file.
 */
public class ActionUtils {

    public static boolean checkFile(Activity activity, String path, boolean showToast) {
        // A null path and a file that cannot be read both give false.
        boolean ok = path != null && new File(path).canRead();
        if (!ok && showToast) Toast.makeText(activity, R.string.mp5_file_missing, Toast.LENGTH_SHORT).show();
        return ok;
    }

    public static void startCrop(Activity activity, long id, String path, long duration) {
        // The path must be non-null because File rejects null, so run checkFile first.
        File file = new File(path);
        Bundle bundle = new Bundle();
        // The id goes in twice: as text in the bundle and as a long extra named audioId; the title
        // is the file name with its extension.
        bundle.putString("id", String.valueOf(id));
        bundle.putString("title", file.getName());
        bundle.putString("path", path);
        activity.startActivity(new Intent(activity, CropActivity.class).setData(Uri.parse(path))
                .putExtra("audioId", id).putExtra("bundle", bundle));
    }
}
