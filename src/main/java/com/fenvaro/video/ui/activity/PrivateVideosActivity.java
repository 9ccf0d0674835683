package com.fenvaro.video.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;

import com.fenvaro.video.R;

import com.jeremyliao.liveeventbus.LiveEventBus;
import unnamed.MediaItem;
import unnamed.PinFragment;
import unnamed.PrivateVideosFragment;
import unnamed.VideoViewModel;

public class PrivateVideosActivity extends AppCompatActivity {

    /**
     * Opens the private folder, whose PIN is set up or entered first. The list row and the flag
     * that the video list passes are not needed: the folder lists its own videos.
     */
    public static void start(Context context, int position, boolean flag) {
        context.startActivity(new Intent(context, PrivateVideosActivity.class));
    }

    /**
     * While the PIN screen is shown, back is passed to it through the event bus instead of closing
     * the activity.
     */
    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().findFragmentByTag(PinFragment.TAG) != null) {
            LiveEventBus.get("onBackPressed", Boolean.class).post(true);
        } else {
            super.onBackPressed();
        }
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_private_videos);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // Fully transparent status bar so content drawn under it shows through.
            window.setStatusBarColor(Color.argb(0, 0, 0, 0));
            window.setNavigationBarColor(0xFF1E1F21);
        }
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.private_video);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content, new PrivateVideosFragment(), PrivateVideosFragment.TAG);
        transaction.commit();
        // A "video" extra means this screen was opened to hide that video; it is added only after
        // the PIN event reports true (the PIN set up or entered right).
        MediaItem video = getIntent().getParcelableExtra("video");
        if (video != null) {
            VideoViewModel viewModel = ViewModelProviders.of(this, new VideoViewModel.Factory(getApplication())).get(VideoViewModel.class);
            // The observer is bound to this activity's lifecycle, so it goes away when the
            // activity is destroyed.
            LiveEventBus.get("pin_setup", Boolean.class).observe(this, aBoolean -> {
                if (aBoolean != null && aBoolean) {
                    viewModel.addToPrivate(video, true);
                }
            });
        }
    }
}
