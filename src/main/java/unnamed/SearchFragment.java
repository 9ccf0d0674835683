/*
 * Runs a paged search on top of TrackListFragment's load task. search resets the query, token and
 * list, then starts the first page. The adapter's load-more calls loadNext for each further page.
 * fetchRemote sends the request and keeps the reply's page_token for the next page.
 */
package unnamed;

import fenvaro.base.youtubeplayer.model.BaseData;
import fenvaro.base.youtubeplayer.model.sub.Search;
import fenvaro.base.youtubeplayer.utils.MusicApi;

import java.util.ArrayList;
import java.util.List;

/**
 * Videos that match a query, a page at a time: each reply's page_token asks for the next page.
 */
public class SearchFragment extends TrackListFragment {

    public String query;
    public String pageToken;
    /**
     * Bumped by every new search; a reply fetched under an older value is dropped.
     */
    private volatile int searchId;

    public static SearchFragment newInstance() {
        return withArguments(new SearchFragment(), -1, -1, null, null);
    }

    public void search(String query) {
        this.query = query;
        this.pageToken = null;
        // Bumping the id before cancelling makes a fetch already in flight discard its reply even
        // if cancel comes too late to stop it.
        searchId++;
        if (loadTask != null) loadTask.cancel(true);
        tracks.clear();
        adapter.setNewData(tracks);
        adapter.setLoadMoreView(LoadMoreViewFactory.create());
        adapter.setOnLoadMoreListener(this::loadNext, recyclerView);
        loadNext();
    }

    @Override
    public void load() {
    }

    public void loadNext() {
        loadTask = new TrackLoadTask();
        loadTask.executeOnExecutor(ExecutorHelper.getExecutor("SearchFragment"));
    }

    @Override
    protected List<BaseData> fetchRemote() {
        int id = searchId;
        // The id and token are read once, so the request and the staleness check refer to the same
        // search and page.
        String token = pageToken;
        String path = "search?" + MusicApi.param("q", query);
        if (token != null) path += "&" + MusicApi.param("page_token", token);
        Search result = MusicApi.get(path, Search.class);
        if (id != searchId) return null;
        if (result == null || result.head == null || result.head.Code != DetailIntents.SUCCESS_CODE) return null;
        pageToken = result.page_token;
        return result.data == null ? new ArrayList<>() : result.data;
    }

    @Override
    protected boolean hasMore() {
        // An empty or missing token means the last page has been reached.
        return pageToken != null && !pageToken.isEmpty();
    }
}
