/*
 * Single-method callback that CountryTabClickListener calls after a different tab is selected.
 */
package unnamed;

/** Told when the country filter changes. */
public interface CountryClickListener {
    void onRefresh();
}
