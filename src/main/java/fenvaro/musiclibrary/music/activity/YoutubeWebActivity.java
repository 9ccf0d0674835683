/*
 * Shows YouTube search results for a query passed in the launching Intent, inside a WebView.
 * onCreate reads the "query" extra and binds views, and it loads the page, configures settings and
 * attaches listeners only if the activity is not already finishing. Back presses and tryGoBack
 * step back through the WebView history, and the screen closes once there is none. The lifecycle
 * methods pause, resume and finally detach and destroy the WebView.
 */
package fenvaro.musiclibrary.music.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import unnamed.YoutubeWebViewClient;
import unnamed.YoutubeWebChromeClient;
import unnamed.BackButtonClickListener;
import unnamed.WebViewKeyListener;

public class YoutubeWebActivity extends AppCompatActivity {
    public WebView webView;
    public ImageView backButton;
    public String query;
    public ProgressBar progressBar;

    /**
     * Gives code that holds only the activity access to its progress bar.
     */
    public static  ProgressBar getProgressBar(YoutubeWebActivity activity){
        return  activity.progressBar;
    }

    /**
     * Returns true if a history step was taken and false if the activity was asked to finish.
     */
    public static  boolean tryGoBack(YoutubeWebActivity activity){
        return  activity.goBackOrFinish();
    }

    /**
     * Needs query non-null and webView bound; e.g. query "lo fi & chill" is requested as
     * search_query=lo%20fi%20%26%20chill.
     */
    public final void loadSearchPage(){
        // The query is URL-encoded, so spaces, '&' or '#' in it stay part of the search.
        String url = "https://www.youtube.com/results?search_query=" + Uri.encode(query);
        webView.loadUrl(url);
        webView.setWebViewClient(new YoutubeWebViewClient(this));
    }

    /**
     * These IDs must exist in the layout set in onCreate, otherwise the fields stay null and later
     * calls throw.
     */
    public final void bindViews(){
        webView = findViewById(R.id.youtube_web_view);
        backButton = findViewById(R.id.back_button);
        progressBar = findViewById(R.id.web_progress_bar);
    }

    public final void initViews(){
        configureWebSettings();
    }

    public final void bindListeners(){
        // Bind back button listener
        BackButtonClickListener backButtonClickListener = new BackButtonClickListener(this);
        backButton.setOnClickListener(backButtonClickListener);
        WebViewKeyListener webViewKeyListener = new WebViewKeyListener(this);
        webView.setOnKeyListener(webViewKeyListener);
    }


    @SuppressLint("SetJavaScriptEnabled")
    public void configureWebSettings() {
        WebSettings webSettings = webView.getSettings();
        // The argument is a percentage, so pages start at 100 percent.
        webView.setInitialScale(100);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true); // assign web view to desktop size
        webSettings.setDomStorageEnabled(true); // enable local data storage
        webSettings.setJavaScriptEnabled(true); // enable java script
        webView.setWebChromeClient(new YoutubeWebChromeClient(this));


        // LOAD_DEFAULT uses cached resources while they are valid and fetches from the network
        // otherwise.
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.getSettings().setBlockNetworkImage(false);
    }

    @Override
    public void onBackPressed() {
        goBackOrFinish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youtube_web);
        // If the extra is missing or null, the screen closes without loading a page.
        readQueryExtra();
        bindViews();
        // readQueryExtra may already have called finish, which makes isFinishing true and skips
        // loading; bindViews runs first so onPause and onDestroy still find a webView.
        if (isFinishing()) return;
        loadSearchPage();
        initViews();
        bindListeners();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseWebView();
    }

    @Override
    public void onPause() {
        super.onPause();
        webView.onPause();
        // pauseTimers affects every WebView in the process, so onResume must call resumeTimers to
        // match.
        webView.pauseTimers();
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.resumeTimers();
        webView.onResume();
    }

    /**
     * Stops loading and removes the view from its parent before destroy; afterwards the field is
     * null, so no other webView call may follow.
     */
    public void releaseWebView() {
        webView.stopLoading();
        ViewGroup parent = (ViewGroup) webView.getParent();
        parent.removeView(webView);
        webView.removeAllViews();
        webView.clearCache(true);
        webView.clearHistory();
        webView.destroy();
        webView = null;
    }

    public final void showErrorAndFinish(){
        Toast.makeText(this, R.string.download_setting_toast_search_error, Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * Both an absent extra and a null value end in the error toast and finish.
     */
    public final void readQueryExtra(){
        Intent intent = getIntent();
                if (intent.hasExtra("query")){
            query = intent.getStringExtra("query");
                if (query == null){
                showErrorAndFinish();
                    }
                }else {
                    showErrorAndFinish();
                }
    }

    /**
     * Consumes the back action while history remains; with no history it closes the activity
     * instead.
     */
    public final boolean goBackOrFinish(){
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        } else {
            finish();
            return false;
        }
    }

}
