/*
 * Holds constants only; GENRES is page index zero, the first tab.
 */
package unnamed;

/**
 * Start pages of the genre screen's tabs.
 */
public class NavigationConfig {

    public static final int GENRES = 0;
}
