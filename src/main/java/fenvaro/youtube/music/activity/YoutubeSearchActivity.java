/*
 * Runs a search screen: a text field with back and submit buttons above a SearchFragment held in
 * fl_container under its simple class name as tag. onCreate reads an optional keyword before
 * building the views, binds the listeners, adds the fragment only on a fresh start, and then puts
 * the keyword back into the field. performSearch finds the fragment by the same tag, passes it the
 * query and hides the keyboard.
 */
package fenvaro.youtube.music.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import fenvaro.youtube.music.R;

import unnamed.ActivityHelper;
import unnamed.ActivityNavigator;
import unnamed.AdManager;
import unnamed.FocusRunnable;
import unnamed.KeyboardHelper;
import unnamed.SearchClickListener;
import unnamed.SearchEditorListener;
import unnamed.SearchFragment;

/**
 * 搜索Activity
 */
public class YoutubeSearchActivity extends AppCompatActivity {

    public View contentContainer;
    public ImageView backButton;
    public ImageView submitButton;
    public EditText searchInput;
    public String keyword;
    public RelativeLayout rootLayout;
    /**
     * Set only by readIntentKeyword; when it is false, restoreKeyword does nothing.
     */
    public boolean hasKeyword = false;
    public TextView.OnEditorActionListener editorActionListener = new SearchEditorListener(this);

    public final void restoreKeyword() {
        if (hasKeyword) {
            if (searchInput != null) {
                searchInput.setText(keyword);
                // Lets the root layout take focus, including in touch mode.
                rootLayout.setFocusable(true);
                rootLayout.setFocusableInTouchMode(true);
            }
            // Posts FocusRunnable to the current thread's looper with a 500 ms delay, even when
            // searchInput is null.
            new Handler().postDelayed(new FocusRunnable(this), 500);
        }
    }

    /**
     * 读取传过来的搜索key
     */
    public final void readIntentKeyword() {
        Intent intent = getIntent();
        if (intent != null) {
            // The extra must be named exactly "key_work"; any other name leaves hasKeyword false.
            if (intent.hasExtra("key_work")) {
                keyword = intent.getStringExtra("key_work");
                hasKeyword = true;
            } else {
                hasKeyword = false;
            }
        } else {
            hasKeyword = false;
        }
    }

    public final void finishActivity() {
        finish();
    }

    public final void setupStatusBar() {
        LinearLayout adLayout = (LinearLayout) findViewById(R.id.ll_ad_layout);
        AdManager.getInstance().showBanner(this, adLayout);
    }

    public final void showSearchFragment() { //增加搜索fragment
        SearchFragment fragment = SearchFragment.newInstance();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.fl_container, fragment, SearchFragment.class.getSimpleName());
        fragmentTransaction.commit();
    }

    public final void initViews() {
        // 透明状态栏
        ActivityHelper.setTransparentStatusBar(this);
        setContentView(R.layout.activity_search);
        // Despite the field's name, this is the status spacer, and applyTopMargin moves it down.
        contentContainer = findViewById(R.id.v_status_spacer);
        searchInput = (EditText) findViewById(R.id.et_search);
        backButton = (ImageView) findViewById(R.id.iv_back);
        submitButton = (ImageView) findViewById(R.id.iv_action);
        rootLayout = (RelativeLayout) findViewById(R.id.rl_search_root_layout);
        // Needs contentContainer, so it must run after the views are found.
        applyTopMargin();
    }

    public final void submitSearch() {
        // The text is trimmed before the check, so whitespace-only input shows the hint toast. For
        // example, "  rock " is searched as "rock".
        if (!searchInput.getText().toString().trim().isEmpty()) {
            performSearch(searchInput.getText().toString().trim());
        } else {
            ActivityNavigator.showToast(this, getString(R.string.input_search_hint));
        }
    }

    public final void applyTopMargin() {
        int i = ActivityHelper.getStatusBarHeight(this);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)
                contentContainer.getLayoutParams();
        layoutParams.topMargin = i;
        contentContainer.setLayoutParams(layoutParams);
    }

    public final void bindListeners() {
        // One listener serves both buttons.
        View.OnClickListener searchClickListener = new SearchClickListener(this);
        backButton.setOnClickListener(searchClickListener);
        submitButton.setOnClickListener(searchClickListener);
        searchInput.setOnEditorActionListener(editorActionListener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.setStatusBarColor(this, R.color.theme_grey);
        readIntentKeyword();
        initViews();
        bindListeners();
        // After recreation, the fragment manager restores the tagged fragment, so it is added only
        // on a fresh start.
        if (savedInstanceState == null) {
            showSearchFragment();
        }
        setupStatusBar();
        // Runs last, once the search field exists.
        restoreKeyword();
    }

    public final void performSearch(String query) {
        Fragment searchFragment = getSupportFragmentManager().findFragmentByTag(SearchFragment.class.getSimpleName());
        // If no SearchFragment has that tag, no search runs, but the keyboard is still hidden.
        if (searchFragment != null && searchFragment instanceof SearchFragment) {
            ((SearchFragment) searchFragment).search(query);
        }
        KeyboardHelper.hideKeyboard(this, searchInput);
    }
}
