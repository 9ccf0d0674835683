/*
 * Holds one dimension ID set in a static block, so it is not a compile-time constant.
 */
package app.res;

public final class DimenIds {
    public static final int nav_header_height;

    static {
        nav_header_height = 2131165659;
    }
}
