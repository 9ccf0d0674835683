/*
 * Acts as the Glide listener for a thumbnail load. Either outcome puts a bitmap into the builder
 * it was given, builds the metadata and posts it to the video service's media session on the main
 * thread. On failure the bundled drawable stands in, so the session gets artwork whichever way the
 * load ends. Both callbacks return false, leaving Glide to deliver the result to its target as
 * usual.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.media.MediaMetadataCompat;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.fenvaro.video.R;
import com.fenvaro.video.service.VideoPlaybackService;

/** Finishes the video session's metadata with the thumbnail once it has loaded, or with the app's picture. */
public class ArtworkListener implements RequestListener<Bitmap> {
    private final VideoPlaybackService service;
    private final MediaMetadataCompat.Builder builder;

    public ArtworkListener(VideoPlaybackService service, MediaMetadataCompat.Builder builder) {
        this.service = service;
        this.builder = builder;
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
        publish(BitmapFactory.decodeResource(service.getResources(), R.drawable.video_notify_play));
        return false;
    }

    @Override
    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
        publish(resource);
        return false;
    }

    private void publish(Bitmap art) {
        builder.putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, art);
        // The metadata is built before posting, so the posted object is fixed even if the builder
        // changes later. The post moves setMetadata onto the main thread whichever thread Glide
        // calls back on.
        MediaMetadataCompat metadata = builder.build();
        new android.os.Handler(android.os.Looper.getMainLooper()).post(() ->
                VideoPlaybackService.sessionOf(service).setMetadata(metadata));
    }
}
