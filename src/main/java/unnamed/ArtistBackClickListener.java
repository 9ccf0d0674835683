/*
 * Closes the artist screen when its back control is tapped, by finishing the activity it was built
 * with.
 */
package unnamed;

import android.view.View;

import fenvaro.youtube.music.activity.ArtistActivity;

public class ArtistBackClickListener implements View.OnClickListener {

    private final ArtistActivity activity;

    public ArtistBackClickListener(ArtistActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
