/*
 * Click handler that closes the info dialog and opens the system share chooser. The chooser gets a
 * plain-text message built from the song passed in at construction, not the one playing at click
 * time.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.ralvoza.equalizerplayer.MainActivity;

/** "Share" in the info dialog shares the song that was playing when the dialog opened. */
public class ShareAppClickListener implements View.OnClickListener {
    private final MainActivity activity;
    private final TrackInfo song;
    private final AlertDialog dialog;

    public ShareAppClickListener(MainActivity activity, TrackInfo song, AlertDialog dialog) {
        this.activity = activity;
        this.song = song;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        // With a title the text is "title - artist", for example "Song - Band". When the song or
        // its title is null, the app's package name is shared instead.
        String text = song != null && song.title != null ? song.title + " - " + song.artist : activity.getPackageName();
        activity.startActivity(Intent.createChooser(new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, text), null));
    }
}
