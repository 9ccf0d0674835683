/*
 * Saves the selected frames on a background thread. With outputFile set, it writes straight to
 * that file and reports outputPath. With outputFile null, it inserts a media store row and uses
 * that row's content Uri as the path. Either way the duration is stored on the activity and
 * writeTagsAndScan completes the save. Any exception dismisses the progress dialog and posts a
 * logged error to the main thread.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.fenvaro.musiclib.R;
import com.fenvaro.musiclib.ringtone.CropActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes the frames between the markers as a WAV file: before Android Q to the given file, from Q
 * on as a new audio row in the media store's Ringtones folder.
 */
public class SaveThread extends Thread {
    private final CropActivity activity;
    private final CharSequence name;
    private final int durationMs;
    private final int startFrame;
    private final int endFrame;
    private final File outputFile;
    private final String outputPath;

    public SaveThread(CropActivity activity, CharSequence name, int durationMs, int startFrame, int endFrame,
                      File outputFile, String outputPath) {
        this.activity = activity;
        this.name = name;
        this.durationMs = durationMs;
        this.startFrame = startFrame;
        this.endFrame = endFrame;
        this.outputFile = outputFile;
        this.outputPath = outputPath;
    }

    @Override
    public void run() {
        try {
            // outputPath is used unchanged on the file branch and replaced by the Uri string on
            // the media store branch.
            String path = outputPath;
            if (outputFile != null) {
                try (OutputStream out = new FileOutputStream(outputFile)) {
                    // The frame count is end minus start, so startFrame must not exceed endFrame.
                    // For example, frames 100 to 400 write 300 frames.
                    activity.soundFile.writeWAVFile(out, startFrame, endFrame - startFrame);
                }
            } else {
                Uri uri = insertIntoMediaStore();
                // The activity keeps the content Uri string as the saved location.
                activity.savedPath = uri.toString();
                path = uri.toString();
            }
            activity.outputDuration = durationMs;
            activity.writeTagsAndScan(name, path, outputFile, durationMs);
        } catch (final Exception e) {
            activity.progressDialog.dismiss();
            if (activity.handler != null) {
                activity.handler.post(() -> activity.logError("WriteError", activity.getString(R.string.write_error), e));
            }
        }
    }

    /**
     * The row is created pending, so other apps do not see it while the WAV is written, and is
     * published by setting IS_PENDING back to 0.
     */
    private Uri insertIntoMediaStore() throws IOException {
        ContentResolver resolver = activity.getContentResolver();
        ContentValues values = new ContentValues();
        // DISPLAY_NAME takes the activity's fileExtension, which SaveLoadThread sets to .wav after
        // loading.
        values.put(MediaStore.Audio.Media.DISPLAY_NAME, name + activity.fileExtension);
        values.put(MediaStore.Audio.Media.TITLE, name.toString());
        values.put(MediaStore.Audio.Media.MIME_TYPE, "audio/x-wav");
        values.put(MediaStore.Audio.Media.ARTIST, activity.getString(R.string.tips_tag));
        values.put(MediaStore.Audio.Media.ALBUM, "RingToneCutter");
        // RELATIVE_PATH and IS_PENDING exist only from Android Q, so this insert belongs to that
        // branch.
        values.put(MediaStore.Audio.Media.RELATIVE_PATH, Environment.DIRECTORY_RINGTONES);
        values.put(MediaStore.Audio.Media.IS_PENDING, 1);
        Uri uri = resolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        // A null Uri means the insert failed. Throwing hands that to the catch in run.
        if (uri == null) {
            throw new IOException("The media store refused " + name);
        }
        try (OutputStream out = resolver.openOutputStream(uri)) {
            if (out == null) {
                throw new IOException("No stream for " + uri);
            }
            activity.soundFile.writeWAVFile(out, startFrame, endFrame - startFrame);
        }
        // Cleared so that the update changes only IS_PENDING.
        values.clear();
        values.put(MediaStore.Audio.Media.IS_PENDING, 0);
        resolver.update(uri, values, null, null);
        return uri;
    }
}
