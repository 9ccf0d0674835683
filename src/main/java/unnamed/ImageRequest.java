/*
 * Fluent builder for one Glide load. Set the source with a load overload and the options, then end
 * with into or submit. Each call stores state and returns this. The bitmap flag decides whether
 * submit does anything, and the listener is used only by submit.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

/** One image load through Glide: what to load, how to crop it, what to show meanwhile or on failure. */
public class ImageRequest {
    private final Context context;
    /**
     * The source: a String, Uri or byte array. It stays null until a load overload is called.
     */
    private Object model;
    /**
     * Every option call reassigns this from the returned options, so settings accumulate in call
     * order.
     */
    private RequestOptions options = new RequestOptions();
    /**
     * Set only by asBitmap. submit checks it, and into ignores it.
     */
    private boolean bitmap;
    private RequestListener<Bitmap> listener;

    public ImageRequest(Context context) {
        this.context = context;
    }

    public ImageRequest request() {
        // Returns a new builder with the same context. The model, options, flag and listener are
        // not copied.
        return new ImageRequest(context);
    }

    public ImageRequest newRequest() {
        // Does the same as request.
        return new ImageRequest(context);
    }

    public ImageRequest asBitmap() {
        bitmap = true;
        return this;
    }

    public ImageRequest listener(RequestListener<Bitmap> listener) {
        this.listener = listener;
        return this;
    }

    /** Loads the bitmap in the background; the listener gets it, or the error. */
    public void submit() {
        // Without asBitmap, submit does nothing at all and the listener is never called.
        if (bitmap) {
            // The future that submit returns is dropped, so the result arrives only through the
            // listener.
            Glide.with(context).asBitmap().load(model).apply(options).listener(listener).submit();
        }
    }

    public ImageRequest load(String url) {
        model = url;
        return this;
    }

    public ImageRequest load(Uri uri) {
        model = uri;
        return this;
    }

    public ImageRequest load(byte[] bytes) {
        model = bytes;
        return this;
    }

    public ImageRequest override(int width, int height) {
        options = options.override(width, height);
        return this;
    }

    public ImageRequest centerCrop() {
        options = options.centerCrop();
        return this;
    }

    public ImageRequest circleCrop() {
        options = options.circleCrop();
        return this;
    }

    public ImageRequest placeholder(int resId) {
        options = options.placeholder(resId);
        return this;
    }

    public ImageRequest error(int resId) {
        options = options.error(resId);
        return this;
    }

    public void into(ImageView view) {
        // Loads as a drawable whatever asBitmap set. The listener is not attached here.
        Glide.with(context).load(model).apply(options).into(view);
    }

    public void into(Target<Bitmap> target) {
        // Always loads as a bitmap into the target. The listener is not attached here either.
        Glide.with(context).asBitmap().load(model).apply(options).into(target);
    }
}
