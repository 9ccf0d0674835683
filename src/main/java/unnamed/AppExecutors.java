/*
 * Every AppExecutors instance hands out the same static single-thread executor, so disk tasks run
 * one at a time in submission order.
 */
package unnamed;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/** The thread that database and file work runs on. */
public class AppExecutors {
    private static final Executor DISK_IO = Executors.newSingleThreadExecutor();

    public Executor diskIO() {
        return DISK_IO;
    }
}
