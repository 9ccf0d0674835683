/*
 * Shows a three-column grid of genres and a collapsible panel of tag chips, both filled from one
 * background load. onCreate builds the views, then setupViews attaches the grid adapter to the
 * shared genres list and creates the presenter, which starts a GenreLoadTask. When the task
 * finishes, entries whose isShow() is true replace the grid's contents, and the rest become
 * clickable tags in a Flowlayout added to expandLayout. The panel starts at height 0, and
 * toggleExpand animates it between 0 and the flow layout's contentHeight. bindListeners runs after
 * initViews because it needs the adapter that setupRecycler creates.
 */
package fenvaro.youtube.music.activity;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.chad.library.adapter.base.BaseQuickAdapter;

import fenvaro.base.youtubeplayer.model.GenreData;
import fenvaro.youtube.music.R;
import fenvaro.youtube.music.adapter.list.GenresAdapter;
import fenvaro.youtube.music.widget.Flowlayout;

import java.util.ArrayList;
import java.util.List;

import unnamed.AdManager;
import unnamed.ActivityHelper;
import unnamed.DetailIntents;
import unnamed.ExecutorHelper;
import unnamed.GenreItemClickListener;
import unnamed.GenresPresenter;
import unnamed.HeightUpdateListener;
import unnamed.MoreClickListener;
import unnamed.NavigationConfig;
import unnamed.TagClickListener;
import unnamed.ToggleAnimatorListener;

/**
 * 风格分类页面.
 * Lists all YouTube music genres / categories.
 */
public class GenresActivity extends AppCompatActivity {

    public RecyclerView recyclerView;
    public RelativeLayout expandLayout;
    public TextView headerTitle;
    /**
     * Tracks which way the next toggleExpand animates; false matches the zero height that
     * collapseLayout sets during initViews.
     */
    public boolean expanded = false;
    public View moreView;
    public RelativeLayout headerContainer;
    public RelativeLayout loadingView;
    public GenresPresenter presenter;
    public GenresAdapter adapter;
    public GenreLoadTask loadTask;
    /**
     * The adapter holds this same list, so the load task changes it in place with clear and addAll
     * rather than assigning a new list.
     */
    public List<GenreData> genres;
    /**
     * Stays null until a load returns results; getExpandedHeight returns 0 while it is null.
     */
    public Flowlayout tagLayout;
    public BaseQuickAdapter.OnItemClickListener itemClickListener = new GenreItemClickListener(this);

    // 异步加载风格分类数据
    private final class GenreLoadTask extends AsyncTask<Integer, Void, List<GenreData>> {

        // true 时不显示加载视图
        public boolean silent = false;

        public GenreLoadTask(boolean silent) {
            this.silent = silent;
        }

        /**
         * Runs on the executor thread and needs presenter to be set; initPresenter assigns it
         * before it calls loadGenres.
         */
        @Override
        public List<GenreData> doInBackground(Integer... params) {
            return presenter.getGenres();
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            if (!silent) {
                loadingView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPostExecute(List<GenreData> list) {
            super.onPostExecute(list);
            if (!silent) {
                // The loading view is hidden before the cancel check, whatever the result.
                loadingView.setVisibility(View.GONE);
            }
            if (isCancelled()) return;

            // A null list leaves the grid and tags unchanged. Example: five results where entries
            // 0, 2 and 4 have isShow true put three genres in the grid, and entries 1 and 3 go to
            // the tag panel, with their order kept.
            if (list != null && adapter != null) {
                List<GenreData> genreDatas = new ArrayList<>();
                List<GenreData> headerDatas = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).isShow()) {
                        genreDatas.add(list.get(i));
                    } else {
                        headerDatas.add(list.get(i));
                    }
                }
                if (genres == null) {
                    genres = new ArrayList<>();
                }
                genres.clear();
                genres.addAll(genreDatas);
                adapter.notifyDataSetChanged();
                // Each successful load builds a new Flowlayout and adds it to expandLayout.
                populateTags(headerDatas);
            }
        }
    }

    /**
     * setupViews calls this after setupRecycler so the first result has an adapter to notify; with
     * a null adapter, onPostExecute drops the result.
     */
    public final void initPresenter() {
        this.presenter = GenresPresenter.getInstance(this);
        loadGenres();
    }

    public final void loadGenres() {
        requestGenres(false);
    }

    /**
     * A previous task that is still running is cancelled with interruption and replaced, so only
     * the newest request updates the views. Each call gets a new executor from ExecutorHelper, and
     * the empty Integer array is ignored because doInBackground reads no parameters.
     */
    public final void requestGenres(boolean silent) {
        if (this.loadTask != null && this.loadTask.getStatus() == AsyncTask.Status.RUNNING) {
            this.loadTask.cancel(true);
            this.loadTask = null;
        }
        this.loadTask = new GenreLoadTask(silent);
        this.loadTask.executeOnExecutor(ExecutorHelper.newExecutor("\u200bcoocent.youtube.music.activity.GenresActivity"), new Integer[0]);
    }

    /**
     * Flips expanded first, then animates between the two heights over 500 ms, with
     * HeightUpdateListener receiving expandLayout's layout params. Example: collapsed with a
     * contentHeight of 300, the panel animates from 0 to 300, and the next call animates it from
     * 300 back to 0.
     */
    public final void toggleExpand() {
        int from;
        int to;
        if (!expanded) {
            expanded = true;
            from = getCollapsedHeight();
            to = getExpandedHeight();
        } else {
            expanded = false;
            from = getExpandedHeight();
            to = getCollapsedHeight();
        }
        ViewGroup.LayoutParams layoutParams = expandLayout.getLayoutParams();
        ValueAnimator valueAnimator = ValueAnimator.ofInt(from, to);
        valueAnimator.addUpdateListener(new HeightUpdateListener(this, layoutParams));
        valueAnimator.addListener(new ToggleAnimatorListener(this));
        valueAnimator.setDuration(500L);
        valueAnimator.start();
    }

    public int getCollapsedHeight() {
        return 0;
    }

    public int getExpandedHeight() {
        return tagLayout == null ? 0 : tagLayout.contentHeight;
    }

    /**
     * Shows an AdManager banner in ll_ad_layout; it does not touch the status bar.
     */
    public final void setupStatusBar() {
        LinearLayout adLayout = (LinearLayout) findViewById(R.id.ll_ad_layout);
        AdManager.getInstance().showBanner(this, adLayout);
    }

    /**
     * The order matters: the header margin is set first, then the adapter is created, and only
     * then does initPresenter start the load that fills the adapter.
     */
    public final void setupViews() {
        applyTopMargin();
        setupRecycler();
        initPresenter();
    }

    public final void setupRecycler() {
        genres = new ArrayList<>();
        adapter = new GenresAdapter(R.layout.item_genres, genres);
        // RecyclerView throws if stable ids are changed after the adapter has observers, so this
        // call must come before setAdapter.
        adapter.setHasStableIds(true);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        recyclerView.setAdapter(adapter);
        // Lays out three genres per row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
    }

    public final void initViews() {
        // 透明状态栏
        ActivityHelper.setTransparentStatusBar(this);

        setContentView(R.layout.activity_genres);
        recyclerView = (RecyclerView) findViewById(R.id.rv_genres);
        // 如果确保RecyclerView大小不会随着数据内容改变而改变，则为true
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        headerContainer = (RelativeLayout) findViewById(R.id.rl_header);
        headerTitle = (TextView) findViewById(R.id.tv_header_title);
        expandLayout = (RelativeLayout) findViewById(R.id.fl_expand);
        moreView = findViewById(R.id.iv_action);
        // Gives the tag panel zero height before any content arrives, matching expanded being
        // false.
        collapseLayout();
        // Must be assigned before setupViews, because the load it starts calls onPreExecute at
        // once on this thread, and onPreExecute shows loadingView.
        loadingView = (RelativeLayout) findViewById(R.id.rl_loading_layout);
        setupViews();
    }

    public final void collapseLayout() {
        // Changes the height in the existing params without calling setLayoutParams; this happens
        // before the first layout pass.
        expandLayout.getLayoutParams().height = 0;
    }

    /**
     * With a transparent status bar, the header would sit under it, so the status bar height is
     * applied as the header's top margin.
     */
    public final void applyTopMargin() {
        int i = ActivityHelper.getStatusBarHeight(this);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)
                headerContainer.getLayoutParams();
        layoutParams.topMargin = i;
        headerContainer.setLayoutParams(layoutParams);
    }

    public final void bindListeners() {
        // The title and the action icon share one listener, so tapping either has the same effect.
        View.OnClickListener listener = new MoreClickListener(this);
        headerTitle.setOnClickListener(listener);
        moreView.setOnClickListener(listener);
        adapter.setOnItemClickListener(itemClickListener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before initViews makes the status bar transparent.
        ActivityHelper.setStatusBarColor(this, R.color.theme_red);
        initViews();
        bindListeners();
        setupStatusBar();
    }

    @Override
    public void onDestroy() {
        // Cancels any load still pending so that its result is not applied after the activity is
        // destroyed.
        super.onDestroy();
        if (loadTask != null) {
            loadTask.cancel(true);
        }
    }

    public final void startDetail(String genreName, String hotPlayId, String newPlayId, String playlistId) {
        // Passes the genre's name and its three ids, together with NavigationConfig.GENRES, to
        // DetailIntents to build the intent for the detail screen.
        Intent intent = DetailIntents.newGenresDetailIntent(this, genreName, hotPlayId, newPlayId, playlistId, NavigationConfig.GENRES);
        startActivity(intent);
    }

    public final void populateTags(List<GenreData> list) {
        // A null list adds nothing, while an empty list still adds an empty, padded Flowlayout.
        if (list == null) return;
        tagLayout = new Flowlayout(this);
        // The flow layout has 13 dp of padding on every side, and each tag has 7 dp of padding
        // horizontally and 4 dp vertically.
        int padding = ActivityHelper.dp2px(this, 13);
        tagLayout.setPadding(padding, padding, padding, padding);
        for (int i = 0; i < list.size(); i++) {
            TextView tagView = new TextView(this);
            String songStyle = list.get(i).name;
            tagView.setText(songStyle);
            tagView.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_tag_black_gray));
            tagView.setTextColor(Color.WHITE);
            tagView.setGravity(Gravity.CENTER_HORIZONTAL);
            int tagPadding1 = ActivityHelper.dp2px(this, 4);
            int tagPadding2 = ActivityHelper.dp2px(this, 7);
            tagView.setPadding(tagPadding2, tagPadding1, tagPadding2, tagPadding1);
            tagView.setClickable(true);
            // Each listener gets the whole header list, the tag's index and its name.
            tagView.setOnClickListener(new TagClickListener(this, list, i, songStyle));
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tagLayout.addView(tagView, layoutParams);
        }
        expandLayout.addView(tagLayout);
    }
}
