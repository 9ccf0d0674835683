/*
 * Each request either runs now or, while paused, waits in a list until resume. Loading runs on one
 * background thread, and results come back through a main-thread handler that fills the cache and
 * the view.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.LruCache;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows video thumbnails in list rows: made off the main thread and kept in memory. While paused,
 * requests wait and are made on resume.
 */
public class ThumbnailLoader {
    private final Context context;
    /**
     * Holds at most 40 bitmaps, because LruCache counts entries when sizeOf is not overridden; the
     * least recently used are evicted first.
     */
    private final LruCache<String, Bitmap> cache = new LruCache<>(40);
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Runnable> waiting = new ArrayList<>();
    private boolean paused;

    public ThumbnailLoader(Context context) {
        this.context = context.getApplicationContext();
    }

    public void displayThumbnail(ImageView view, String path, long id) {
        // The tag records which path this view wants now. A recycled row overwrites it, and the
        // check in the result step uses it to drop stale bitmaps.
        view.setTag(path);
        Bitmap cached = cache.get(path);
        if (cached != null) {
            view.setImageBitmap(cached);
            return;
        }
        Runnable load = () -> executor.execute(() -> {
            // Tries the media store's mini thumbnail by id first; if there is none, one is made
            // from the video file itself.
            Bitmap bitmap = MediaStore.Video.Thumbnails.getThumbnail(context.getContentResolver(), id,
                    MediaStore.Video.Thumbnails.MINI_KIND, null);
            if (bitmap == null) {
                bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND);
            }
            Bitmap result = bitmap;
            handler.post(() -> {
                // A null result caches nothing and leaves the view as it is, so a later request
                // tries again.
                if (result != null) {
                    cache.put(path, result);
                    // Only applied if the view still wants this path; a row rebound in the
                    // meantime keeps its new image.
                    if (path.equals(view.getTag())) {
                        view.setImageBitmap(result);
                    }
                }
            });
        });
        if (paused) {
            waiting.add(load);
        } else {
            load.run();
        }
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
        for (Runnable load : waiting) {
            load.run();
        }
        // Cleared after the loop, because every waiting load has by then been handed to the
        // executor.
        waiting.clear();
    }

    public void clearCache() {
        cache.evictAll();
    }
}
