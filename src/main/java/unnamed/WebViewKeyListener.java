/*
 * Routes the Back key to YoutubeWebActivity.tryGoBack instead of letting the view handle it.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.View;

import fenvaro.musiclibrary.music.activity.YoutubeWebActivity;

/** The back key steps back through the pages before it leaves. */
public class WebViewKeyListener implements View.OnKeyListener {

    private final YoutubeWebActivity activity;

    public WebViewKeyListener(YoutubeWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        // Only the release of Back is consumed; its press and every other key return false and go
        // on to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            YoutubeWebActivity.tryGoBack(activity);
            return true;
        }
        return false;
    }
}
