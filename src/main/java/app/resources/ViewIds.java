/*
 * Exposes two fixed integer identifiers as compile-time constants.
 */
package app.resources;

public final class ViewIds {
    public static final int ViewIdFirst = 2131361794;
    public static final int ViewIdSecond = 2131361814;
}
