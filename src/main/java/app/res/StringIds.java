/*
 * Holds one string ID, assigned in a static block rather than declared as a constant.
 */
package app.res;

public final class StringIds {
    public static final int nav_header_desc;

    static {
        nav_header_desc = 2131689472;
    }
}
