/*
 * Lists the private videos from the view model's getPrivateVideos. When the view is first created,
 * it adds a PinFragment on top of the same container, so the PIN screen covers the list.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;

import java.util.List;

import app.playlist.VideoItem;

/** The videos in the private folder, shown once the PIN is set up or entered. */
public class PrivateVideosFragment extends VideoListFragment {
    public static final String TAG = "PrivateVideosFragment";

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A restored state means the fragment manager already brings the PinFragment back, so
        // adding it again would stack a second one.
        if (savedInstanceState == null) {
            requireActivity().getSupportFragmentManager().beginTransaction()
                    .add(getId(), new PinFragment(), PinFragment.TAG).commit();
        }
    }

    @Override
    protected LiveData<List<VideoItem>> list() {
        return viewModel.getPrivateVideos();
    }
}
