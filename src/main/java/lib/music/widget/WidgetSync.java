package lib.music.widget;

import android.content.Context;

import com.fenvaro.musicplayer5.widget.Widget2x2;
import com.fenvaro.musicplayer5.widget.Widget3x3;
import com.fenvaro.musicplayer5.widget.Widget4x1;
import com.fenvaro.musicplayer5.widget.Widget4x3List;
import com.fenvaro.musicplayer5.widget.WidgetBase;
import com.fenvaro.musicwidget.utils.WidgetServiceManager;

/**
 * Pushes the playback state to the home-screen widgets, and hands the widget library the callback
 * it reads the state from.
 */
public class WidgetSync {

    private static WidgetBase[] widgets() {
        return new WidgetBase[]{Widget2x2.getInstance(), Widget3x3.getInstance(),
                Widget4x1.getInstance(), Widget4x3List.getInstance()};
    }

    public static void pushState(Context context) {
        for (WidgetBase widget : widgets()) {
            widget.refresh(context);
        }
        Widget4x3List.getInstance().refreshList(context);
    }

    public static void updateProgress(Context context) {
        for (WidgetBase widget : widgets()) {
            widget.refreshProgress(context);
        }
    }

    public static void setCallback(WidgetServiceManager.IWidgetService callback) {
        WidgetServiceManager.getInstance().setManager(callback);
    }
}
