/*
 * Each list is a switchMap over a sort LiveData. Setting a new sort swaps in a fresh query from
 * VideoDataSource, and observers of videos, privateVideos or folders then get that query's
 * results. videos and privateVideos both follow videoSort, while folders follow the pair in
 * sortOrders. Writes go through one static single-thread executor shared by every instance, so
 * they run one at a time in the order they were submitted. Their results come back by postValue
 * into a LiveData that the caller observes.
 */
package unnamed;

import android.app.Application;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import app.playlist.VideoItem;
import kotlin.Unit;
import video.repository.VideoDataSource;

/**
 * The video library screens' model: scans MediaStore into the video store and serves its lists in
 * the sort orders the screens set ("column asc|desc").
 */
public class VideoViewModel extends AndroidViewModel {

    private static final Executor DISK = Executors.newSingleThreadExecutor();

    private final VideoDataSource dataSource;
    private final MutableLiveData<Boolean> loadingState = new MutableLiveData<>();
    private final MutableLiveData<String> videoSort = new MutableLiveData<>("date_modified desc");
    /**
     * Index 0 is the folder order and index 1 the video order; both are passed to getFolders.
     */
    private final MutableLiveData<String[]> sortOrders =
            new MutableLiveData<>(new String[]{"date_modified desc", "date_modified desc"});
    private final LiveData<List<VideoItem>> videos;
    private final LiveData<List<VideoItem>> folders;
    private final LiveData<List<VideoItem>> privateVideos;
    private final MutableLiveData<String> screenshotPath = new MutableLiveData<>();

    public VideoViewModel(@NonNull Application application) {
        super(application);
        dataSource = VideoDataSource.Companion.getInstance(application);
        videos = Transformations.switchMap(videoSort, sort -> dataSource.getVideos(column(sort), isAsc(sort), false));
        privateVideos = Transformations.switchMap(videoSort, sort -> dataSource.getVideos(column(sort), isAsc(sort), true));
        folders = Transformations.switchMap(sortOrders, orders -> dataSource.getFolders(
                column(orders[0]), isAsc(orders[0]), column(orders[1]), isAsc(orders[1]), false));
    }

    /**
     * For example, " date_modified desc" is trimmed and split, which gives date_modified. A sort
     * with no direction is used whole as the column.
     */
    static String column(String sort) {
        return sort.trim().split("\\s+")[0];
    }

    static boolean isAsc(String sort) {
        // Anything that does not end in desc counts as ascending, so "title" alone sorts ascending
        // and "date_modified desc" gives false.
        return !sort.trim().toLowerCase().endsWith("desc");
    }

    public void loadVideos() {
        LiveData<Exception> scan = dataSource.scanVideo();
        // observeForever and setValue need the main thread, so loadVideos must be called there.
        // The observer removes itself on the first result, so each call reports once: true when
        // the scan gave no exception.
        scan.observeForever(new Observer<Exception>() {
            @Override
            public void onChanged(Exception e) {
                scan.removeObserver(this);
                loadingState.setValue(e == null);
            }
        });
    }

    public LiveData<Boolean> getLoadingState() {
        return loadingState;
    }

    public void setVideoSortOrder(String sortOrder) {
        videoSort.setValue(sortOrder);
    }

    public void setSortOrders(String folderSortOrder, String videoSortOrder) {
        sortOrders.setValue(new String[]{folderSortOrder, videoSortOrder});
    }

    public LiveData<List<VideoItem>> getVideos() {
        return videos;
    }

    public LiveData<List<VideoItem>> getFolders() {
        return folders;
    }

    public LiveData<List<VideoItem>> getPrivateVideos() {
        return privateVideos;
    }

    public LiveData<List<VideoItem>> searchVideos(String query) {
        // Read once here, so the search keeps this order even if videoSort changes later.
        String sort = videoSort.getValue();
        return dataSource.searchVideos(query, column(sort), isAsc(sort), false);
    }

    /** Moves a video into the private folder, or back out of it. */
    public void addToPrivate(VideoItem video, boolean isPrivate) {
        // The flag is set on a new VideoItem built from the argument, not on the caller's object.
        VideoItem item = new VideoItem(video);
        item.setPrivateVideo(isPrivate);
        DISK.execute(() -> dataSource.getDatabase().videoDao().update(item));
    }

    /** Takes the videos out of the store. */
    public void deleteVideos(List<VideoItem> videos) {
        dataSource.deleteVideos(videos);
    }

    /** A file that the file operator renamed: its row takes the new path, uri and size. */
    public void updateVideo(String oldPath, String newPath, String uri, long size) {
        ContentValues values = new ContentValues();
        values.put("path", newPath);
        values.put("uri", uri);
        values.put("size", size);
        DISK.execute(() -> dataSource.getDatabase().videoDao().write(db -> {
            // Rows are matched by their old path. CONFLICT_ABORT stops the update when the new
            // values clash with a table constraint.
            db.update("video", SQLiteDatabase.CONFLICT_ABORT, values, "path = ?", new Object[]{oldPath});
            return Unit.INSTANCE;
        }));
    }

    /** Writes what the player learnt of each video (play count, last position, progress). */
    public void updateVideos(MediaItem[] items) {
        DISK.execute(() -> {
            // Each item goes to the network table or the local video table, as isNetwork says.
            for (MediaItem item : items) {
                (item.isNetwork() ? dataSource.getDatabase().networkVideoDao() : dataSource.getDatabase().videoDao()).update(item);
            }
        });
    }

    /** Deletes the video's file and row; true when it is gone. */
    public LiveData<Boolean> deleteVideo(MediaItem item) {
        MutableLiveData<Boolean> result = new MutableLiveData<>();
        DISK.execute(() -> {
            boolean deleted = false;
            try {
                // The content uri is tried first, and a provider error counts as not deleted.
                if (item.getUriString() != null && item.getUriString().startsWith("content://")) {
                    deleted = getApplication().getContentResolver().delete(Uri.parse(item.getUriString()), null, null) > 0;
                }
            } catch (RuntimeException e) {
                deleted = false;
            }
            File file = item.getPath() == null ? null : new File(item.getPath());
            // If the file is still there, the result of deleting it replaces the resolver's
            // result, so the file decides the outcome.
            if (file != null && file.exists()) {
                deleted = file.delete();
            }
            // The row is kept when nothing was removed, so a failed delete leaves the entry
            // listed.
            if (deleted) {
                dataSource.getDatabase().videoDao().delete(item);
            }
            // postValue is used because this runs on the worker thread. Each call returns its own
            // LiveData, which gets exactly one value.
            result.postValue(deleted);
        });
        return result;
    }

    /** Forgets a network video. */
    public LiveData<Boolean> deleteNetworkVideo(MediaItem item) {
        MutableLiveData<Boolean> result = new MutableLiveData<>();
        DISK.execute(() -> {
            dataSource.getDatabase().networkVideoDao().delete(item);
            result.postValue(true);
        });
        return result;
    }

    /** The file of the last screenshot, or an empty text when it failed. */
    public LiveData<String> getScreenshotPath() {
        return screenshotPath;
    }

    /** Saves the video's picture at the position as a PNG among the app's pictures. */
    public void takeScreenshot(MediaItem item, long positionMs) {
        DISK.execute(() -> {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            String path = "";
            try {
                retriever.setDataSource(getApplication(), Uri.parse(item.getUriString()));
                // The retriever takes microseconds, so 2500 ms becomes 2,500,000. OPTION_CLOSEST
                // picks the nearest frame, not only a key frame.
                Bitmap frame = retriever.getFrameAtTime(positionMs * 1000, MediaMetadataRetriever.OPTION_CLOSEST);
                if (frame != null) {
                    File dir = getApplication().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                    // The name is the title, an underscore and the position, so a title Clip at
                    // 2500 ms gives Clip_2500.png. A second shot at the same position overwrites
                    // the first.
                    File file = new File(dir, item.getTitle() + "_" + positionMs + ".png");
                    try (FileOutputStream out = new FileOutputStream(file)) {
                        frame.compress(Bitmap.CompressFormat.PNG, 100, out);
                    }
                    path = file.getAbsolutePath();
                }
            } catch (Exception e) {
                path = "";
            } finally {
                // Released in every case, so the retriever is freed even after a failure.
                try {
                    retriever.release();
                } catch (Exception ignored) {
                }
            }
            // An empty path, never null, is how observers learn that the shot failed.
            screenshotPath.postValue(path);
        });
    }

    public static class Factory implements ViewModelProvider.Factory {
        private final Application application;

        public Factory(Application application) {
            this.application = application;
        }

        @NonNull
        @Override
        @SuppressWarnings("unchecked")
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            // Ignores modelClass and always builds a VideoViewModel, so this factory suits only
            // that class.
            return (T) new VideoViewModel(application);
        }
    }
}
