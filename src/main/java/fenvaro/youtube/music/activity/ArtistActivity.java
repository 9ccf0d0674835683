/*
 * Shows a paged list of artists: either the hot list, or a list filtered by the country and gender
 * selections in the header, chosen by the "artist_hot" intent extra. onCreate builds the views and
 * reads that extra before the first request, then attaches the load-more, item-click and back
 * listeners and a banner ad. Every request goes through executeFetch, which runs a LoadArtistTask
 * with an offset and a page size. Results are appended to the adapter, and loadedCount advances so
 * the next page starts where the last one ended. The refresh and reload callbacks clear the list
 * and start again from offset zero.
 */
package fenvaro.youtube.music.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

import fenvaro.base.youtubeplayer.model.ArtistData;
import fenvaro.base.youtubeplayer.model.sub.Artist;
import fenvaro.youtube.music.R;
import fenvaro.youtube.music.adapter.list.ArtistAdapter;
import fenvaro.youtube.music.widget.ArtistCountryLayout;
import fenvaro.youtube.music.widget.ArtistGenderLayout;
import fenvaro.youtube.music.widget.LoadStateView;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActivityHelper;
import unnamed.ArtistBackClickListener;
import unnamed.ArtistItemClickListener;
import unnamed.ArtistItemDecoration;
import unnamed.ArtistLoadMoreListener;
import unnamed.ArtistRepository;
import unnamed.AdManager;
import unnamed.CountryChangeListener;
import unnamed.CountryClickListener;
import unnamed.DetailIntents;
import unnamed.ExecutorHelper;
import unnamed.GenderChangeListener;
import unnamed.LoadMoreViewFactory;
import unnamed.NetworkUtils;
import unnamed.RetryCallback;

public class ArtistActivity extends AppCompatActivity implements CountryClickListener, CountryChangeListener, GenderChangeListener, RetryCallback {

    public ImageView backButton;
    public TextView titleView;
    public View headerView;

    public ArtistCountryLayout countryLayout;
    public ArtistGenderLayout genderLayout;

    public LoadStateView loadStateView;
    public FastScrollRecyclerView recyclerView;

    /**
     * Backing list handed to the adapter; resetList clears it before requesting the first page
     * again.
     */
    public List<ArtistData> artists;
    public ArtistAdapter adapter;

    /**
     * Count of artists appended so far, used as the offset of the next page; after two full pages
     * of 20 it is 40.
     */
    public int loadedCount = 0;
    public int pageSize = 20;

    /**
     * Set from the intent in setupHeader; true switches both the title and the fetch source to hot
     * artists and hides both filter rows.
     */
    public boolean hotArtist = false;

    public View.OnClickListener backClickListener = new ArtistBackClickListener(this);

    public BaseQuickAdapter.RequestLoadMoreListener loadMoreListener = new ArtistLoadMoreListener(this);

    public BaseQuickAdapter.OnItemClickListener itemClickListener = new ArtistItemClickListener(this);

    /**
     * The single fetch in flight; executeFetch cancels a running one before starting another, and
     * onDestroy cancels it.
     */
    public LoadArtistTask loadTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActivityHelper.setTransparentStatusBar(this);
        ActivityHelper.setStatusBarColor(this, R.color.player_bg_color);

        // initViews must run before startLoading because setupHeader inside it sets hotArtist,
        // which the background task reads to choose the data source.
        initViews();
        startLoading();
        // Listeners are bound after the first request has been started, so the adapter's load-more
        // trigger is attached once the initial page is already requested.
        bindListeners();
        loadBannerAd();
    }

    public final void initViews() {
        setContentView(R.layout.activity_artist);

        titleView = findViewById(R.id.top_bar_title);
        backButton = findViewById(R.id.back_icon);
        headerView = findViewById(R.id.main_header);
        recyclerView = findViewById(R.id.artist_list);
        countryLayout = findViewById(R.id.country_list);
        countryLayout.setCountryClickListener(this);
        genderLayout = findViewById(R.id.gender_header);
        genderLayout.setGenderClickListener(this);
        loadStateView = findViewById(R.id.loting_listview);
        loadStateView.setRetryListener(this);
        setupRecyclerView();
        setupHeader();
    }

    public final void setupRecyclerView() {
        artists = new ArrayList<>();
        adapter = new ArtistAdapter(R.layout.item_artist, artists);
        adapter.setHasStableIds(true);
        adapter.setStateCallback(this);
        adapter.setLoadMoreView(LoadMoreViewFactory.create());
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new ArtistItemDecoration(this, LinearLayoutManager.VERTICAL));
    }

    public final void setupHeader() {
        int statusBarHeight = ActivityHelper.getStatusBarHeight(this);
        // The header is pushed down by the status bar height because the status bar was made
        // transparent in onCreate, so the header would otherwise draw under it.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) headerView.getLayoutParams();
        layoutParams.topMargin = statusBarHeight;
        headerView.setLayoutParams(layoutParams);

        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra means the filtered browse mode, with the country and gender rows
            // visible.
            hotArtist = intent.getBooleanExtra("artist_hot", false);
            titleView.setText(getResources().getString(hotArtist ? R.string.hot_artists : R.string.browse_artists_by));
            genderLayout.setVisibility(hotArtist ? View.GONE : View.VISIBLE);
            countryLayout.setVisibility(hotArtist ? View.GONE : View.VISIBLE);
        }
    }

    public final void loadBannerAd() {
        LinearLayout adContainer = findViewById(R.id.banner_ad);
        AdManager.getInstance().loadBanner(this, adContainer);
    }

    public final void startLoading() {
        loadMore();
    }

    public final void loadMore() {
        // Pages are contiguous: offset is loadedCount and limit is pageSize, so the first call
        // asks from 0 for 20 items and, after 20 results, the next call asks from 20.
        requestPage(loadedCount, pageSize, false);
    }

    public final void requestPage(int offset, int limit, boolean silent) {
        executeFetch(offset, limit, silent);
    }

    public final void bindListeners() {
        adapter.setOnLoadMoreListener(loadMoreListener, recyclerView);
        adapter.setOnItemClickListener(itemClickListener);
        backButton.setOnClickListener(backClickListener);
    }

    public final void executeFetch(int offset, int limit, boolean silent) {
        // Without a connection no task is started, and the adapter shows its failure or empty
        // state instead.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            adapter.showFailureOrEmpty();
            return;
        }

        // Only a running task is cancelled; a task that has already finished is simply replaced.
        if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
            loadTask.cancel(true);
            loadTask = null;
        }

        loadTask = new LoadArtistTask(silent);
        // Offset and limit arrive in doInBackground as params[0] and params[1].
        loadTask.executeOnExecutor(ExecutorHelper.getExecutor("\u200bcoocent.youtube.music.activity.ArtistActivity"), offset, limit);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling keeps a late result from being delivered to the adapter after the activity is
        // destroyed, because a cancelled AsyncTask skips onPostExecute.
        if (loadTask != null) loadTask.cancel(true);
    }

    /**
     * Refresh and reload both restart paging from offset zero through resetList.
     */
    @Override
    public void onRefresh() {
        resetList();
    }

    @Override
    public void loadNextPage() {
        loadMore();
    }

    @Override
    public void onReload() {
        resetList();
    }

    @Override
    public void showLoadingState() {
        if (loadStateView != null) loadStateView.setState(1);
    }

    @Override
    public void showErrorState() {
        if (loadStateView != null) loadStateView.setState(2);
    }

    @Override
    public void hideStateView() {
        if (loadStateView != null) loadStateView.setState(0);
    }

    /**
     * Both failure callbacks lead to the same error state.
     */
    @Override
    public void onLoadFailed() {
        showErrorState();
    }

    @Override
    public void onLoadError() {
        showErrorState();
    }

    @Override
    public void onNoData() {
        hideStateView();
    }

    /**
     * Hiding sets the view to GONE rather than state 0.
     */
    public void setLoadingVisible(boolean show) {
        // The task calls this around each non-silent fetch: it shows the view in onPreExecute and
        // hides it in onPostExecute.
        if (show) {
            if (loadStateView != null) loadStateView.setState(3);
        } else {
            if (loadStateView != null) loadStateView.setVisibility(View.GONE);
        }
    }

    public final void appendArtists(List<ArtistData> list) {
        // The offset advances by the number of items actually returned, not by pageSize, so a
        // short page of 7 after 20 makes the next offset 27.
        loadedCount += list.size();
        if (artists == null) artists = new ArrayList<>();
        adapter.addData(list);
        // Marks the current load-more as finished so the adapter can trigger the next page when
        // the list is scrolled to its end.
        adapter.loadMoreComplete();
    }

    public final void resetList() {
        // The offset goes back to zero and the old rows are cleared and redrawn before the first
        // page is requested again.
        loadedCount = 0;
        if (artists != null) artists.clear();
        if (adapter != null) adapter.notifyDataSetChanged();
        requestPage(loadedCount, pageSize, false);
    }

    /**
     * Fetches one page off the main thread; silent suppresses the loading view, and every caller
     * in this class passes false.
     */
    private final class LoadArtistTask extends AsyncTask<Integer, Void, Artist> {

        public boolean silent = false;

        public LoadArtistTask(boolean silent) {
            this.silent = silent;
        }

        @Override
        public Artist doInBackground(Integer... params) {
            // The source is chosen when the fetch runs: hot artists by offset and limit, or the
            // filtered list using the country and gender selected in the header at that moment.
            if (hotArtist)
                return ArtistRepository.fetchHotArtists(params[0], params[1]);
            else
                return ArtistRepository.fetchArtists(countryLayout.getCountry(), genderLayout.getGender(), params[0], params[1]);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            if (!silent) setLoadingVisible(true);
        }

        @Override
        public void onPostExecute(Artist result) {
            super.onPostExecute(result);

            if (!silent) setLoadingVisible(false);

            if (isCancelled()) return;

            // Results are checked in order. A missing response or header, or a non-success code,
            // shows a load failure. Missing or empty data ends paging. Only a non-empty list is
            // appended.
            if (result == null || result.head == null) {
                adapter.showLoadFailure();
                return;
            }

            if (result.head.Code != DetailIntents.SUCCESS_CODE) {
                adapter.showLoadFailure();
                return;
            }

            if (result.data == null) {
                adapter.loadMoreEndOrEmpty();
                return;
            }

            if (result.data.size() > 0) {
                appendArtists(result.data);
            } else {
                adapter.loadMoreEndOrEmpty();
            }
        }
    }
}
