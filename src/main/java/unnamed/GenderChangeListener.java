/*
 * Three separate outcomes, each a no-argument callback with no result.
 */
package unnamed;

/** Load states that the list adapters report. */
public interface GenderChangeListener {
    void onLoadFailed();

    void onLoadError();

    void onNoData();
}
