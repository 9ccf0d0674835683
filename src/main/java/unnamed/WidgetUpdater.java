/*
 * Each method clears a readiness flag on the single shared instance of one widget class: update
 * for the 2x2 transparent widget, the other two for the 4x1 white and 4x1 transparent ones.
 */
package unnamed;

import android.content.Context;

import com.fenvaro.musicwidgetlib.widget.Widget2x2Transparent;
import com.fenvaro.musicwidgetlib.widget.Widget4x1Transparent;
import com.fenvaro.musicwidgetlib.widget.Widget4x1White;

/**
 * Run when a widget of that kind has just been added: its next progress tick redraws it whole.
 */
public class WidgetUpdater {

    public static void update(Context context) {
        Widget2x2Transparent.getInstance().resetInitialized();
    }

    public static void onWhiteWidgetAdded(Context context) {
        Widget4x1White.getInstance().resetReady();
    }

    public static void onTransparentWidgetAdded(Context context) {
        Widget4x1Transparent.getInstance().resetReady();
    }
}
