/*
 * A constant alias for one layout resource id.
 */
package lib.music.ui;

import cn.voilet.musicplaypro.R;

public final class Layouts {
    public static final int float_title_view = R.layout.float_title_view;
}
