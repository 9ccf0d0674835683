/*
 * Plain holder read by WidgetAdapter; both fields stay at 0 and null until their setters are
 * called.
 */
package unnamed;

/** One kind of widget in the picker: its preview and its name. */
public class WidgetItem {
    private int iconResId;
    private String title;

    public int getIconResId() {
        return iconResId;
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
