/*
 * Static helpers for Glide image loads. Most use one drawable both while loading and when the URL
 * is missing or fails. One variant fixes the decoded size and another blurs. with and withContext
 * start an ImageRequest builder.
 */
package unnamed;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import jp.wasabeef.glide.transformations.BlurTransformation;

/**
 * Glide loads for the online music screens; the placeholder also stands for a missing or failed image.
 */
public class ImageLoader {

    /**
     * Starts a fresh builder bound to this context.
     */
    public static ImageRequest with(Context context) {
        return new ImageRequest(context);
    }

    /**
     * Does the same as with.
     */
    public static ImageRequest withContext(Context context) {
        return new ImageRequest(context);
    }


    /**
     * override makes Glide decode at exactly width by height pixels rather than at the view's
     * measured size.
     */
    public static void loadImage(Context context, String url, int placeholder, ImageView view, int width, int height) {
        Glide.with(context).load(url).apply(new RequestOptions().placeholder(placeholder).error(placeholder)
                .override(width, height)).into(view);
    }

    public static void loadImage(Context context, String url, int placeholder, ImageView view) {
        Glide.with(context).load(url).apply(new RequestOptions().placeholder(placeholder).error(placeholder)).into(view);
    }

    /**
     * Loads a local drawable resource, with no placeholder or error image.
     */
    public static void loadImage(Context context, int resId, ImageView view) {
        Glide.with(context).load(resId).into(view);
    }

    public static void loadRoundedImage(Context context, String url, int placeholder, ImageView view, int width, int height) {
        // Delegates unchanged to loadImage. No extra transform is added here.
        loadImage(context, url, placeholder, view, width, height);
    }

    public static void loadRoundedImage(Context context, int resId, ImageView view) {
        // Delegates unchanged to the resource form of loadImage.
        loadImage(context, resId, view);
    }

    public static void loadBlurImage(Context context, String url, int placeholder, ImageView view, int radius, int sampling) {
        // bitmapTransform puts the blur in place of Glide's default fit transform. A higher
        // sampling downsizes the image more before blurring.
        Glide.with(context).load(url).apply(RequestOptions.bitmapTransform(new BlurTransformation(radius, sampling))
                .placeholder(placeholder).error(placeholder)).into(view);
    }
}
