/*
 * Constant aliases for two colour resource ids.
 */
package media.kit.library;

import com.fenvaro.video.R;

public final class ColorRes {
    public static final int positive_button_text = R.color.positive_button_text;
    public static final int negative_button_text = R.color.negative_button_text;
}
