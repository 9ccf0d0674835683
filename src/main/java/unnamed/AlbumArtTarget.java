/*
 * A Glide target bound to one lock screen activity. When the bitmap is ready, Glide calls
 * onResourceReady, which hands the bitmap to that activity through the static callSetAlbumArt.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.ralvoza.equalizerplayer.ui.LockScreenActivity;

/** Shows the loaded album art on the lock screen. */
public class AlbumArtTarget extends CustomTarget<Bitmap> {
    private final LockScreenActivity activity;

    public AlbumArtTarget(LockScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
        LockScreenActivity.callSetAlbumArt(activity, resource);
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
    }
}
