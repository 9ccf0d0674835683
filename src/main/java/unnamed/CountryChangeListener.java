/*
 * Single-method callback whose implementers reload their content when onReload is called.
 */
package unnamed;

/** Told when the gender filter changes. */
public interface CountryChangeListener {
    void onReload();
}
