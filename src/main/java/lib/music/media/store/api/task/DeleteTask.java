/*
 * Holds the callback that MediaDeleter reports through, on the thread that runs the delete.
 */
package lib.music.media.store.api.task;

import java.util.List;

public class DeleteTask {
    /** Progress of a batch delete: each item as it goes, then success with the ids or failure. */
    public interface Callback {
        void onFailed();

        void onSuccess(List<Long> deletedIds);

        void onItemDeleted(int current, int total, long id);
    }
}
