/*
 * Forwards every click, whatever the view, to MainActivity.handleClick, which tells the views
 * apart.
 */
package unnamed;

import android.view.View;

import com.ralvoza.equalizerplayer.MainActivity;

/** Library tabs and panel buttons, handled by MainActivity.handleClick. */
public class NavigationClickListener implements View.OnClickListener {
    protected final MainActivity activity;

    public NavigationClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The listener keeps no state; one instance can serve every tab and button.
        activity.handleClick(v);
    }
}
