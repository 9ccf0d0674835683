package unnamed;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import app.playlist.VideoItem;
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
    private final MutableLiveData<String[]> sortOrders =
            new MutableLiveData<>(new String[]{"date_modified desc", "date_modified desc"});
    private final LiveData<List<VideoItem>> videos;
    private final LiveData<List<VideoItem>> folders;
    private final LiveData<List<VideoItem>> privateVideos;

    public VideoViewModel(@NonNull Application application) {
        super(application);
        dataSource = VideoDataSource.Companion.getInstance(application);
        videos = Transformations.switchMap(videoSort, sort -> dataSource.getVideos(column(sort), isAsc(sort), false));
        privateVideos = Transformations.switchMap(videoSort, sort -> dataSource.getVideos(column(sort), isAsc(sort), true));
        folders = Transformations.switchMap(sortOrders, orders -> dataSource.getFolders(
                column(orders[0]), isAsc(orders[0]), column(orders[1]), isAsc(orders[1]), false));
    }

    static String column(String sort) {
        return sort.trim().split("\\s+")[0];
    }

    static boolean isAsc(String sort) {
        return !sort.trim().toLowerCase().endsWith("desc");
    }

    public void loadVideos() {
        LiveData<Exception> scan = dataSource.scanVideo();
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
        String sort = videoSort.getValue();
        return dataSource.searchVideos(query, column(sort), isAsc(sort), false);
    }

    /** Moves a video into the private folder, or back out of it. */
    public void addToPrivate(VideoItem video, boolean isPrivate) {
        VideoItem item = new VideoItem(video);
        item.setPrivateVideo(isPrivate);
        DISK.execute(() -> dataSource.getDatabase().videoDao().update(item));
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
            return (T) new VideoViewModel(application);
        }
    }
}
