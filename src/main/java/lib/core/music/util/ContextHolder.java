/*
 * Keeps one process-wide reference to the application context, set by init and read through
 * getInstance().getContext(); until init has run, getContext returns null.
 */
package lib.core.music.util;

import android.content.Context;

/**
 * The application context, for code that has no other way to reach it.
 */
public class ContextHolder {
    private static final ContextHolder instance = new ContextHolder();
    private Context context;

    public static ContextHolder getInstance() {
        return instance;
    }

    public void init(Context context) {
        // Only the application context is kept, so passing an Activity here does not hold that
        // Activity in memory.
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }
}
