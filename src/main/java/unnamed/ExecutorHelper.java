/*
 * Each execute call starts a new thread that is never reused, so tasks may run at the same time.
 * newExecutor behaves exactly like getExecutor.
 */
package unnamed;

import java.util.concurrent.Executor;

/**
 * Executors that run each task on a new thread carrying the given name.
 */
public class ExecutorHelper {

    public static Executor getExecutor(String name) {
        return command -> new Thread(command, name).start();
    }

    public static Executor newExecutor(String name) {
        return getExecutor(name);
    }
}
