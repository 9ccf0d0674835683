/*
 * Two static entry points drive three widget families: pushState redraws everything after a song
 * or state change, and updateProgress moves only the progress. Both refresh this app's widgets
 * first, then the library widgets, then the service-bound ones, which are skipped while no
 * MusicService instance exists. setCallback installs the IWidgetService that the library widgets
 * read their progress from through the shared WidgetServiceManager.
 */
package lib.music.widget;

import android.content.Context;

import com.fenvaro.musicplayer5.service.MusicService;
import com.fenvaro.musicplayer5.widget.Widget2x2;
import com.fenvaro.musicplayer5.widget.Widget3x3;
import com.fenvaro.musicplayer5.widget.Widget4x1;
import com.fenvaro.musicplayer5.widget.Widget4x3List;
import com.fenvaro.musicplayer5.widget.WidgetBase;
import com.fenvaro.musicwidget.utils.WidgetServiceManager;
import com.fenvaro.musicwidget.widget.BaseMusicWidget;
import com.fenvaro.musicwidget.widget.MusicWidget2x2;
import com.fenvaro.musicwidget.widget.MusicWidget2x2_2;
import com.fenvaro.musicwidget.widget.MusicWidget4x1;
import com.fenvaro.musicwidget.widget.MusicWidget4x2;
import com.fenvaro.musicwidget.widget.MusicWidget4x4;
import com.fenvaro.musicwidget.widget.MusicWidget4x4_2;
import com.fenvaro.musicwidgetlib.widget.Widget2x2Transparent;
import com.fenvaro.musicwidgetlib.widget.Widget4x1Transparent;
import com.fenvaro.musicwidgetlib.widget.Widget4x1White;
import com.fenvaro.musicwidgetlib.widget.Widget4x4Grid;
import com.fenvaro.musicwidgetlib.widget.Widget4x4List;

/**
 * Pushes the playback state to the home-screen widgets, and hands the widget library the callback
 * it reads the state from.
 */
public class WidgetSync {

    private static WidgetBase[] widgets() {
        // Builds a new array on each call, but each entry is that widget's own singleton, so any
        // state a widget keeps outlives the array.
        return new WidgetBase[]{Widget2x2.getInstance(), Widget3x3.getInstance(),
                Widget4x1.getInstance(), Widget4x3List.getInstance()};
    }

    private static BaseMusicWidget[] libraryWidgets() {
        return new BaseMusicWidget[]{MusicWidget2x2.getInstance(), MusicWidget2x2_2.getInstance(),
                MusicWidget4x1.getInstance(), MusicWidget4x2.getInstance(), MusicWidget4x4.getInstance(),
                MusicWidget4x4_2.getInstance()};
    }

    public static void pushState(Context context) {
        for (WidgetBase widget : widgets()) {
            widget.refresh(context);
        }
        // The list widget needs a list refresh as well as the plain refresh that every entry above
        // gets.
        Widget4x3List.getInstance().refreshList(context);
        for (BaseMusicWidget widget : libraryWidgets()) {
            // Each library widget reads the current state before it redraws, so the redraw uses
            // fresh values.
            widget.readState(context);
            widget.refreshWidget(context);
        }
        // The transparent, white, grid and list widgets read the running service.
        if (MusicService.getInstance() == null) return;
        // One fixed action string is passed to all five widgets.
        String action = "cn.voilet.musicplaypro.UPDATE_MUSIC_INFO";
        Widget4x1Transparent.getInstance().refresh(action);
        Widget4x1White.getInstance().refresh(action);
        Widget2x2Transparent.getInstance().refreshWidgets(action);
        Widget4x4Grid.getInstance().refresh(action);
        Widget4x4List.getInstance().refresh(action);
        // After the refresh, the list widget also reloads its rows.
        Widget4x4List.getInstance().notifyListView();
    }

    public static void updateProgress(Context context) {
        for (WidgetBase widget : widgets()) {
            widget.refreshProgress(context);
        }
        // This stays null until setCallback has installed a callback; until then the library
        // widgets redraw their progress without new values.
        WidgetServiceManager.IWidgetService state = WidgetServiceManager.getInstance().getManager();
        for (BaseMusicWidget widget : libraryWidgets()) {
            if (state != null) widget.setPlaybackProgress(state.getCurrentPosition(), state.getDuration());
            widget.refreshProgress(context);
        }
        MusicService service = MusicService.getInstance();
        if (service == null) return;
        // The position and duration come from the running service and are narrowed from long to
        // int for these widgets.
        int position = (int) service.getPlayPosition();
        int duration = (int) service.getTotalDuration();
        Widget4x1Transparent.getInstance().updateProgress(position, duration);
        Widget4x1White.getInstance().updateProgress(position, duration);
        Widget2x2Transparent.getInstance().updateProgress(position, duration);
        Widget4x4Grid.getInstance().updateProgress(position, duration);
        Widget4x4List.getInstance().updateProgress(position, duration);
    }

    public static void setCallback(WidgetServiceManager.IWidgetService callback) {
        // Replaces any earlier callback in the shared manager; updateProgress reads it on every
        // call.
        WidgetServiceManager.getInstance().setManager(callback);
    }
}
