/*
 * Lets a load-state view call its owner to retry a page and to switch between loading, error and
 * hidden.
 */
package unnamed;

/** The owner of a load state view: asked again for the page that failed, and told which state to show. */
public interface RetryCallback {
    void loadNextPage();

    void showLoadingState();

    void showErrorState();

    void hideStateView();
}
