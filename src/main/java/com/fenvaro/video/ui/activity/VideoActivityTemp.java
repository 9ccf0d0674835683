/*
 * Presents videos and folders as two tabs of a pager under a swipe-to-refresh layout. Permission
 * handling matches VideoActivity, but there is no free-space check. initViewModel runs before
 * loadVideosWithPermission, because the load calls into the view model. hasStoragePermissions
 * decides whether to load or to request permissions. A denial shows an indefinite Snackbar that
 * either asks again or opens the app settings page, whose return onActivityResult checks.
 * setRefreshLocked blocks paging and pull-to-refresh together.
 */
package com.fenvaro.video.ui.activity;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProviders;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fenvaro.video.R;
import com.fenvaro.video.ui.widget.view.ScrollableViewPager;
import com.fenvaro.video.ui.widget.view.VerticalSwipeRefreshLayout;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;

import unnamed.AppPreferences;
import unnamed.FolderListFragment;
import com.jeremyliao.liveeventbus.LiveEventBus;
import unnamed.ServiceLauncher;
import unnamed.VideoListFragment;
import unnamed.VideoPagerAdapter;
import unnamed.VideoViewModel;

/**
 * 视频浏览
 */
public class VideoActivityTemp extends BaseVideoActivity implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Holds the current permission Snackbar so that a later grant can dismiss it; each denial
     * replaces it with a new one.
     */
    public Snackbar snackbar;
    /**
     * setRefreshLocked turns this pager's scrolling off and on.
     */
    public ScrollableViewPager viewPager;
    public VideoViewModel viewModel;
    public VerticalSwipeRefreshLayout refreshLayout;
    /**
     * Passed to requestPermissions and matched in onRequestPermissionsResult.
     */
    public final int permissionRequestCode = 1;
    /**
     * Used when opening the app details settings screen and matched in onActivityResult.
     */
    public final int settingsRequestCode = 2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videos_temp);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && ServiceLauncher.isLightNavigationBar()) {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            } else {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            if (ServiceLauncher.getNavigationBarColor() != -77) {
                window.setNavigationBarColor(ServiceLauncher.getNavigationBarColor());
            }
        }
        Toolbar toolbar = findViewById(R.id.toolbar);
        TabLayout tabLayout = findViewById(R.id.tabs);
        // Held only locally, because it is used just for showing the banner.
        FrameLayout container = findViewById(R.id.container);
        refreshLayout = findViewById(R.id.refresh_layout);
        viewPager = findViewById(R.id.viewpager);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
        refreshLayout.setColorSchemeResources(R.color.video_refresh);
        refreshLayout.setOnRefreshListener(this);
        initViewModel();
        ServiceLauncher.showBanner(container);
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Page order is the video list first and the folder list second, matching the tab_text_1
        // and tab_text_2 titles.
        VideoPagerAdapter viewPagerAdapter = new VideoPagerAdapter(fragmentManager);
        viewPagerAdapter.addFragment(VideoListFragment.newInstance(), getString(R.string.tab_text_1));
        viewPagerAdapter.addFragment(new FolderListFragment(), getString(R.string.tab_text_2));
        // Links the tabs to the pager, so selecting a tab changes the page and swiping changes the
        // selected tab.
        tabLayout.setupWithViewPager(viewPager);
        TabLayout.Tab tabVideo = tabLayout.newTab();
        tabVideo.setText(R.string.tab_text_1);
        tabLayout.addTab(tabVideo);
        TabLayout.Tab tabFolder = tabLayout.newTab();
        tabFolder.setText(R.string.tab_text_2);
        tabLayout.addTab(tabFolder);
        viewPager.setAdapter(viewPagerAdapter);
        // The spinner starts on; the loading-state observer turns it off once a state arrives.
        refreshLayout.setRefreshing(true);
        loadVideosWithPermission();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_video_list, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 65281 is matched as a literal; on RESULT_OK the videos reload directly, without checking
        // permissions again.
        if (requestCode == 65281) {
            if (resultCode == RESULT_OK) {
                refreshLayout.setRefreshing(true);
                viewModel.loadVideos();
            }
        } else if (requestCode == settingsRequestCode) {
            // On return from settings, if both permissions are now held, the old Snackbar is
            // cleared and onRefresh loads the videos. Otherwise a fresh Snackbar offers the
            // settings page again.
            if (hasStoragePermissions()) {
                if (snackbar != null) {
                    snackbar.dismiss();
                }
                refreshLayout.setRefreshing(true);
                onRefresh();
            } else {
                snackbar = Snackbar.make(refreshLayout, R.string.loading_video_permission_hint, Snackbar.LENGTH_INDEFINITE);
                snackbar.setAction(R.string.settings, view -> {
                    Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                    intent.setData(Uri.fromParts("package", getPackageName(), null));
                    startActivityForResult(intent, settingsRequestCode);
                });
                snackbar.show();

            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == permissionRequestCode) {
            // An empty result means the request was cancelled
            boolean allGranted = grantResults.length > 0;
            // A single denial is enough to make allGranted false; for example, results {GRANTED,
            // DENIED} stop at the second entry.
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false;
                    break;
                }
            }
            if (allGranted) {
                if (snackbar != null) {
                    snackbar.dismiss();
                }
                viewModel.loadVideos();
            } else {
                // No load will start on this path, so the spinner is stopped here.
                refreshLayout.setRefreshing(false);
                snackbar = Snackbar.make(refreshLayout, R.string.loading_video_permission_hint, Snackbar.LENGTH_INDEFINITE);
                // When both rationale checks are true, the action re-runs onRefresh and so
                // requests the permissions again. If either check is false, the action opens this
                // app's details page in system settings instead.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                        && ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    snackbar.setAction(R.string.settings, view -> onRefresh());
                } else {
                    snackbar.setAction(R.string.settings, view -> {
                        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                        intent.setData(Uri.fromParts("package", getPackageName(), null));
                        startActivityForResult(intent, settingsRequestCode);
                    });
                }
                snackbar.show();
            }
        }
    }


    @Override
    public void setRefreshLocked(boolean lock) {
        super.setRefreshLocked(lock);
        // Locking disables both horizontal paging and pull-to-refresh; unlocking enables both
        // again.
        viewPager.setCanScroll(!lock);
        refreshLayout.setEnabled(!lock);
    }

    @Override
    public void onRefresh() {
        loadVideosWithPermission();
    }

    /**
     * Returns true only when both external-storage permissions are granted; a single missing one
     * makes the result false.
     */
    public boolean hasStoragePermissions() {
        return ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this,
                        Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Loads right away when permissions are held. Otherwise it requests them, and
     * onRequestPermissionsResult continues with permissionRequestCode.
     */
    public final void loadVideosWithPermission() {
        if (hasStoragePermissions()) {
            viewModel.loadVideos();
        } else {
            String[] permissions = {
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
            };
            ActivityCompat.requestPermissions(this,
                    permissions, permissionRequestCode);
        }
    }

    public final void initViewModel() {
        Application application = getApplication();
        VideoViewModel.Factory factory = new VideoViewModel.Factory(application);
        // ViewModelProviders.of gives the activity-scoped instance, which survives configuration
        // changes.
        viewModel = ViewModelProviders.of(this, factory).get(VideoViewModel.class);
        viewModel.getLoadingState()
                .observe(this, loadingState -> {
                    if (loadingState != null) {
                        // Any non-null state ends the spinner, whatever its value.
                        refreshLayout.setRefreshing(false);
                    }
                });

        String videoSortOrder = AppPreferences.getInstance(this).getString(
                "video_sort", MediaStore.MediaColumns.DATE_MODIFIED + " desc");

        String folderSortOrder = AppPreferences.getInstance(this).getString(
                "folder_sort", MediaStore.MediaColumns.DATE_MODIFIED + " desc");

        viewModel.setVideoSortOrder(videoSortOrder);
        // The folder sort comes from folder_sort, while the video sort reuses the video_sort value
        // set just above.
        viewModel.setSortOrders(folderSortOrder, videoSortOrder);

        LiveEventBus
                .get("video_sort_changed", String.class)
                .observe(this, sortOrder -> {
                    // Only the video sort order follows this event; the folder sort stays as it
                    // was read here.
                    if (sortOrder != null) {
                        viewModel.setVideoSortOrder(sortOrder);
                    }
                });
    }
}
