/*
 * Opens a context menu for any view by registering the given listener as its menu source just
 * before asking to show it; the listener stays set afterwards.
 */
package com.fenvaro.visualizerlib.view;

import android.view.View;

public final class ViewTinter {

    private ViewTinter() {
    }

    /**
     * Opens the anchor's context menu, filled by the given listener.
     */
    public static void showPopupMenu(View anchor, View.OnCreateContextMenuListener listener) {
        anchor.setOnCreateContextMenuListener(listener);
        anchor.showContextMenu();
    }
}
