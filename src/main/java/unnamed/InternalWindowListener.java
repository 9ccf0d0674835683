/*
 * Relays a floating window's show and close events to the owner's listener on that window. On
 * close the window itself is told first.
 */
package unnamed;

import com.fenvaro.coplayer.window.FloatingWindow;

/** Passes a floating window's show and close on to the listener that its owner set. */
public class InternalWindowListener implements IWindow.OnWindowListener {
    private final FloatingWindow window;

    public InternalWindowListener(FloatingWindow window) {
        this.window = window;
    }

    @Override
    public void onShow() {
        // Looked up at each event rather than stored, so a listener set or cleared later is
        // respected. A null listener is skipped.
        IWindow.OnWindowListener listener = FloatingWindow.getFloatingWindowListener(window);
        if (listener != null) {
            listener.onShow();
        }
    }

    @Override
    public void onClose() {
        // The window handles its own close before the owner hears of it.
        window.onWindowClosed();
        IWindow.OnWindowListener listener = FloatingWindow.getFloatingWindowListener(window);
        if (listener != null) {
            listener.onClose();
        }
    }
}
