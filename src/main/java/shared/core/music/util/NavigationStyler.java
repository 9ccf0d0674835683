/*
 * Two independent static helpers that change a NavigationView in place: one sets its width, and
 * the other gives all its items one text colour.
 */
package shared.core.music.util;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.view.ViewGroup;

import com.google.android.material.navigation.NavigationView;

import cn.voilet.musicplaypro.R;

/**
 * Drawer look: four fifths of the screen wide, items in the list colours.
 */
public class NavigationStyler {

    public static void applyStyle(Activity activity, NavigationView navigationView) {
        ViewGroup.LayoutParams params = navigationView.getLayoutParams();
        // The multiplication comes before the division, so no fraction is lost; a screen 1080
        // pixels wide gives a width of 864.
        params.width = activity.getResources().getDisplayMetrics().widthPixels * 4 / 5;
        navigationView.setLayoutParams(params);
    }

    public static void applyItemStyle(NavigationView navigationView) {
        // valueOf gives the same colour for every state, so checked and pressed items keep the
        // same text colour.
        navigationView.setItemTextColor(ColorStateList.valueOf(navigationView.getResources().getColor(R.color.list_title)));
    }
}
