/*
 * Mirrors WebView load progress, 0 to 100, onto YoutubeWebActivity's progress bar.
 */
package unnamed;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import fenvaro.musiclibrary.music.activity.YoutubeWebActivity;

/** Drives the page progress bar, hidden once the page has loaded. */
public class YoutubeWebChromeClient extends WebChromeClient {

    private final YoutubeWebActivity activity;

    public YoutubeWebChromeClient(YoutubeWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        ProgressBar progressBar = YoutubeWebActivity.getProgressBar(activity);
        progressBar.setProgress(newProgress);
        // Any value under 100 shows the bar again, so each new page load brings it back after the
        // last one hid it.
        progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
    }
}
