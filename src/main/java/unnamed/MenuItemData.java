/*
 * Mutable holder that MenuAdapter reads. The constructors chain, each setting one more field, and
 * the no-argument constructor leaves title and subtitle null, the icon 0 and every flag false.
 */
package unnamed;

/** One entry of the main screen's side menu: title, icon, an optional subtitle and badges. */
public class MenuItemData {
    /**
     * Has no setter, so only the constructors set the title.
     */
    private String title;
    private int iconRes;
    /**
     * Null means no second line, and MenuAdapter then shows the title alone.
     */
    private String subtitle;
    private boolean checked;
    /**
     * showNew and showSwitch are public fields with no accessors, set through the longer
     * constructors or directly.
     */
    public boolean showNew;
    public boolean showSwitch;

    public MenuItemData() {
    }

    public MenuItemData(String title, int iconRes, boolean checked) {
        this.title = title;
        this.iconRes = iconRes;
        this.checked = checked;
    }

    public MenuItemData(String title, int iconRes, boolean checked, boolean showNew) {
        this(title, iconRes, checked);
        this.showNew = showNew;
    }

    public MenuItemData(String title, int iconRes, boolean checked, boolean showNew, boolean showSwitch) {
        this(title, iconRes, checked, showNew);
        this.showSwitch = showSwitch;
    }

    public String getTitle() {
        return title;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
