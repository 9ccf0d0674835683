/*
 * Submits the query on the keyboard's search action or on a hardware Enter key.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import fenvaro.youtube.music.activity.YoutubeSearchActivity;

/** The keyboard's search key submits the query. */
public class SearchEditorListener implements TextView.OnEditorActionListener {

    private final YoutubeSearchActivity activity;

    public SearchEditorListener(YoutubeSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        // Enter counts only on ACTION_DOWN, so one press submits once rather than again on key up.
        // The event is null for soft-keyboard actions, hence the check. Returning true consumes
        // the action.
        if (actionId == EditorInfo.IME_ACTION_SEARCH
                || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
            activity.submitSearch();
            return true;
        }
        return false;
    }
}
