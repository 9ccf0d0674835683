/*
 * A process-wide singleton that runs submitted tasks one at a time, in submission order, on a
 * single worker thread.
 */
package unnamed;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/** One background thread for the main screen's loading work (lyrics), in order. */
public class TaskExecutor {
    private static final TaskExecutor INSTANCE = new TaskExecutor();
    /**
     * Core and maximum size are both 1 and the queue is unbounded, so tasks never run in parallel
     * and execute never rejects for lack of room.
     */
    private final ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>());

    public static TaskExecutor getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }

    /** Drops the tasks that have not started yet. */
    public void cancelPending() {
        // Only queued tasks are dropped; a task already running finishes.
        executor.getQueue().clear();
    }
}
