/*
 * Shows a track list under a collapsing app bar, with a cover, a backdrop, a title and a subtitle
 * above a TrackListFragment. The list type from the intent decides how the header is filled and
 * which key goes to the fragment: an owner id for a user playlist and a playlist id for the other
 * handled types. Intent parsing runs inside initViews through applyStatusPadding, so onCreate
 * checks isFinishing afterwards and stops if parsing exited with an error. The app bar and back
 * listeners and the banner ad are attached after parsing, and the fragment is added only on a
 * fresh start.
 */
package fenvaro.youtube.music.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.makeramen.roundedimageview.RoundedImageView;

import fenvaro.youtube.music.R;
import fenvaro.youtube.music.widget.FenvaroTextView;

import unnamed.ActivityHelper;
import unnamed.ActivityNavigator;
import unnamed.AdManager;
import unnamed.AppBarOffsetListener;
import unnamed.DetailIntents;
import unnamed.ImageLoader;
import unnamed.PlaylistManager;
import unnamed.TrackBackClickListener;
import unnamed.TrackListFragment;

public class DefaultTrackListActivity extends AppCompatActivity {

    public View headerView;
    public Toolbar toolbar;
    public TextView titleView;
    public AppBarLayout appBarLayout;
    public ImageView thumbnail;
    public ImageView backButton;
    public RelativeLayout headerLayout;
    public RoundedImageView bigCover;
    public FenvaroTextView subtitleView;

    /**
     * -1 until parseIntent stores a type; a missing type extra makes the activity exit instead.
     */
    public int listType = -1;
    /**
     * Set from the intent only for types 2, 6 and 7.
     */
    public String playlistId = "";
    /**
     * Set only for a user playlist, from the owner-id extra; otherwise it stays -1.
     */
    public int ownerId = -1;
    public String libraryTitle;
    public String artistAvatarUrl;
    public boolean sortable = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.setStatusBarColor(this, R.color.player_top_bar_color);
        initViews();
        // parseIntent has already run inside initViews and may have called finish, and in that
        // case the rest of setup is skipped.
        if (isFinishing()) return;
        onLayoutReady();
        bindListeners();
        // On recreation the fragment manager restores the track list, so the fragment is added
        // only on a fresh start.
        if (savedInstanceState == null) {
            loadFragmentByType();
        }
        setupBanner();
    }

    public final void initViews() {
        ActivityHelper.setTransparentStatusBar(this);
        setContentView(R.layout.activity_default_track_list);

        headerView = findViewById(R.id.main_header);
        toolbar = findViewById(R.id.top_bar);
        titleView = findViewById(R.id.top_bar_title);
        appBarLayout = findViewById(R.id.app_bar);
        thumbnail = findViewById(R.id.thumbnail);
        headerLayout = findViewById(R.id.img_cover_shadow);
        bigCover = findViewById(R.id.img_cover);
        subtitleView = findViewById(R.id.text_subtitle);
        backButton = findViewById(R.id.back_icon);

        applyStatusPadding();
    }

    public final void onLayoutReady() {

    }

    public final void setupBanner() {
        LinearLayout adContainer = findViewById(R.id.banner_ad);
        AdManager.getInstance().loadBanner(this, adContainer);
    }

    public final void applyStatusPadding() {
        int statusBarHeight = ActivityHelper.getStatusBarHeight(this);

        CollapsingToolbarLayout.LayoutParams layoutParams = (CollapsingToolbarLayout.LayoutParams) toolbar.getLayoutParams();
        // The toolbar and the header both get a top margin equal to the status bar height, because
        // the transparent status bar would otherwise overlap them.
        layoutParams.topMargin = statusBarHeight;
        toolbar.setLayoutParams(layoutParams);

        RelativeLayout.LayoutParams mainHeaderParams = (RelativeLayout.LayoutParams) headerView.getLayoutParams();
        mainHeaderParams.topMargin = statusBarHeight;
        headerView.setLayoutParams(mainHeaderParams);

        // Parsing runs here, after every view has been found, because it writes to the title,
        // subtitle, cover and thumbnail views.
        parseIntent();
    }

    public final void exitWithError() {
        ActivityNavigator.showToast(this, R.string.load_error);
        finish();
    }

    /**
     * Loads the same path into the 80 dp rounded cover and, blurred, into the thumbnail behind it.
     */
    public void loadCover(String path) {
        if (bigCover != null) {
            ImageLoader.loadRoundedImage(this, path, R.drawable.default_fenvaro_cover, bigCover, ActivityHelper.dpToPx(this, 80), ActivityHelper.dpToPx(this, 80));
        }

        if (thumbnail != null) {
            ImageLoader.loadBlurImage(this, path, R.drawable.default_fenvaro_cover, thumbnail, 14, 3);
        }
    }

    public final void parseIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            exitWithError();
            return;
        }

        if (titleView != null) {
            // The title is kept for the fragment as well as shown, and the user-playlist and type
            // 6 and 7 branches copy it into the subtitle.
            libraryTitle = intent.getStringExtra("default_library_title");
            titleView.setText(libraryTitle);
        }

        int type = intent.getIntExtra(DetailIntents.EXTRA_LIST_TYPE, -1);
        // A missing list type leaves nothing to load, so the activity exits.
        if (type == -1) {
            exitWithError();
            return;
        }
        listType = type;

        // Type 2 needs a non-empty playlist id and shows the artist avatar as the thumbnail.
        if (listType == 2) {
            playlistId = intent.getStringExtra("playlist_id");
            artistAvatarUrl = intent.getStringExtra("artist_avatar_url");
            if (playlistId == null || playlistId.isEmpty()) {
                exitWithError();
                return;
            }
            ImageLoader.loadImage(this, artistAvatarUrl, R.drawable.ico_default_avatar, thumbnail);
        } else if (listType == DetailIntents.TYPE_FAVORITE) {
            ImageLoader.loadRoundedImage(this, R.drawable.ico_default_cover, bigCover);
            ImageLoader.loadImage(this, R.drawable.ico_default_cover, thumbnail);
            subtitleView.setText(getResources().getString(R.string.all_favorite));
        } else if (listType == DetailIntents.TYPE_RECENT) {
            ImageLoader.loadRoundedImage(this, R.drawable.ico_default_recently, bigCover);
            ImageLoader.loadImage(this, R.drawable.ico_default_recently, thumbnail);
            subtitleView.setText(getResources().getString(R.string.all_recently));
        } else if (listType == PlaylistManager.USER_PLAYLIST_TYPE) {
            // A user playlist is keyed by the owner id, which is passed on by showArtistFragment;
            // the subtitle repeats the title.
            ownerId = intent.getIntExtra(DetailIntents.EXTRA_OWNER_ID, -1);
            subtitleView.setText(titleView.getText().toString());
            loadCover("");
        } else if (listType == 6 || listType == 7) {
            playlistId = intent.getStringExtra("playlist_id");
            ImageLoader.loadRoundedImage(this, R.drawable.default_fenvaro_cover, bigCover);
            ImageLoader.loadImage(this, R.drawable.default_fenvaro_cover, thumbnail);
            subtitleView.setText(titleView.getText().toString());
            loadCover("");
            if (playlistId == null || playlistId.isEmpty()) exitWithError();
        }

        // Read for every type that reaches this line and passed on to the fragment.
        sortable = intent.getBooleanExtra(DetailIntents.EXTRA_SORTABLE, false);
    }

    public final void bindListeners() {
        AppBarOffsetListener appBarOffsetListener = new AppBarOffsetListener(this);
        appBarLayout.addOnOffsetChangedListener(appBarOffsetListener);

        TrackBackClickListener trackBackClickListener = new TrackBackClickListener(this);
        backButton.setOnClickListener(trackBackClickListener);
    }

    public final void showArtistFragment() {
        // The owner id is the fragment's key here; showPlaylistFragment differs only in passing
        // playlistId instead.
        TrackListFragment trackListFragment = TrackListFragment.newInstance(false, listType, ownerId, libraryTitle, sortable);
        FragmentTransaction transactionHelper = getSupportFragmentManager().beginTransaction();
        transactionHelper.add(R.id.main_container, trackListFragment);
        transactionHelper.commit();
    }

    public final void showPlaylistFragment() {
        TrackListFragment trackListFragment = TrackListFragment.newInstance(false, listType, playlistId, libraryTitle, sortable);
        FragmentTransaction transactionHelper = getSupportFragmentManager().beginTransaction();
        transactionHelper.add(R.id.main_container, trackListFragment);
        transactionHelper.commit();
    }

    /**
     * Every handled type except a user playlist is keyed by playlistId; that one uses ownerId.
     */
    public final void loadFragmentByType() {
        // Any type not matched below adds no fragment and leaves the container empty under the
        // header.
        if (listType == DetailIntents.TYPE_FAVORITE) {
            showPlaylistFragment();
        } else if (listType == DetailIntents.TYPE_RECENT) {
            showPlaylistFragment();
        } else if (listType == 2) {
            showPlaylistFragment();
        } else if (listType == 5) {
            showPlaylistFragment();
        } else if (listType == PlaylistManager.USER_PLAYLIST_TYPE) {
            showArtistFragment();
        } else if (listType == 6 || listType == 7) {
            showPlaylistFragment();
        }
    }
}
