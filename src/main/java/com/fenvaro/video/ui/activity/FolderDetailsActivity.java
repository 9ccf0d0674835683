/*
 * Shows one video list screen: a single folder, a search result or the full list, chosen from the
 * launching intent's folder_id, folder_name and SearchManager.QUERY extras. onCreate styles the
 * system bars, shows the banner in the container and sets the toolbar title and back arrow. It
 * then swaps a VideoListFragment into R.id.content, and the options menu comes from
 * menu_video_list.
 */
package com.fenvaro.video.ui.activity;

import android.app.SearchManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.fenvaro.video.R;

import unnamed.ServiceLauncher;
import unnamed.VideoListFragment;

public class FolderDetailsActivity extends BaseVideoActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_folder_details);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // Light navigation bar icons exist only from API 26 (O), so that flag is set only
            // there and only when ServiceLauncher.isLightNavigationBar() is true.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O&& ServiceLauncher.isLightNavigationBar()){
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            }else {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
            // Without this flag the window does not draw its own system bar backgrounds, so the
            // setNavigationBarColor call below would have no visible effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // -77 from ServiceLauncher.getNavigationBarColor() means keep the default navigation bar
            // color.
            if (ServiceLauncher.getNavigationBarColor() !=  -77){
                window.setNavigationBarColor( ServiceLauncher.getNavigationBarColor());
            }
        }
        Toolbar toolbar = findViewById(R.id.toolbar);
        FrameLayout container=findViewById(R.id.container);
        ServiceLauncher.showBanner(container);
        // A missing folder_id reads as 0; the id is used only when folder_name is non-empty.
        long bucketId = getIntent().getLongExtra("folder_id", 0);
        String bucketDisplayName = getIntent().getStringExtra("folder_name");
        String searchKeyword = getIntent().getStringExtra(SearchManager.QUERY);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            // An empty or missing folder_name falls back to the title_activity_essential_tool
            // string.
            getSupportActionBar().setTitle(TextUtils.isEmpty(bucketDisplayName)
                    ? getString(R.string.title_activity_essential_tool)
                    : bucketDisplayName);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // For example, name "Camera" with no query gives newFolderInstance(bucketId), and no name
        // with query "cat" gives newSearchInstance("cat"). When both are set or both are empty,
        // the code falls through to newInstance().
        VideoListFragment fragment = !TextUtils.isEmpty(bucketDisplayName) && TextUtils.isEmpty(searchKeyword)
                ? VideoListFragment.newFolderInstance(bucketId) : TextUtils.isEmpty(bucketDisplayName) && !TextUtils.isEmpty(searchKeyword)
                ? VideoListFragment.newSearchInstance(searchKeyword) : VideoListFragment.newInstance();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // replace removes whatever R.id.content already holds, such as a fragment restored after
        // recreation, so only one list shows; the TAG lets findFragmentByTag find it later.
        transaction.replace(R.id.content, fragment, VideoListFragment.TAG);
        transaction.commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_video_list, menu);
        return super.onCreateOptionsMenu(menu);
    }

}
