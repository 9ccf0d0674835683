/*
 * Hosts the fragment from LoopConstants.newInstance in fl_container, with a red status bar and an
 * ad banner in ll_ad_layout. The fragment is added only when savedInstanceState is null, because
 * after recreation the fragment manager restores the earlier one and adding it again would stack a
 * second copy.
 */
package fenvaro.youtube.music.activity;

import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import fenvaro.youtube.music.R;

import unnamed.ActivityHelper;
import unnamed.AdManager;
import unnamed.LoopConstants;

/**
 * Screen that hosts a single fragment.
 */
public class YoutubeActivity extends AppCompatActivity {

    public final void setupStatusBar() {
        LinearLayout adLayout = (LinearLayout) findViewById(R.id.ll_ad_layout);
        AdManager.getInstance().showBanner(this, adLayout);
    }

    public final void showFragment() {
        LoopConstants fragment = LoopConstants.newInstance();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.fl_container, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.setTransparentStatusBar(this);
        ActivityHelper.setStatusBarColor(this, R.color.theme_red);
        setContentView(R.layout.activity_loop);
        if (savedInstanceState == null) {
            showFragment();
        }
        setupStatusBar();
    }
}
