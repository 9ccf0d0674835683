/*
 * Contract for a draggable view in its own window, with a listener for when the window is shown
 * and closed.
 */
package unnamed;

/** A view shown in its own window that can be dragged around the screen. */
public interface IWindow {

    void setDragEnable(boolean dragEnable);

    /**
     * Callbacks for when the window appears and when it goes away.
     */
    interface OnWindowListener {
        void onShow();

        void onClose();
    }
}
