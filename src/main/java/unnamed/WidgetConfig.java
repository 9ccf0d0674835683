/*
 * Static tables for the widget picker: iconResIds and titles line up index for index, five entries
 * each, while descriptionResIds and pageLayoutIds line up one per help page, the four pages all
 * using the same layout.
 */
package unnamed;

import com.fenvaro.musicwidgetlib.R;

/**
 * The widget picker's entries, in the order of WidgetActivity's type numbers, and the pages of its
 * help dialog.
 */
public class WidgetConfig {
    /**
     * Adding a widget kind means adding an entry at the same index in titles.
     */
    public static int[] iconResIds = {R.drawable.widget_preview_4x4_grid, R.drawable.widget_preview_4x4_list,
            R.drawable.widget_preview_2x2_transparent, R.drawable.widget_preview_4x1_transparent,
            R.drawable.widget_preview_4x1_white};
    public static String[] titles = {"4x4 Grid", "4x4 List", "2x2 Transparent", "4x1 Transparent", "4x1 White"};
    public static int[] descriptionResIds = {R.string.widget_help_step1, R.string.widget_help_step2,
            R.string.widget_help_step3, R.string.widget_help_step4};
    public static int[] pageLayoutIds = {R.layout.widget_help_page, R.layout.widget_help_page,
            R.layout.widget_help_page, R.layout.widget_help_page};
}
