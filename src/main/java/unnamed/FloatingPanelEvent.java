package unnamed;

/** Posted when a menu entry was visited, so the coins icon and the menu are redrawn. */
public class FloatingPanelEvent {
}
