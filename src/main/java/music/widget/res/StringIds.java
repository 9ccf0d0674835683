/*
 * String resource ids for the widget's toast and for the title and artist text it shows by
 * default.
 */
package music.widget.res;

import cn.voilet.musicplaypro.R;

public final class StringIds {
    public static final int widgetAddedToast = R.string.widget_added_toast;
    public static final int defaultTitle = R.string.app_name;
    public static final int defaultArtist = R.string.widget_no_song;
}
