/*
 * Hosts the video browser, showing either the flat video list or the folder list under a
 * swipe-to-refresh layout, as picked by the is_video preference. Videos load through the
 * VideoViewModel only when both storage permissions are held and at least 5242880 bytes are
 * reported free; otherwise permissions are requested or a toast is shown. A denied request leads
 * to an indefinite Snackbar that either asks again or opens the app's system settings page. When
 * that page returns, onActivityResult checks the permissions again. The spinner is switched on
 * before loading and switched off by the loading-state observer.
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
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.musicplayer.ui.PermissionHelper;
import com.fenvaro.video.R;
import com.fenvaro.video.ui.widget.view.VerticalSwipeRefreshLayout;
import com.google.android.material.snackbar.Snackbar;

import unnamed.AppPreferences;
import unnamed.FolderListFragment;
import com.jeremyliao.liveeventbus.LiveEventBus;
import unnamed.ServiceLauncher;
import unnamed.StorageUtils;
import unnamed.ToastUtil;
import unnamed.VideoListFragment;
import unnamed.VideoViewModel;

/**
 * 视频浏览
 */
public class VideoActivity extends BaseVideoActivity implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Holds the current permission Snackbar so that a later grant can dismiss it; each denial
     * replaces it with a new one.
     */
    public Snackbar snackbar;
    /**
     * Kept as a field so that onDestroy can empty it.
     */
    public FrameLayout container;
    public VerticalSwipeRefreshLayout refreshLayout;
    public VideoViewModel viewModel;
    /**
     * Passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    public final int permissionRequestCode = 1;
    /**
     * Used when opening the app details settings screen; onActivityResult checks the permissions
     * again when that screen returns with this code.
     */
    public final int settingsRequestCode = 2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videos);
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
        container = findViewById(R.id.container);
        refreshLayout = findViewById(R.id.refresh_layout);

        // A missing preference defaults to true, which shows the video list; false shows the
        // folder list.
        boolean isVideo=AppPreferences.getInstance(this).getBoolean("is_video",true);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getString(isVideo?R.string.video_title:R.string.tab_text_2));
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
        refreshLayout.setColorSchemeResources(R.color.video_refresh);
        refreshLayout.setOnRefreshListener(this);
        // This must run before loadVideosWithPermission, which calls into viewModel.
        initViewModel();
        ServiceLauncher.showBanner(container);
        FragmentManager fragmentManager = getSupportFragmentManager();

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The fragment tag is the tab_text_1 string for the video list and the tab_text_2 string
        // for the folder list.
        transaction.replace(R.id.content,isVideo? VideoListFragment.newInstance() :new FolderListFragment(),getString(isVideo?R.string.tab_text_1:R.string.tab_text_2));
        transaction.commit();
        // The spinner starts on; the loading-state observer set up in initViewModel turns it off
        // once a state arrives.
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
    public void onDestroy() {
        super.onDestroy();
        // Clears views that ServiceLauncher.showBanner may have added to the container.
        if (container!=null){
            container.removeAllViews();
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 65281 is matched as a literal. Only RESULT_OK triggers a reload, and it is subject to
        // the same 5242880-byte free-space check as loadVideosWithPermission.
        if (requestCode == 65281) {
            if (resultCode == RESULT_OK) {
                refreshLayout.setRefreshing(true);
                if (StorageUtils.getAvailableBytes() >= 5242880L) {
                    viewModel.loadVideos();
                } else {
                    ToastUtil.show(Toast.makeText(VideoActivity.this, "Internal storage is full", Toast.LENGTH_SHORT));
                }
            }
        } else if (requestCode == settingsRequestCode) {
            // On return from settings, if both permissions are now held, the old Snackbar is
            // cleared and onRefresh loads the videos. Otherwise a fresh Snackbar offers the
            // settings page again.
            if (PermissionHelper.hasPermissions(VideoActivity.this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE})) {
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
                if (StorageUtils.getAvailableBytes() >= 5242880L) {
                    viewModel.loadVideos();
                } else {
                    ToastUtil.show(Toast.makeText(VideoActivity.this, "Internal storage is full", Toast.LENGTH_SHORT));
                }
            } else {
                // No load will start on this path, so the spinner is stopped here.
                refreshLayout.setRefreshing(false);
                snackbar = Snackbar.make(refreshLayout, R.string.loading_video_permission_hint, Snackbar.LENGTH_INDEFINITE);
                // When both rationale checks are true, the action re-runs onRefresh, which calls
                // requestPermissions again. If either check is false, the action opens this app's
                // details page in system settings with settingsRequestCode.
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
        // Pull-to-refresh is disabled while the lock is held and enabled again when it is
        // released.
        refreshLayout.setEnabled(!lock);
    }

    @Override
    public void updateTitle(boolean isVideoType) {
        super.updateTitle(isVideoType);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // Uses the same title choice as onCreate: video_title for videos and tab_text_2
            // otherwise.
            actionBar.setTitle(getString(isVideoType ? R.string.video_title : R.string.tab_text_2));
        }
    }

    @Override
    public void onRefresh() {
        loadVideosWithPermission();
    }

    /**
     * Called from onCreate, from pull-to-refresh and from the rationale Snackbar. The outcome of a
     * permission request comes back through onRequestPermissionsResult with permissionRequestCode.
     */
    public final void loadVideosWithPermission() {
        if (PermissionHelper.hasPermissions(this,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE})) {
            // 5242880 is 5 × 1024 × 1024 bytes (5 MiB); when less is free, the load is skipped and
            // a toast is shown instead.
            if (StorageUtils.getAvailableBytes() >= 5242880L) {
                viewModel.loadVideos();
            } else {
                ToastUtil.show(Toast.makeText(VideoActivity.this, "Internal storage is full", Toast.LENGTH_SHORT));
            }
        } else {
            String[] permissions = {
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
            };
            ActivityCompat.requestPermissions(this,
                    permissions, permissionRequestCode);
        }
    }

    /**
     * Gets the activity-scoped VideoViewModel, ties the spinner to its loading state, applies the
     * stored sort orders and listens for sort changes.
     */
    public final void initViewModel() {
        Application application = getApplication();
        VideoViewModel.Factory factory = new VideoViewModel.Factory(application);
        // ViewModelProvider returns the same instance for this activity across configuration
        // changes.
        viewModel = new ViewModelProvider(this, factory).get(VideoViewModel.class);
        viewModel.getLoadingState()
                .observe(this, loadingState -> {
                    if (loadingState != null) {
                        // Any non-null state ends the spinner, whatever its value.
                        refreshLayout.setRefreshing(false);
                    }
                });
        // Sort orders and the sort-change listener are set whether or not permission is held yet.
        // Stored sort strings default to newest modified first.
        String videoSortOrder = AppPreferences.getInstance(this).getString(
                "video_sort", MediaStore.MediaColumns.DATE_MODIFIED + " desc");

        String folderSortOrder = AppPreferences.getInstance(this).getString(
                "folder_sort", MediaStore.MediaColumns.DATE_MODIFIED + " desc");

        viewModel.setVideoSortOrder(videoSortOrder);
        // The folder sort comes from folder_sort, while the video sort is the same video_sort
        // value that was just set above.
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
