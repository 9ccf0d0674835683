/*
 * Decides which navigations the WebView performs itself.
 */
package unnamed;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import fenvaro.musiclibrary.music.activity.YoutubeWebActivity;

/** Links open inside the screen's WebView. */
public class YoutubeWebViewClient extends WebViewClient {

    private final YoutubeWebActivity activity;

    public YoutubeWebViewClient(YoutubeWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // False lets the WebView load http and https links, both matched by the prefix; true for
        // other schemes means the WebView does not load them.
        return !url.startsWith("http");
    }
}
