/*
 * Turns broadcasts into calls on the running audio service. The pending intents from
 * NotificationHelper and the app's own messages all arrive here, matched by action string. The
 * pending intents cover the notification tap, its buttons and its dismissal, and the messages
 * include a rename and a player start. The broadcast has no effect unless AudioPlayService has an
 * instance.
 */
package com.fenvaro.video.videoplayercore.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.playlist.VideoItem
import com.fenvaro.video.videoplayercore.service.AudioPlayService

/** The audio-only notification's buttons and the app's messages to the audio service. */
class NotificationReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // With no running service instance the broadcast is dropped, so a button pressed after the
        // service is gone does nothing.
        val service = AudioPlayService.getInstance() ?: return
        // Each string must equal the package prefix plus the suffix that
        // NotificationHelper.broadcast appends; any other action falls through and is ignored. For
        // a rename, both extras are passed as read, so either is null when the sender left it out.
        when (intent.action) {
            "com.fenvaro.video.videoplayercore.CLICK_NOTIFICATION_RESUME" -> service.resumePlayback()
            "com.fenvaro.video.videoplayercore.CLICK_NOTIFICATION_PAUSE" -> service.pausePlayback()
            "com.fenvaro.video.videoplayercore.CLICK_NOTIFICATION_NEXT" -> service.playNext()
            "com.fenvaro.video.videoplayercore.CLICK_NOTIFICATION_PREV" -> service.playPrevious()
            "com.fenvaro.video.videoplayercore.MSG_VIDEO_RENAME" ->
                service.updateMediaItem(intent.getParcelableExtra<VideoItem>("video"), intent.getStringExtra("name"))
            "com.fenvaro.video.videoplayercore.CLICK_NOTIFICATION" -> service.launchActivity()
            "com.fenvaro.video.videoplayercore.MSG_PLAYER_START" -> service.onTimeChanged()
            "com.fenvaro.video.videoplayercore.MSG_EXIT_NOTIFICATION" -> service.stopAudioService()
            "com.fenvaro.video.videoplayercore.MSG_EXIT_AUDIO_PLAY" -> service.clearPlayback()
        }
    }
}
