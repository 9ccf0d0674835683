/*
 * Reports through a single boolean whether an import succeeded.
 */
package shared.core.media.library.data.callback;

public interface ImportCallback {
    void onResult(boolean success);
}
