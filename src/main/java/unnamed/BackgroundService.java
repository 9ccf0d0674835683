/*
 * Refuses binding by returning null from onBind. It returns START_STICKY, so the system recreates
 * it after killing it and calls onStartCommand with a null intent.
 */
package unnamed;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** Started with the application and kept running in the background. */
public class BackgroundService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }
}
