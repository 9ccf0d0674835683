/*
 * Owns the media session of audio-only playback. init creates the session and sends its transport
 * callbacks (play, pause, next, previous) to the given PlayerActionListener. It also registers a
 * controller callback that rebuilds and reposts notification 900001 through NotificationHelper
 * whenever the session's state or metadata changes. updateMetadata supplies the title, folder and
 * duration that notification shows. init must run before getMediaSession and updateMetadata have
 * any effect, and release ends the session, after which refresh returns early.
 */
package com.fenvaro.video.videoplayercore.service

import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import app.playlist.VideoItem
import media.video.player.core.listener.PlayerActionListener

/**
 * The audio-only media session: its buttons go to the listener, its metadata is the playing
 * video, and each change of state or video rebuilds the notification.
 */
class AudioPlayServiceManager {
    /**
     * Null before init and again after release.
     */
    private var session: MediaSessionCompat? = null
    private var controllerCallback: MediaControllerCompat.Callback? = null
    private var metadata: MediaMetadataCompat? = null

    fun init(service: Service, listener: PlayerActionListener) {
        val mediaSession = MediaSessionCompat(service, "AudioPlayService")
        mediaSession.setCallback(object : MediaSessionCompat.Callback() {
            override fun onPlay() = listener.onPlay()
            override fun onPause() = listener.onPause()
            override fun onSkipToNext() = listener.onNext()
            override fun onSkipToPrevious() = listener.onPrevious()
        })
        val callback = object : MediaControllerCompat.Callback() {
            override fun onPlaybackStateChanged(state: PlaybackStateCompat?) = refresh(service)
            override fun onMetadataChanged(metadata: MediaMetadataCompat?) = refresh(service)
        }
        mediaSession.controller.registerCallback(callback)
        // Kept so that release can unregister this same callback object.
        controllerCallback = callback
        session = mediaSession
    }

    /**
     * Uses the metadata field rather than the session controller's copy. Notify uses the same id
     * 900001 that NotificationHelper adds offsets to for its request codes, so each post replaces
     * the previous notification.
     */
    private fun refresh(service: Service) {
        val mediaSession = session ?: return
        // When the service has no instance nothing is posted, so a state change during shutdown
        // cannot bring the notification back.
        if (AudioPlayService.getInstance() == null) return
        // A null playback state counts as not playing, so the notification offers the play button.
        val playing = mediaSession.controller.playbackState?.state == PlaybackStateCompat.STATE_PLAYING
        val notification = NotificationHelper().createNotification(service, 900001, mediaSession, playing, metadata)
        (service.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).notify(900001, notification)
    }

    /**
     * key becomes the media id. The field is assigned before setMetadata, so the refresh that the
     * metadata change triggers reads the new values.
     */
    fun updateMetadata(key: String, video: VideoItem) {
        metadata = MediaMetadataCompat.Builder()
            .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, key)
            .putString(MediaMetadataCompat.METADATA_KEY_TITLE, video.title)
            .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, video.folderName)
            .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, video.duration)
            .build()
        session?.setMetadata(metadata)
    }

    /**
     * Throws NullPointerException if called before init or after release.
     */
    fun getMediaSession(): MediaSessionCompat = session!!

    /**
     * Unregisters the callback while the session still exists, then deactivates and releases it.
     * Clearing the field makes later refresh calls return early and getMediaSession throw.
     */
    fun release() {
        controllerCallback?.let { session?.controller?.unregisterCallback(it) }
        session?.isActive = false
        session?.release()
        session = null
    }
}
