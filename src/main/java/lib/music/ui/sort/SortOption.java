/*
 * An immutable entry of the sort picker. The key is stored as given, and nothing here checks it
 * against the known sort orders or rejects null values.
 */
package lib.music.ui.sort;

/**
 * One choice of the sort picker: its icon, its label and the sort order it saves.
 */
public class SortOption {
    private final int iconRes;
    private final String title;
    private final String sortKey;

    public SortOption(int iconRes, String title, String sortKey) {
        this.iconRes = iconRes;
        this.title = title;
        this.sortKey = sortKey;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getTitle() {
        return title;
    }

    public String getSortKey() {
        return sortKey;
    }
}
