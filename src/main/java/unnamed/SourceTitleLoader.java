/*
 * Works out a display title for the file at path, once, in the constructor.
 */
package unnamed;

import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import com.fenvaro.musiclib.ringtone.CropActivity;

import java.io.File;

/**
 * The title of the file being cut: its title tag, else its file name without the extension.
 */
public class SourceTitleLoader {
    public String title;

    public SourceTitleLoader(CropActivity activity, String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            title = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
        } catch (RuntimeException ignored) {
        } finally {
            try {
                // Released in finally, so the retriever is freed even when reading the file failed
                // and title stayed null.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        if (TextUtils.isEmpty(title)) {
            String name = new File(path).getName();
            int dot = name.lastIndexOf('.');
            // A dot at index 0, or no dot, keeps the whole name: "a.b.mp3" gives "a.b", while
            // ".nomedia" stays as it is.
            title = dot > 0 ? name.substring(0, dot) : name;
        }
    }
}
