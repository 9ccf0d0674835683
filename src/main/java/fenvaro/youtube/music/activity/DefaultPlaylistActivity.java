/*
 * Hosts a PlaylistFragment for either one playlist or all playlists, chosen by the playlist-type
 * intent extra, under a title bar and a banner ad. The intent is read before any view is built,
 * and the activity leaves at once when a single-playlist request comes without its data. It also
 * serves as the CreatePlaylistDialog callback: PlaylistManager checks the entered name, a toast
 * reports the result, and on success the hosted fragment is refreshed.
 */
package fenvaro.youtube.music.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import fenvaro.base.youtubeplayer.model.BaseData;
import fenvaro.youtube.music.R;
import fenvaro.youtube.music.widget.DeepDefaultTitle;

import unnamed.ActivityHelper;
import unnamed.ActivityNavigator;
import unnamed.AdManager;
import unnamed.CreatePlaylistDialog;
import unnamed.DetailIntents;
import unnamed.PlaylistFragment;
import unnamed.PlaylistManager;
import unnamed.PlaylistNameCallback;
import unnamed.PlaylistTitleClickListener;

public class DefaultPlaylistActivity extends AppCompatActivity implements PlaylistNameCallback {

    /**
     * -1 when the intent has no type; 0 shows the single playlist in playlistData and 1 shows all
     * playlists. Any other value keeps the default title and adds no fragment.
     */
    public int playlistType = -1;

    public BaseData playlistData;

    public DeepDefaultTitle titleBar;

    public PlaylistManager playlistManager;

    public CreatePlaylistDialog createPlaylistDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActivityHelper.setStatusBarColor(this, R.color.player_top_bar_color);

        // Runs first so exitActivity can finish before views are built.
        readIntent();
        if (isFinishing()) return;
        initView();
        initPlaylistManager();
        setupTitle();
        bindTitleClick();
        // On recreation the fragment manager restores the earlier fragment itself, so adding one
        // again would stack a duplicate under the same tag.
        if (savedInstanceState == null) {
            showFragment();
        }
        setupBanner();
    }

    public final void initView() {
        ActivityHelper.setTransparentStatusBar(this);
        setContentView(R.layout.activity_default_playlist);

        titleBar = findViewById(R.id.default_playlist_title_bar);
    }

    public final void setupTitle() {
        titleBar.setAddStatusHeight(true);
        if (playlistType == 0)
            titleBar.setTitleText(getResources().getString(R.string.playlists));
        else if (playlistType == 1)
            titleBar.setTitleText(getResources().getString(R.string.all_playlists));
        titleBar.setAddIcon(true);
        titleBar.setTitleTextSize(18);
    }

    public final void setupBanner() {
        LinearLayout adContainer = findViewById(R.id.banner_ad);
        AdManager.getInstance().loadBanner(this, adContainer);
    }

    public final void initPlaylistManager() {
        playlistManager = PlaylistManager.getInstance(this);
    }

    public final void readIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            playlistData = intent.getParcelableExtra(DetailIntents.EXTRA_PLAYLIST_DATA);
            playlistType = intent.getIntExtra(DetailIntents.EXTRA_PLAYLIST_TYPE, -1);
            // Type 0 needs playlistData; without it there is nothing to show, so the activity
            // exits.
            if (playlistType == 0 && playlistData == null) exitActivity();
        } else exitActivity();
    }

    public final void showFragment() {
        Fragment fragment = null;
        if (playlistType == 0) {
            fragment = PlaylistFragment.newInstance(playlistData);
        } else if (playlistType == 1) {
            fragment = PlaylistFragment.newAllInstance();
        }

        if (fragment != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.main_container, fragment, PlaylistFragment.TAG);
            transaction.commit();
        }
    }

    public final void bindTitleClick() {
        titleBar.setTitleOnClickListener(new PlaylistTitleClickListener(this));
    }

    public final void exitActivity() {
        ActivityNavigator.goBack(this);
        finish();
    }

    @Override
    public void onPlaylistNameChecked(String name) {
        // The manager is fetched here as well in case the dialog callback finds it still unset.
        if (playlistManager == null) {
            playlistManager = PlaylistManager.getInstance(this);
        }

        // Codes are handled as the toasts show: -1 for an empty name, 1 for a name already taken
        // and 0 for a created playlist; any other value does nothing.
        int code = playlistManager.checkNameAvailability(name);
        if (code == -1) {
            ActivityNavigator.showToast(this, R.string.create_playlist_name_empty_error);
        } else if (code == 1) {
            ActivityNavigator.showToast(this, R.string.create_playlist_name_exist_error);
        } else if (code == 0) {
            ActivityNavigator.showToast(this, R.string.create_playlist_success);

            // The fragment is found by the tag used in showFragment and is refreshed so the new
            // playlist appears in it.
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(PlaylistFragment.TAG);
            if (fragment != null) {
                if (fragment instanceof PlaylistFragment) {
                    PlaylistFragment playlistFragment = (PlaylistFragment) fragment;
                    playlistFragment.refresh(true);
                }
            }
        }
    }

    public final void showCreateDialog() {
        // One dialog instance is kept and reused, and the callback is set again on every show.
        if (createPlaylistDialog == null)
            createPlaylistDialog = CreatePlaylistDialog.newInstance();
        createPlaylistDialog.setCallback(this);
        createPlaylistDialog.show(getSupportFragmentManager(), "CREATE_PLAYLIST");
    }
}
