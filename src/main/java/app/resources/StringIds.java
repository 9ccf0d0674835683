/*
 * Exposes one fixed integer identifier, TextIdFirst, as a compile-time constant.
 */
package app.resources;

public final class StringIds {
    public static final int TextIdFirst = 2131689473;
}
