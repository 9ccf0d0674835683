/*
 * Toggles the activity's drawer on the start edge: closes it when it is open, otherwise opens it.
 */
package unnamed;

import android.view.View;

import androidx.core.view.GravityCompat;

import com.ralvoza.equalizerplayer.MainActivity;

/** Opens or closes the side menu. */
public class MenuClickListener implements View.OnClickListener {
    protected final MainActivity activity;

    public MenuClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.drawerLayout.isDrawerOpen(GravityCompat.START)) {
            // closeDrawers closes every open drawer, not only the start one.
            activity.drawerLayout.closeDrawers();
        } else {
            activity.drawerLayout.openDrawer(GravityCompat.START);
        }
    }
}
