/*
 * onCreateView reads back the arguments written by withArguments, builds the list and calls load.
 * load either takes a local list from PlaylistManager at once, or starts TrackLoadTask, which
 * calls fetchRemote off the main thread and passes the result to showTracks. showTracks sets the
 * adapter's load-more state. The adapter reports empty or failed states back through the
 * GenderChangeListener methods, which fill stateView. Subclasses can change the remote source and
 * the paging by overriding fetchRemote and hasMore.
 */
package unnamed;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import fenvaro.base.youtubeplayer.model.BaseData;
import fenvaro.base.youtubeplayer.model.sub.Vedio;
import fenvaro.base.youtubeplayer.utils.MusicApi;
import fenvaro.youtube.music.R;
import fenvaro.youtube.music.activity.DefaultPlaylistActivity;
import fenvaro.youtube.music.activity.GenresDetailActivity;
import fenvaro.youtube.music.adapter.list.DefaultTrackListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * One list of videos: favourites, recently played and the user's playlists come from
 * PlaylistManager, the other types (an artist's or a genre's playlist) from the music-data server.
 * A tap plays the video; its more button offers the playlists to add it to.
 */
public class TrackListFragment extends Fragment implements GenderChangeListener {

    public int listType;
    public int ownerId;
    public String playlistId;
    public String title;
    public final List<BaseData> tracks = new ArrayList<>();
    public DefaultTrackListAdapter adapter;
    public RecyclerView recyclerView;
    public TextView stateView;
    public TrackLoadTask loadTask;

    /**
     * For lists identified by an owner id; the playlist id argument stays null.
     */
    public static TrackListFragment newInstance(boolean editable, int type, int ownerId, String title, boolean sortable) {
        return withArguments(new TrackListFragment(), type, ownerId, null, title);
    }

    /**
     * For lists identified by a playlist id. The owner id is -1, so load never treats this list as
     * a local user playlist.
     */
    public static TrackListFragment newInstance(boolean editable, int type, String playlistId, String title, boolean sortable) {
        return withArguments(new TrackListFragment(), type, -1, playlistId, title);
    }

    /**
     * Generic so that a subclass gets its own type back; the keys written here are the ones
     * onCreateView reads.
     */
    static <F extends TrackListFragment> F withArguments(F fragment, int type, int ownerId, String playlistId, String title) {
        Bundle args = new Bundle();
        args.putInt(DetailIntents.EXTRA_LIST_TYPE, type);
        args.putInt(DetailIntents.EXTRA_OWNER_ID, ownerId);
        args.putString("playlist_id", playlistId);
        args.putString("default_library_title", title);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Without arguments every field falls back: type and owner to -1, playlist id and title to
        // null.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        listType = args.getInt(DetailIntents.EXTRA_LIST_TYPE, -1);
        ownerId = args.getInt(DetailIntents.EXTRA_OWNER_ID, -1);
        playlistId = args.getString("playlist_id");
        title = args.getString("default_library_title");

        View view = inflater.inflate(R.layout.fragment_track_list, container, false);
        stateView = view.findViewById(R.id.track_state);
        recyclerView = view.findViewById(R.id.track_list);
        // The adapter is built on tracks itself, so the positions passed to the click callbacks
        // index tracks directly.
        adapter = new DefaultTrackListAdapter(R.layout.item_track, tracks);
        adapter.setStateCallback(this);
        adapter.setOnItemClickListener((a, v, position) -> PlaybackState.play(requireContext(), tracks.get(position)));
        // A child click, such as the more button, sends the entry to DefaultPlaylistActivity under
        // playlist type 0.
        adapter.setOnItemChildClickListener((a, v, position) -> {
            Intent intent = new Intent(requireContext(), DefaultPlaylistActivity.class);
            intent.putExtra(DetailIntents.EXTRA_PLAYLIST_TYPE, 0);
            intent.putExtra(DetailIntents.EXTRA_PLAYLIST_DATA, tracks.get(position));
            startActivity(intent);
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        recyclerView.setAdapter(adapter);
        // tracks is a final field that outlives the view, and showTracks adds to it, so it is
        // emptied before each load to avoid duplicate rows.
        tracks.clear();
        load();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (loadTask != null) loadTask.cancel(true);
    }

    public void load() {
        // Maps the list type to a local playlist id: favourites and recent to their fixed ids, a
        // user playlist to ownerId, anything else to -1 for the server. Example: TYPE_RECENT reads
        // RECENT_ID at once, while a genre list starts TrackLoadTask.
        int localId = listType == DetailIntents.TYPE_FAVORITE ? PlaylistManager.FAVORITE_ID
                : listType == DetailIntents.TYPE_RECENT ? PlaylistManager.RECENT_ID
                : listType == PlaylistManager.USER_PLAYLIST_TYPE ? ownerId : -1;
        if (localId != -1) {
            // A local list arrives in one piece, so more is false and load-more ends after it.
            showTracks(PlaylistManager.getInstance(requireContext()).getTracks(localId), false);
        } else {
            loadTask = new TrackLoadTask();
            // Runs on the executor ExecutorHelper gives for this class's simple name, not on
            // AsyncTask's default one.
            loadTask.executeOnExecutor(ExecutorHelper.getExecutor(getClass().getSimpleName()));
        }
    }

    /** One page of videos from the server: null when it failed, empty when there is none. */
    protected List<BaseData> fetchRemote() {
        Vedio result = MusicApi.get("playlist?" + MusicApi.param("id", playlistId), Vedio.class);
        // No response, a missing head, or a code other than SUCCESS_CODE all count as failure; a
        // success with no data counts as an empty list.
        if (result == null || result.head == null || result.head.Code != DetailIntents.SUCCESS_CODE) return null;
        return result.data == null ? new ArrayList<>() : result.data;
    }

    public void showTracks(List<BaseData> list, boolean more) {
        // null shows the failure state and an empty list ends load-more as empty. Only a non-empty
        // list hides stateView and is added.
        if (list == null) {
            adapter.showLoadFailure();
            return;
        }
        if (list.isEmpty()) {
            adapter.loadMoreEndOrEmpty();
            return;
        }
        stateView.setVisibility(View.GONE);
        adapter.addData(list);
        if (more) adapter.loadMoreComplete();
        else adapter.loadMoreEnd();
        // tracks.get(0) relies on the adapter having added the rows into tracks, which it was
        // given as its data. The first video's thumbnail becomes the detail screen's cover.
        if (getActivity() instanceof GenresDetailActivity) {
            ((GenresDetailActivity) getActivity()).loadCover(tracks.get(0).thumbnails_url);
        }
    }

    /**
     * Always false here, so remote lists also end after one page; a subclass can return true to
     * keep load-more open.
     */
    protected boolean hasMore() {
        return false;
    }

    /**
     * textRes is a string resource id.
     */
    public void showState(int textRes) {
        stateView.setText(textRes);
        stateView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadFailed() {
        showState(R.string.load_error);
    }

    @Override
    public void onLoadError() {
        showState(R.string.load_error);
    }

    @Override
    public void onNoData() {
        showState(R.string.no_data);
    }

    final class TrackLoadTask extends AsyncTask<Void, Void, List<BaseData>> {

        @Override
        protected List<BaseData> doInBackground(Void... voids) {
            return fetchRemote();
        }

        @Override
        protected void onPostExecute(List<BaseData> list) {
            // onDestroyView cancels the task, but a result can still arrive after the view is gone
            // or the fragment is detached. This guard keeps showTracks from touching views and the
            // context then.
            if (isCancelled() || !isAdded()) return;
            showTracks(list, hasMore());
        }
    }
}
