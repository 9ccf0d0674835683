/*
 * Base for a media service's foreground notification. The constructor creates a quiet,
 * low-importance channel on Android 8+ and one builder kept for the instance's life; subclasses
 * fill that builder in buildNotification and post it with notifyNotification. The start and stop
 * methods move the service in and out of the foreground, and the stopped flag gates whether update
 * rebuilds.
 */
package app.musicplayer.ui;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.media.MediaBrowserServiceCompat;

public abstract class PlaybackNotification {

    protected MediaBrowserServiceCompat service;
    private NotificationManager notificationManager;
    protected NotificationCompat.Builder notificationBuilder;
    private boolean stopped;

    public PlaybackNotification(MediaBrowserServiceCompat service) {
        this.service = service;
        notificationManager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26 (O); the builder below names the channel on every
        // version and older systems ignore it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannel();
        }
        // channelId is called here during construction, so subclass overrides of channelId and
        // channelName run before the subclass's own fields are set and must not rely on them.
        notificationBuilder = new NotificationCompat.Builder(this.service, channelId());
    }

    private void createChannel() {
        // An existing channel is left as it is; the system keeps a channel's settings once it is
        // created.
        if (notificationManager.getNotificationChannel(channelId()) == null) {
            NotificationChannel channel = new NotificationChannel(channelId(), channelName(), NotificationManager.IMPORTANCE_LOW);
            channel.enableLights(false);
            channel.enableVibration(false);
            // Disabled vibration with a single zero pattern and a null sound keep the channel
            // silent.
            channel.setVibrationPattern(new long[]{0});
            channel.setSound(null, null);
            notificationManager.createNotificationChannel(channel);
        }
    }

    public void startForegroundNotification() {
        try {
            // Each call builds a new Notification from the shared builder; exceptions are logged
            // so a failed start does not end the service.
            service.startForeground(notificationId(), notificationBuilder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stopForegroundKeepNotification() {
        try {
            // false keeps the notification showing while the service leaves the foreground.
            service.stopForeground(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * After stop, stopped is true, which blocks update() until it is called with ongoing true.
     */
    public void stop() {
        stopped = true;
        try {
            // true removes the foreground notification, and cancel also clears it by id in case it
            // was posted only through notify.
            service.stopForeground(true);
            notificationManager.cancel(notificationId());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void update(boolean ongoing) {
        if (!stopped || ongoing) {
            stopped = false;
            // buildNotification only fills the builder; posting is left to the subclass through
            // notifyNotification.
            buildNotification(service, notificationBuilder);
        }
    }

    protected void notifyNotification() {
        try {
            notificationManager.notify(notificationId(), notificationBuilder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected abstract void buildNotification(Context context, NotificationCompat.Builder builder);

    protected String channelId() {
        return "channel_1";
    }

    protected CharSequence channelName() {
        return "Music Player";
    }

    /**
     * The same id goes to startForeground, notify and cancel, so all three act on one
     * notification.
     */
    protected int notificationId() {
        return 1001;
    }
}
