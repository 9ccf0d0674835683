/*
 * Hooks only into the drawer's open callback; closing and sliding keep the default no-op methods
 * of SimpleDrawerListener, and every open triggers a full rebuild of MainActivity's menu entries.
 */
package unnamed;

import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import com.ralvoza.equalizerplayer.MainActivity;

/** Opening the side menu brings its entries (timer, modes) up to date. */
public class DrawerStateListener extends DrawerLayout.SimpleDrawerListener {
    private final MainActivity activity;

    public DrawerStateListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        activity.buildMenuItems();
    }
}
