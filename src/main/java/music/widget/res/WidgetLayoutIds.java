/*
 * Exposes six music widget layout resource ids from the app's R class as plain int constants, one
 * per widget size or variant named in each field.
 */
package music.widget.res;

import cn.voilet.musicplaypro.R;

public final class WidgetLayoutIds {
    public static final int musicWidget2x2 = R.layout.music_widget_2x2;
    public static final int musicWidget2x2_2 = R.layout.music_widget_2x2_2;
    public static final int musicWidget4x1 = R.layout.music_widget_4x1;
    public static final int musicWidget4x2 = R.layout.music_widget_4x2;
    public static final int musicWidget4x4 = R.layout.music_widget_4x4;
    public static final int musicWidget4x4_2 = R.layout.music_widget_4x4_2;
}
