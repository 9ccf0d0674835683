/*
 * Lists the user's stored playlists and handles a tap in one of two modes, chosen by whether a
 * video came in the arguments. newInstance stores the video, and onCreateView reads it back before
 * it builds the adapter and calls refresh. open then either adds that video to the tapped playlist
 * and closes the host activity, or starts the track-list activity for that playlist. The playlists
 * list is final and handed to the adapter, so refresh refills it in place and then notifies the
 * adapter.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import fenvaro.base.youtubeplayer.model.BaseData;
import fenvaro.base.youtubeplayer.model.sub.Playlist;
import fenvaro.youtube.music.R;
import fenvaro.youtube.music.activity.DefaultTrackListActivity;
import fenvaro.youtube.music.adapter.list.PlaylistAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's playlists. Given a video, a tap adds the video to the playlist; otherwise a tap opens
 * the playlist's videos.
 */
public class PlaylistFragment extends Fragment {

    public static final String TAG = "PlaylistFragment";

    /**
     * Null in browse mode. It is read from the arguments in onCreateView, so both refresh and open
     * see the mode only after the view exists.
     */
    public BaseData video;
    /**
     * Refilled in place by refresh, never replaced, so the reference handed to the adapter stays
     * the one that is updated.
     */
    public final List<Playlist> playlists = new ArrayList<>();
    public PlaylistAdapter adapter;

    public static PlaylistFragment newInstance(BaseData video) {
        PlaylistFragment fragment = new PlaylistFragment();
        Bundle args = new Bundle();
        args.putParcelable(DetailIntents.EXTRA_PLAYLIST_DATA, video);
        fragment.setArguments(args);
        return fragment;
    }

    public static PlaylistFragment newAllInstance() {
        return new PlaylistFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getArguments() != null) video = getArguments().getParcelable(DetailIntents.EXTRA_PLAYLIST_DATA);
        View view = inflater.inflate(R.layout.fragment_track_list, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.track_list);
        // Tap positions index straight into playlists, so the adapter's rows must follow that
        // list's order.
        adapter = new PlaylistAdapter(R.layout.item_track, playlists, 0);
        adapter.setOnItemClickListener((a, v, position) -> open(playlists.get(position)));
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        recyclerView.setAdapter(adapter);
        // Fills the list at once, without scrolling.
        refresh(false);
        return view;
    }

    /**
     * Rebuilds the list from PlaylistManager. With scrollToEnd it jumps to the last row, where a
     * newly created playlist lands. It does so only while a view exists and the list is not empty,
     * since size() - 1 would be -1.
     */
    public void refresh(boolean scrollToEnd) {
        playlists.clear();
        for (Playlist playlist : PlaylistManager.getInstance(requireContext()).getPlaylists()) {
            // While a video is being added, the recently played list is left out, so it can't be
            // picked as a target. In browse mode every playlist is shown.
            if (video == null || playlist.pageType != DetailIntents.TYPE_RECENT) playlists.add(playlist);
        }
        adapter.notifyDataSetChanged();
        if (scrollToEnd && getView() != null && !playlists.isEmpty()) {
            ((RecyclerView) getView().findViewById(R.id.track_list)).scrollToPosition(playlists.size() - 1);
        }
    }

    public void open(Playlist playlist) {
        if (video != null) {
            // addTrack puts the video at the head of that playlist. The toast names the playlist,
            // and the host activity then finishes, so this mode takes a single pick.
            PlaylistManager.getInstance(requireContext()).addTrack(playlist.id, video);
            ActivityNavigator.showToast(requireContext(), getString(R.string.added_to_playlist, playlist.title));
            requireActivity().finish();
            return;
        }
        Intent intent = new Intent(requireContext(), DefaultTrackListActivity.class);
        // The track-list activity gets the playlist's page type, id and title as extras.
        intent.putExtra(DetailIntents.EXTRA_LIST_TYPE, playlist.pageType);
        intent.putExtra(DetailIntents.EXTRA_OWNER_ID, playlist.id);
        intent.putExtra("default_library_title", playlist.title);
        startActivity(intent);
    }
}
