/*
 * Builds the media-style notification of audio-only playback, in which every tap target is a
 * broadcast PendingIntent. Each intent's action is the package prefix plus a suffix that
 * NotificationReceiver matches, and its request code is the notification id plus 0 to 4.
 * createNotification first creates the low-importance channel on Android 8 and later. release
 * deletes that channel, and cancelNotification removes a posted notification by id.
 */
package com.fenvaro.video.videoplayercore.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import androidx.core.app.NotificationCompat
import media.video.player.core.R

/** The audio-only notification: the video's title, previous, play or pause, next and close. */
class NotificationHelper {

    /**
     * metadata defaults to the controller's metadata, while AudioPlayServiceManager passes its own
     * stored copy. With null metadata the title and text are left empty.
     */
    fun createNotification(
        context: Context, id: Int, session: MediaSessionCompat, playing: Boolean,
        metadata: MediaMetadataCompat? = session.controller.metadata
    ): Notification {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Channels exist only from API 26. Calling create for an existing id keeps the channel and
        // at most updates its name, so this can run on every build.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(
                NotificationChannel(CHANNEL, context.getString(R.string.video_play_as_audio), NotificationManager.IMPORTANCE_LOW)
            )
        }
        val description = metadata?.description
        // For id 900001 the request codes are: content 900001, previous 900002, play or pause
        // 900003, next 900004, delete 900005. The compact view indices 0, 1, 2 follow the order
        // the actions are added: previous, play or pause, next.
        val builder = NotificationCompat.Builder(context, CHANNEL)
            .setSmallIcon(R.drawable.video_notify_small)
            .setContentTitle(description?.title)
            .setContentText(description?.subtitle)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setOnlyAlertOnce(true)
            .setContentIntent(broadcast(context, id, "CLICK_NOTIFICATION"))
            .setDeleteIntent(broadcast(context, id + 4, "MSG_EXIT_AUDIO_PLAY"))
            .addAction(R.drawable.video_notify_previous, context.getString(R.string.video_previous), broadcast(context, id + 1, "CLICK_NOTIFICATION_PREV"))
            .addAction(
                if (playing) R.drawable.video_notify_pause else R.drawable.video_notify_play,
                context.getString(if (playing) R.string.video_pause else R.string.video_play),
                broadcast(context, id + 2, if (playing) "CLICK_NOTIFICATION_PAUSE" else "CLICK_NOTIFICATION_RESUME")
            )
            .addAction(R.drawable.video_notify_next, context.getString(R.string.video_next), broadcast(context, id + 3, "CLICK_NOTIFICATION_NEXT"))
            .setStyle(
                androidx.media.app.NotificationCompat.MediaStyle()
                    .setMediaSession(session.sessionToken)
                    .setShowActionsInCompactView(0, 1, 2)
            )
        return builder.build()
    }

    /**
     * Cancels by id only, with no tag, matching the untagged notify in AudioPlayServiceManager.
     */
    fun cancelNotification(context: Context, id: Int) {
        (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancel(id)
    }

    /**
     * After deletion, the next createNotification recreates the channel.
     */
    fun release(context: Context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).deleteNotificationChannel(CHANNEL)
        }
    }

    /**
     * setPackage keeps the broadcast inside this app's receivers. FLAG_UPDATE_CURRENT refreshes
     * any matching existing PendingIntent, and FLAG_IMMUTABLE stops the receiver of the intent
     * from changing it.
     */
    private fun broadcast(context: Context, requestCode: Int, action: String): PendingIntent =
        PendingIntent.getBroadcast(
            context, requestCode,
            Intent("com.fenvaro.video.videoplayercore.$action").setPackage(context.packageName),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

    companion object {
        // Channel id shared by channel creation, the builder and deletion.
        const val CHANNEL = "video_audio_play"
    }
}
