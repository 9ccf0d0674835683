/*
 * Tests the ringtone cropping screen on a generated WAV file. The activity loads the file, the
 * start and end fields select 2.0 to 6.0 seconds, and saving names the result after the song and
 * sets it as the system ringtone. The stored audio is then read back and its length measured.
 * writeWav builds the input at a known sample rate so lengths can be checked in samples, and
 * idleUntil waits for the activity's background loading and saving.
 */
package com.fenvaro.musiclib.ringtone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;

import com.fenvaro.musiclib.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import unnamed.SoundFile;

@RunWith(RobolectricTestRunner.class)
public class CropActivityTest {
    /**
     * Samples per second of the generated file, also used to turn the cut's sample count back into
     * seconds.
     */
    private static final int RATE = 8000;

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
    }

    /** A mono 16-bit WAV of the given length whose loudness rises every second. */
    public static File writeWav(File file, int seconds) throws IOException {
        // For 20 seconds this is 160 000 samples of two bytes each.
        int count = RATE * seconds;
        // The 44 extra bytes hold the header ahead of the samples, so 20 seconds give a 320
        // 044-byte buffer; every field written below is little-endian.
        ByteBuffer buffer = ByteBuffer.allocate(44 + count * 2).order(ByteOrder.LITTLE_ENDIAN);
        // The header's size fields are computed from count, so they always match the sample data
        // written after them.
        buffer.putInt(0x46464952).putInt(36 + count * 2).putInt(0x45564157).putInt(0x20746d66).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(RATE).putInt(RATE * 2).putShort((short) 2)
                .putShort((short) 16).putInt(0x61746164).putInt(count * 2);
        for (int i = 0; i < count; i++) {
            // The sine is scaled by 1000 times one more than the whole second, since i / RATE is
            // integer division: second 0 peaks at 1000, second 19 at 20 000, still inside the
            // short range.
            buffer.putShort((short) (Math.sin(i * 0.3) * 1000 * (1 + i / RATE)));
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(buffer.array());
        }
        return file;
    }

    /**
     * Alternates draining the main looper and sleeping 10 ms until the condition holds, for at
     * most about 500 rounds, then fails the test if it never came true.
     */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void cutsTheSelectionAndSetsItAsRingtone() throws Exception {
        File song = writeWav(new File(context.getFilesDir(), "Song.wav"), 20);
        // 20 000 ms matches the 20 seconds written, so the shadow player has a duration for the
        // file.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(20000, 0));
        // The activity is granted WRITE_SETTINGS so that it may write the ringtone setting.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_SETTINGS);
        Bundle bundle = new Bundle();
        bundle.putString("title", "Song");
        bundle.putString("path", song.getAbsolutePath());
        Intent intent = new Intent(context, CropActivity.class)
                .setData(Uri.parse(song.getAbsolutePath())).putExtra("bundle", bundle);
        CropActivity activity = Robolectric.buildActivity(CropActivity.class, intent).setup().get();
        // Loading runs in the background; both the decoded sound file and the player must exist
        // before the fields are edited.
        idleUntil(() -> activity.soundFile != null && activity.mediaPlayer != null);

        activity.startTimeInput.requestFocus();
        activity.startTimeInput.setText("2.0");
        activity.endTimeInput.requestFocus();
        activity.endTimeInput.setText("6.0");
        shadowOf(activity).clickMenuItem(R.id.save);

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The suggested name is the bundle title followed by - Tone.
        assertEquals("Song - Tone", ((android.widget.EditText) dialog.findViewById(R.id.savefile)).getText().toString());
        // The cancel view is clicked before the positive button, and the save must still go ahead.
        dialog.findViewById(R.id.cancel).performClick();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleUntil(() -> activity.hasSaved);

        ContentResolver resolver = context.getContentResolver();
        // The ringtone setting holds the URI of the saved row, which must carry the chosen name
        // and is_ringtone set to 1.
        Uri saved = Uri.parse(Settings.System.getString(resolver, Settings.System.RINGTONE));
        try (Cursor row = resolver.query(saved, new String[]{"title", "is_ringtone"}, null, null, null)) {
            assertTrue(row.moveToFirst());
            assertEquals("Song - Tone", row.getString(0));
            assertEquals(1, row.getInt(1));
        }
        // The cut is copied to a plain file because SoundFile.create takes a path.
        File cutFile = new File(context.getCacheDir(), "cut.wav");
        try (InputStream in = resolver.openInputStream(saved)) {
            Files.copy(in, cutFile.toPath());
        }
        SoundFile cut = SoundFile.create(cutFile.getAbsolutePath(), null);
        // 2.0 to 6.0 seconds is 4 seconds, about 32 000 samples at 8000 per second; the 0.2-second
        // tolerance allows a small difference from the exact cut points.
        assertEquals(4.0, cut.getNumSamples() / (double) RATE, 0.2);
    }
}
