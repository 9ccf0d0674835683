/*
 * One shared holder of the last chosen menu item id. -1 means none, and reset restores it.
 */
package unnamed;

/** The entry last chosen in the main screen's "more" menu; a new menu starts with none. */
public class PopupState {
    public static final PopupState INSTANCE = new PopupState();

    public int lastItemId = -1;

    public void reset() {
        lastItemId = -1;
    }
}
