/*
 * Shows one genre's detail screen: a collapsing header with a cover and a blurred background, and
 * a tabbed ViewPager whose pages GenresPagerAdapter builds from ids passed in the launching
 * intent. onCreate calls initViews, which finds the views and calls applyTopMargin, and
 * applyTopMargin calls readIntent; as a result, the extras are read before setupPager uses them.
 * If the intent has no id or no page, readIntent finishes the activity, and the isFinishing checks
 * in initViews and onCreate then skip the pager and listener setup. loadCover updates both header
 * images from one URL.
 */
package fenvaro.youtube.music.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.makeramen.roundedimageview.RoundedImageView;

import fenvaro.youtube.music.R;
import fenvaro.youtube.music.widget.FenvaroTextView;

import unnamed.ActivityHelper;
import unnamed.ActivityNavigator;
import unnamed.AdManager;
import unnamed.AppBarOffsetListener2;
import unnamed.DetailIntents;
import unnamed.DetailPageChangeListener;
import unnamed.FabClickListener;
import unnamed.GenresPagerAdapter;
import unnamed.ImageLoader;

/**
 * 显示风格分类下的歌单 + 其精选 + 最新 两个分类
 * Shows playlists for a given genre plus its "hot" and "new" sub-categories.
 */
public class GenresDetailActivity extends AppCompatActivity {

    public Toolbar toolbar;
    public TabLayout tabLayout;
    public ViewPager viewPager;
    public View statusSpacer;
    public TextView titleView;
    public FenvaroTextView subtitleView;
    public AppBarLayout appBarLayout;
    public ImageView backgroundImage;
    public RoundedImageView coverImage;
    public RelativeLayout loadingLayout;
    public GenresPagerAdapter pagerAdapter;
    public String[] tabTitles;
    public ImageView fabButton;
    public int selectedIndex = -1;
    public String hotPlayId = "";
    public String newPlayId = "";
    public String detailId = "";
    public String genresName;
    /**
     * -1 means no page was given; readIntent finishes the activity in that case, so setupPager
     * only receives a page taken from the intent.
     */
    public int startPage = -1;

    public final void setupStatusBar() {
        LinearLayout adLayout = findViewById(R.id.ll_ad_layout);
        AdManager.getInstance().showBanner(this, adLayout);
    }

    public final void setupPager() {
        pagerAdapter = new GenresPagerAdapter(getSupportFragmentManager(), hotPlayId, newPlayId, genresName, startPage);
        pagerAdapter.setTitles(tabTitles);
        viewPager.setAdapter(pagerAdapter);
        // Keeps up to two pages on each side of the current one alive, so switching tabs does not
        // recreate their fragments.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setCurrentItem(startPage);
    }

    public final void initViews() {
        // 透明状态栏
        ActivityHelper.setTransparentStatusBar(this);
        setContentView(R.layout.activity_genres_detail);
        viewPager = (ViewPager) findViewById(R.id.vp_genres);
        tabLayout = (TabLayout) findViewById(R.id.tab_genres);
        tabTitles = getResources().getStringArray(R.array.genres_detail_titles);
        // The TabLayout is linked before the pager has an adapter; it picks up the adapter that
        // setupPager sets later.
        tabLayout.setupWithViewPager(viewPager);
        statusSpacer = findViewById(R.id.v_status_spacer);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        titleView = (TextView) findViewById(R.id.tv_title);
        appBarLayout = (AppBarLayout) findViewById(R.id.appbar_layout);
        backgroundImage = (ImageView) findViewById(R.id.iv_genres_background);
        coverImage = (RoundedImageView) findViewById(R.id.iv_genres_cover);
        subtitleView = (FenvaroTextView) findViewById(R.id.tv_subtitle);
        loadingLayout = (RelativeLayout) findViewById(R.id.rl_loading_layout);
        fabButton = (ImageView) findViewById(R.id.iv_action);
        applyTopMargin();
        // readIntent, reached through applyTopMargin, may already have called finish, and in that
        // case no pager is built.
        if (isFinishing()) return;
        setupPager();
    }

    /**
     * Shows the load_error toast before closing the screen.
     */
    public final void finishWithError() {
        ActivityNavigator.showToastRes(this, R.string.load_error);
        finish();
    }

    public final void readIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            finishWithError();
            return;
        }
        this.genresName = intent.getStringExtra("genres_detail");
        // 标题
        if (titleView != null) {
            titleView.setText(genresName);
        }
        if (subtitleView != null) {
            subtitleView.setText(genresName);
        }
        // 精选id
        this.hotPlayId = intent.getStringExtra("genres_hot_play_id");
        // 最新id
        this.newPlayId = intent.getStringExtra("genres_new_play_id");
        this.detailId = intent.getStringExtra(DetailIntents.EXTRA_ID);
        // A null or empty id ends the screen, and the page extra is then not read.
        if (detailId == null || detailId.isEmpty()) {
            finishWithError();
            return;
        }
        // When the extra is missing, the activity finishes without returning here; the isFinishing
        // checks that follow handle that case.
        startPage = intent.getIntExtra(DetailIntents.EXTRA_PAGE, -1);
        if (startPage == -1) {
            finishWithError();
        }
    }

    public final void applyTopMargin() {
        int i = ActivityHelper.getStatusBarHeight(this);
        FrameLayout.LayoutParams layoutParams = (CollapsingToolbarLayout.LayoutParams)
                toolbar.getLayoutParams();
        layoutParams.topMargin = i;
        toolbar.setLayoutParams(layoutParams);
        RelativeLayout.LayoutParams spacerParams = (RelativeLayout.LayoutParams)
                statusSpacer.getLayoutParams();
        spacerParams.topMargin = i;
        statusSpacer.setLayoutParams(spacerParams);
        // Runs here because initViews has found every view by this point, so the title and
        // subtitle can be filled.
        readIntent();
    }

    public final void bindListeners() {
        // AppBar滚动监听
        AppBarOffsetListener2 appBarOffsetListener = new AppBarOffsetListener2(this);
        appBarLayout.addOnOffsetChangedListener(appBarOffsetListener);
        // 切换
        ViewPager.OnPageChangeListener pageChangeListener = new DetailPageChangeListener(this);
        // This single-slot setter replaces only a listener set the same way; listeners added
        // through addOnPageChangeListener, such as the TabLayout's, stay in place.
        viewPager.setOnPageChangeListener(pageChangeListener);
        // 悬浮按钮点击事件
        View.OnClickListener fabClickListener = new FabClickListener(this);
        fabButton.setOnClickListener(fabClickListener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.setStatusBarColor(this, R.color.theme_red);
        initViews();
        // Skips listener and banner setup when the intent was rejected.
        if (isFinishing()) return;
        bindListeners();
        setupStatusBar();
    }

    // 更新顶部容器的图片
    public void loadCover(String coverUrl) {
        if (coverImage != null) {
            // Loads an 80 dp square cover and falls back to default_play_list, as the blurred
            // background also does.
            ImageLoader.loadImage(this, coverUrl, R.drawable.default_play_list, coverImage, ActivityHelper.dp2px(this, 80), ActivityHelper.dp2px(this, 80));
        }
        if (backgroundImage != null) {
            ImageLoader.loadBlurImage(this, coverUrl, R.drawable.default_play_list, backgroundImage, 14, 3);
        }
    }
}
