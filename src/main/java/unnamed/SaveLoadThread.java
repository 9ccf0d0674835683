/*
 * Decodes activity.audioFile into a SoundFile on this thread, reporting progress to the
 * LoadCallback. The result is then handed to the crop screen through its handler.
 */
package unnamed;

import com.fenvaro.musiclib.R;
import com.fenvaro.musiclib.ringtone.CropActivity;

/**
 * Decodes the file being cut for the waveform, then shows it on the main thread.
 */
public class SaveLoadThread extends Thread {
    private final CropActivity activity;
    private final LoadCallback callback;

    public SaveLoadThread(CropActivity activity, LoadCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void run() {
        SoundFile soundFile;
        try {
            soundFile = SoundFile.create(activity.audioFile.getAbsolutePath(), callback);
        } catch (final Exception e) {
            activity.progressDialog.dismiss();
            // With no handler the error dialog is skipped and the thread just ends.
            if (activity.handler != null) {
                activity.handler.post(() -> activity.showErrorDialog(e, activity.getString(R.string.read_file_error)));
            }
            return;
        }
        activity.progressDialog.dismiss();
        // A null result without an exception closes the crop screen.
        if (soundFile == null) {
            activity.finish();
            return;
        }
        if (activity.handler != null) {
            // The new state is set on the main thread. isLoading is cleared only once the sound
            // file is in place, right before reloadSoundFile uses it.
            activity.handler.post(() -> {
                activity.soundFile = soundFile;
                // The cut is written as WAV whatever the source format.
                activity.fileExtension = ".wav";
                activity.isLoading = false;
                activity.reloadSoundFile();
            });
        }
    }
}
