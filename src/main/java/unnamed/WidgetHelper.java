/*
 * Has the ad loader registered with MusicWidgetLibrary, if any, fill the activity's bottomLayout
 * container.
 */
package unnamed;

import android.app.Activity;
import android.view.ViewGroup;

import com.fenvaro.musicwidget.utils.MusicWidgetLibrary;
import com.fenvaro.musicwidgetlib.R;

/**
 * Shows the app's banner at the foot of the widget picker, when the app gave a banner loader.
 */
public class WidgetHelper {

    public static void init(Activity activity) {
        MusicWidgetLibrary.AbsAdLoader loader = MusicWidgetLibrary.getAdLoader();
        if (loader != null) {
            // The activity's content view must already be set, since the container is looked up by
            // id here.
            loader.showBannerAds(activity, (ViewGroup) activity.findViewById(R.id.bottomLayout));
        }
    }
}
