/*
 * Forwards the click to MainActivity.onClick as if the album art button had been pressed, so the
 * activity's handling of that button decides the favourite change.
 */
package unnamed;

import android.view.View;

import com.ralvoza.equalizerplayer.MainActivity;

/** Adds the current song to the favourites or removes it, as the heart button does. */
public class FavoriteClickListener implements View.OnClickListener {
    protected final MainActivity activity;

    public FavoriteClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onClick(activity.albumArtButton);
    }
}
