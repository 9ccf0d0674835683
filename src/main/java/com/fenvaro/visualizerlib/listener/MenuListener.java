/*
 * Callbacks that a visualizer's owner receives as its menu is shown and hidden.
 */
package com.fenvaro.visualizerlib.listener;

/**
 * Owner of a visualizer: told when its menu is shown, and when it is hidden, which releases the
 * visualizer's view.
 */
public interface MenuListener {

    void onShowMenu();

    void onHideMenu();
}
