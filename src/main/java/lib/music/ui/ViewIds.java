/*
 * Constant aliases for three view ids.
 */
package lib.music.ui;

import cn.voilet.musicplaypro.R;

public final class ViewIds {
    public static final int iv_first = R.id.iv_first;
    public static final int iv_second = R.id.iv_second;
    public static final int num_text = R.id.num_text;
}
