/*
 * A VideoListFragment that shows the view model's folder list. Each entry is labelled with its
 * name and count, for example Camera (12). A tap opens FolderDetailsActivity with the folder name
 * and an id that bucketId computes from the folder path.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import androidx.lifecycle.LiveData;

import com.fenvaro.video.ui.activity.FolderDetailsActivity;

import java.util.List;

import app.playlist.VideoItem;

/** The folders that hold videos, with their counts; a tap opens the folder's videos. */
public class FolderListFragment extends VideoListFragment {

    @Override
    protected LiveData<List<VideoItem>> list() {
        return viewModel.getFolders();
    }

    @Override
    protected String label(VideoItem item) {
        return item.getFolderName() + " (" + item.getVideoCount() + ")";
    }

    @Override
    protected void onItemClick(Context context, VideoItem item) {
        startActivity(new Intent(context, FolderDetailsActivity.class)
                .putExtra("folder_id", bucketId(item.getFolderPath()))
                .putExtra("folder_name", item.getFolderName()));
    }
}
