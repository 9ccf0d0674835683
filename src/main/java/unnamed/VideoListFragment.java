/*
 * Builds the list in code, a RecyclerView of padded TextView rows, and fills it from the
 * activity-scoped VideoViewModel. The arguments pick the source: a non-empty "query" runs a
 * search, otherwise list() gives all videos. When "folder_id" is set, each emission is then
 * filtered by comparing it with bucketId of each video's folder path. On a tap, the adapter's
 * current items become the player's playlist. list(), label() and onItemClick() are the hooks a
 * subclass can override.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.playlist.VideoItem;

/**
 * A list of videos: all of them, one folder's (by its bucket id), or a search's results. A tap
 * plays the video, with the list as the player's playlist.
 */
public class VideoListFragment extends Fragment {
    public static final String TAG = "VideoListFragment";

    public static VideoListFragment newInstance() {
        return new VideoListFragment();
    }

    public static VideoListFragment newFolderInstance(long bucketId) {
        VideoListFragment fragment = new VideoListFragment();
        Bundle args = new Bundle();
        args.putLong("folder_id", bucketId);
        fragment.setArguments(args);
        return fragment;
    }

    public static VideoListFragment newSearchInstance(String query) {
        VideoListFragment fragment = new VideoListFragment();
        Bundle args = new Bundle();
        args.putString("query", query);
        fragment.setArguments(args);
        return fragment;
    }

    /** MediaStore's bucket id of a folder. */
    public static long bucketId(String folderPath) {
        // Lower-cases with Locale.ROOT, so paths that differ only in case get one id. The int hash
        // is widened to long, so it can be negative, and a null path gives 0.
        return folderPath == null ? 0 : folderPath.toLowerCase(Locale.ROOT).hashCode();
    }

    protected VideoViewModel viewModel;
    protected final RowAdapter adapter = new RowAdapter();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        RecyclerView list = new RecyclerView(inflater.getContext());
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        list.setAdapter(adapter);
        return list;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Scoped to the activity, so every fragment of that activity shares one model and its sort
        // order.
        viewModel = new ViewModelProvider(requireActivity(), new VideoViewModel.Factory(requireActivity().getApplication()))
                .get(VideoViewModel.class);
        // Plain newInstance sets no arguments; an empty Bundle is used then, so the lookups below
        // need no null checks.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        String query = args.getString("query");
        // The search is fetched once with the sort order current now, so unlike list() it does not
        // follow later sort changes.
        LiveData<List<VideoItem>> source = TextUtils.isEmpty(query) ? list() : viewModel.searchVideos(query);
        source.observe(getViewLifecycleOwner(), videos -> {
            List<VideoItem> shown = new ArrayList<>();
            for (VideoItem video : videos) {
                // Runs on every emission, so a rescan or a resort is filtered again; without
                // folder_id every video is kept.
                if (!args.containsKey("folder_id") || bucketId(video.getFolderPath()) == args.getLong("folder_id")) {
                    shown.add(video);
                }
            }
            adapter.setItems(shown);
        });
    }

    protected LiveData<List<VideoItem>> list() {
        return viewModel.getVideos();
    }

    protected String label(VideoItem item) {
        return item.getTitle();
    }

    protected void onItemClick(Context context, VideoItem item) {
        // The adapter's list is passed as it is; indexOf finds the first equal item, so the tapped
        // item's first occurrence is where play starts.
        PlayerService.getInstance(context).setPlaylist(adapter.items, adapter.items.indexOf(item));
        // The action is the package name plus a fixed suffix, and the explicit class name means
        // only that activity is started.
        Intent intent = new Intent(context.getPackageName() + ".intent.action.VIDEO");
        intent.setClassName(context, "com.fenvaro.video.ui.activity.VideoPlayActivity");
        startActivity(intent);
    }

    protected class RowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * setItems replaces this list as a whole. It starts empty, so getItemCount is 0 before the
         * first emission.
         */
        private List<VideoItem> items = new ArrayList<>();

        void setItems(List<VideoItem> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView row = new TextView(parent.getContext());
            // Converts 16 dp to pixels, so a density of 2.0 gives 32 px on each side.
            int padding = (int) (16 * parent.getResources().getDisplayMetrics().density);
            row.setPadding(padding, padding, padding, padding);
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // ViewHolder is abstract, hence the empty anonymous subclass.
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            VideoItem item = items.get(position);
            ((TextView) holder.itemView).setText(label(item));
            // Set again on every bind, so a recycled row opens the item it now shows.
            holder.itemView.setOnClickListener(v -> onItemClick(v.getContext(), item));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
