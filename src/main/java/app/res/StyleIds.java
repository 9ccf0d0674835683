/*
 * Holds two style IDs: CustomToolbarTheme is fixed in the static block, and alert_dialog_theme is
 * copied from app.R.style.
 */
package app.res;

public final class StyleIds {
    public static final int CustomToolbarTheme;
    public static final int alert_dialog_theme = app.R.style.alert_dialog_theme;

    static {
        CustomToolbarTheme = 2131886645;
    }
}
