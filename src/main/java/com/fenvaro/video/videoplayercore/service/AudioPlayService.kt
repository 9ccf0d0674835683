/*
 * Runs playback as a foreground service with a media notification, driving a shared player
 * singleton (imported as PlayerManager) through play, pause, next, previous and clear actions.
 * onCreate registers a receiver for the app's notification and player actions, builds the media
 * session through AudioPlayServiceManager, restores the current item, arms an optional sleep timer
 * and goes foreground. Each playback action calls the player, pushes metadata and a mapped
 * PlaybackStateCompat to the session, then broadcasts an app-specific action. The static instance
 * exists from onCreate to onDestroy, and the returned binder exposes no methods.
 */
package com.fenvaro.video.videoplayercore.service

import android.annotation.SuppressLint
import android.app.Notification
import android.app.PendingIntent
import android.app.Service
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Binder
import android.os.Build
import android.os.CountDownTimer
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.support.v4.media.session.PlaybackStateCompat
import android.util.Log
import android.widget.Toast
import com.fenvaro.video.videoplayercore.receiver.NotificationReceiver
import app.playlist.VideoItem
import media.video.player.core.R
import media.video.player.core.listener.PlayerActionListener
import unnamed.PlayerService as PlayerManager
import media.video.player.core.util.VideoKeyMaker
import java.util.Locale

class AudioPlayService : Service(), PlayerActionListener {

    /**
     * Built once in onCreate and handed to startForeground under the same id that onDestroy
     * cancels.
     */
    private lateinit var notification: Notification
    private lateinit var notificationHelper: NotificationHelper
    /**
     * Lateinit, so it must be assigned in onCreate before restorePlayback or any state update
     * touches it, or access throws.
     */
    private lateinit var audioPlayServiceManager: AudioPlayServiceManager
    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired.
     */
    private var notificationReceiver: NotificationReceiver? = null


    /**
     * Main-looper handler used only for the delayed state refresh posted by onTimeChanged.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Null until startSleepTimer starts a countdown; stopAudioService, clearPlayback and a new
     * startSleepTimer cancel it.
     */
    private var sleepTimer: CountDownTimer? = null

    companion object {
        val TAG = "AudioPlayService"
        /**
         * Set in onCreate and cleared in onDestroy, so getInstance returns null whenever the
         * service is not running.
         */
        private var instance: AudioPlayService? = null

        @Synchronized
        fun getInstance(): AudioPlayService? {
            return instance
        }
    }


    /**
     * The key combines a value from the player's duration (getPlaybackPosition returns
     * getDuration) with the player's current position, both passed through VideoKeyMaker.
     */
    private fun getMediaKey(): String {
        val uniqueId = VideoKeyMaker.createKey(getPlaybackPosition())
        val appConfig = PlayerManager.getInstance(applicationContext)
        return VideoKeyMaker.buildKey(appConfig.getCurrentPosition(), uniqueId)
    }

    /**
     * Covers notification button clicks plus rename, start, exit-notification and exit-audio
     * actions; SleepTimer.onFinish sends the last of these.
     */
    private fun registerNotificationReceiver() {
        notificationReceiver = NotificationReceiver()
        val screenBroadCastFilter = IntentFilter()
        screenBroadCastFilter.addAction("com.fenvaro.video.videoplayercore.CLICK_NOTIFICATION_RESUME")
        screenBroadCastFilter.addAction("com.fenvaro.video.videoplayercore.CLICK_NOTIFICATION_PAUSE")
        screenBroadCastFilter.addAction("com.fenvaro.video.videoplayercore.CLICK_NOTIFICATION_NEXT")
        screenBroadCastFilter.addAction("com.fenvaro.video.videoplayercore.CLICK_NOTIFICATION_PREV")
        screenBroadCastFilter.addAction("com.fenvaro.video.videoplayercore.MSG_VIDEO_RENAME")
        screenBroadCastFilter.addAction("com.fenvaro.video.videoplayercore.CLICK_NOTIFICATION")
        screenBroadCastFilter.addAction("com.fenvaro.video.videoplayercore.MSG_PLAYER_START")
        screenBroadCastFilter.addAction("com.fenvaro.video.videoplayercore.MSG_EXIT_NOTIFICATION")
        screenBroadCastFilter.addAction("com.fenvaro.video.videoplayercore.MSG_EXIT_AUDIO_PLAY")
        // From API 33 the flagged overload marks the receiver as not exported, so only broadcasts
        // from this app reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(notificationReceiver, screenBroadCastFilter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            registerReceiver(notificationReceiver, screenBroadCastFilter)
        }
    }

    /**
     * Does nothing when the player has no current item.
     */
    private fun updateMediaInfo() {
        val current = getCurrentItem() ?: return
        audioPlayServiceManager.updateMetadata(getMediaKey(), current)
    }

    /**
     * Folds the player's state into the few states the session reports: paused, stopped,
     * fast-forwarding and buffering all show as paused, rewinding as stopped, skipping and unknown
     * states as none. For example, a player in STATE_PLAYING whose playWhenReady is false is
     * reported as STATE_PAUSED.
     */
    private fun updatePlaybackState() {
        val instance = PlayerManager.getInstance(applicationContext)
        val playbackState = when (instance.getPlayState()) {
            PlaybackStateCompat.STATE_PAUSED,
            PlaybackStateCompat.STATE_STOPPED,
            PlaybackStateCompat.STATE_FAST_FORWARDING,
            PlaybackStateCompat.STATE_BUFFERING -> PlaybackStateCompat.STATE_PAUSED

            PlaybackStateCompat.STATE_REWINDING -> PlaybackStateCompat.STATE_STOPPED

            PlaybackStateCompat.STATE_PLAYING -> {
                if (isAudioFlagOn()) {
                    PlaybackStateCompat.STATE_PLAYING
                } else {
                    PlaybackStateCompat.STATE_PAUSED
                }
            }

            PlaybackStateCompat.STATE_NONE -> PlaybackStateCompat.STATE_NONE
            PlaybackStateCompat.STATE_SKIPPING_TO_PREVIOUS,
            PlaybackStateCompat.STATE_SKIPPING_TO_NEXT -> PlaybackStateCompat.STATE_NONE

            else -> PlaybackStateCompat.STATE_NONE
        }
        // The same action mask is set on every call, whatever the current state.
        val playbackStateCompat = PlaybackStateCompat.Builder().apply {
            // 设置支持的操作，如下一首、上一首、暂停、播放和停止
            setActions(PlaybackStateCompat.ACTION_PLAY_PAUSE or PlaybackStateCompat.ACTION_SKIP_TO_NEXT or PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS or PlaybackStateCompat.ACTION_PLAY or PlaybackStateCompat.ACTION_PAUSE or PlaybackStateCompat.ACTION_STOP)
        }
        // The player returns an Int position, widened to Long for setState along with the player's
        // speed.
        val currentDuration = instance.getCurrentPosition()
        playbackStateCompat.setState(
            playbackState, currentDuration.toLong(), instance.getPlaybackSpeed()
        )
        // The session is marked active on every update before the new state is set.
        audioPlayServiceManager.getMediaSession().apply {
            setActive(true)
            setPlaybackState(playbackStateCompat.build())
        }
    }

    /**
     * stopForeground(true) also removes the notification before stopSelf ends the service.
     */
    private fun stopService() {
        stopForeground(true)
        stopSelf()
    }

    /**
     * Only STATE_PLAYING consults this flag.
     */
    private fun isAudioFlagOn(): Boolean {
        return PlayerManager.getInstance(applicationContext).isPlayWhenReady()
    }

    inner class LocalBinder : Binder()


    /**
     * Both getters read straight from the player singleton; the service keeps no copy of the item
     * or list.
     */
    fun getCurrentItem(): VideoItem? {
        return PlayerManager.getInstance(applicationContext).getCurrentVideo()
    }

    fun getPlaylist(): List<VideoItem> {
        return PlayerManager.getInstance(applicationContext).getMediaList()
    }

    /**
     * Each PlayerActionListener callback calls super and then the same public method that other
     * callers use.
     */
    override fun onPlay() {
        super.onPlay()
        resumePlayback()
    }

    override fun onPrevious() {
        super.onPrevious()
        playPrevious()
    }

    override fun onPause() {
        super.onPause()
        pausePlayback()
    }

    override fun onNext() {
        super.onNext()
        playNext()
    }

    /**
     * A fresh LocalBinder is returned on every bind; it has no members.
     */
    override fun onBind(intent: Intent?): IBinder? {
        return LocalBinder()
    }

    @SuppressLint("ForegroundServiceType")
    override fun onCreate() {
        super.onCreate()
        Log.d(TAG, "---------------------------onCreate: -----------------------------")
        // Published first so getInstance works while the rest of setup runs.
        instance = this
        registerNotificationReceiver()
        // The returned player is discarded; the call only runs the singleton lookup before the
        // session is built.
        PlayerManager.getInstance(applicationContext)
        audioPlayServiceManager = AudioPlayServiceManager()
        notificationHelper = NotificationHelper()
        // Must precede restorePlayback, which updates metadata and playback state on the session.
        audioPlayServiceManager.init(this, this)
        restorePlayback()
        startSleepTimer()
        // The notification is built after init so the session it is given already exists.
        notification = notificationHelper.createNotification(
            this,
            900001,
            audioPlayServiceManager.getMediaSession(),
            false
        )
        startForeground(900001, notification)
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.d(TAG, "---------------------------onDestroy: -----------------------------")
        // Cancels the notification under the id used by startForeground, turns audio mode off,
        // clears the static instance, then releases the session and receiver.
        notificationHelper.cancelNotification(this, 900001)
        notificationHelper.release(this)
        PlayerManager.getInstance(applicationContext).setAudioMode(false)
        instance = null
        audioPlayServiceManager.release()
        unregisterReceiver(notificationReceiver)
        stopService()
    }

    @SuppressLint("ForegroundServiceType")
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        intent?.let { Log.d(TAG, "onStartCommand: action=${it.action}") }

        return START_NOT_STICKY
    }

    override fun onUnbind(intent: Intent?): Boolean {
        return super.onUnbind(intent)
    }

    /**
     * Cancelling first stops a pending countdown from later broadcasting the exit action; unlike
     * clearPlayback, the player is not stopped or reset.
     */
    fun stopAudioService() {
        sleepTimer?.cancel()

        PlayerManager.getInstance(this).setAudioMode(false)
        stopService()
    }

    /**
     * Metadata is refreshed before the playback state, and both before the broadcast goes out.
     */
    fun playNext() {
        val playerConfig = PlayerManager.getInstance(applicationContext)
        playerConfig.playNext(false)
        updateMediaInfo()
        updatePlaybackState()
        val msgNext = Intent("com.fenvaro.video.videoplayercore.MSG_NOTIFICATION_NEXT")
        sendBroadcast(msgNext)
    }

    fun pausePlayback() {
        // Leaves foreground mode while keeping the notification; resumePlayback does not call
        // startForeground.
        stopForeground(false)
        PlayerManager.getInstance(applicationContext).pause()
        updatePlaybackState()
        val msgPause = Intent("com.fenvaro.video.videoplayercore.MSG_NOTIFICATION_PAUSE")
        sendBroadcast(msgPause)
    }

    fun playPrevious() {
        PlayerManager.getInstance(applicationContext).playPrevious(false)
        updateMediaInfo()
        updatePlaybackState()
        val msgPrev = Intent("com.fenvaro.video.videoplayercore.MSG_NOTIFICATION_PREV")
        sendBroadcast(msgPrev)
    }

    fun resumePlayback() {
        PlayerManager.getInstance(applicationContext).resume()
        updatePlaybackState()
        val msgResume = Intent("com.fenvaro.video.videoplayercore.MSG_NOTIFICATION_RESUME")
        sendBroadcast(msgResume)
    }

    /**
     * item and title only gate the call; the metadata always comes from the player's current item.
     */
    fun updateMediaItem(item: VideoItem?, title: String?) {
        if (item == null || title == null) return
        val current = getCurrentItem() ?: return
        audioPlayServiceManager.updateMetadata(getMediaKey(), current)
    }

    /**
     * Stops and resets the player before the service stops itself.
     */
    fun clearPlayback() {
        sleepTimer?.cancel()
        PlayerManager.getInstance(applicationContext).stopPlayback()
        PlayerManager.getInstance(applicationContext).reset()
        stopService()
    }

    /**
     * Returns the player's duration, not its position; getMediaKey relies on this value.
     */
    fun getPlaybackPosition(): Long {
        val playerConfig = PlayerManager.getInstance(applicationContext)
        return playerConfig.getDuration().toLong()
    }

    /**
     * Returns the player's current position despite the name.
     */
    fun getCurrentDuration(): Int {
        val playerConfig = PlayerManager.getInstance(applicationContext)
        return playerConfig.getCurrentPosition()
    }

    fun getQueueIndex(): Int {
        val playerConfig = PlayerManager.getInstance(applicationContext)
        return playerConfig.getCurrentIndex()
    }

    fun getRepeatMode(): Int {
        val playerConfig = PlayerManager.getInstance(applicationContext)
        return playerConfig.getPlayMode()
    }

    /**
     * Returns the player's audio-mode flag.
     */
    fun isAutoPlayEnabled(): Boolean {
        val playerConfig = PlayerManager.getInstance(applicationContext)
        return playerConfig.isAudioMode()
    }

    /**
     * Each call also schedules a second playback-state refresh 3000 ms later on the main thread;
     * every call posts its own callback and none is removed.
     */
    fun onTimeChanged() {
        val currentItem = getCurrentItem() ?: return
        audioPlayServiceManager.updateMetadata(getMediaKey(), currentItem)
        updatePlaybackState()
        val msgTimeChanged = Intent("com.fenvaro.video.videoplayercore.MSG_CHANGE_TIME")
        sendBroadcast(msgTimeChanged)
        handler.postDelayed({ refreshStateDelayed() }, 3000)
    }

    /**
     * Launch type 0 opens a back stack of main then player screens; any other value inserts the
     * video list between them. The intents are implicit, built from the package name plus a
     * suffix.
     */
    @SuppressLint("UnsafeImplicitIntentLaunch")
    fun launchActivity() {
        val playerListIntent = Intent().apply {
            action = "$packageName.video.player"
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        val videoListIntent = Intent().apply {
            action = "$packageName.video.list"
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        val mainIntent = Intent().apply {
            action = "$packageName.video.main"
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        val currentLaunchType = PlayerManager.getInstance(applicationContext).getLaunchType()
        // Both branches use request code 900001 with the same flag choice: FLAG_UPDATE_CURRENT
        // below API 31, FLAG_IMMUTABLE from API 31.
        if (currentLaunchType == 0) {
            val pendingIntent = PendingIntent.getActivities(
                this, 900001,
                arrayOf(
                    mainIntent,
                    playerListIntent
                ), if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                    PendingIntent.FLAG_UPDATE_CURRENT
                } else {
                    PendingIntent.FLAG_IMMUTABLE
                }
            )
            // If the pending intent is cancelled, the same stack is started directly; if an
            // activity is missing, only the player intent is started.
            try {
                pendingIntent.send()
            } catch (e: PendingIntent.CanceledException) {
                e.printStackTrace()
                try {
                    startActivities(arrayOf(mainIntent, playerListIntent))
                } catch (e: ActivityNotFoundException) {
                    startActivities(arrayOf(playerListIntent))
                }
            }
        } else {
            val pendingIntent = PendingIntent.getActivities(
                this,
                900001,
                arrayOf(
                    mainIntent,
                    videoListIntent,
                    playerListIntent
                ),
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                    PendingIntent.FLAG_UPDATE_CURRENT
                } else {
                    PendingIntent.FLAG_IMMUTABLE
                }
            )
            try {
                pendingIntent.send()
            } catch (e: PendingIntent.CanceledException) {
                e.printStackTrace()
                try {
                    startActivities(
                        arrayOf(
                            mainIntent,
                            videoListIntent,
                            playerListIntent
                        )
                    )
                } catch (e: ActivityNotFoundException) {
                    startActivities(arrayOf(playerListIntent))
                }

            }
        }
        // Leaving audio mode is the last step, run whichever launch path succeeded.
        stopAudioService()
    }

    /**
     * Target of the delayed post from onTimeChanged.
     */
    private fun refreshStateDelayed() {
        updatePlaybackState()
    }

    /**
     * Ticks once per 1000 ms, storing the remaining time in the player on each tick.
     */
    class SleepTimer(millisInFuture: Long, private val service: AudioPlayService) :
        CountDownTimer(millisInFuture, 1000) {

        /**
         * On expiry it sends MSG_EXIT_AUDIO_PLAY, one of the actions this service's receiver
         * listens for.
         */
        override fun onFinish() {
            Log.d(TAG, "onFinish: ")
            val intent = Intent("com.fenvaro.video.videoplayercore.MSG_EXIT_AUDIO_PLAY")
            service.sendBroadcast(intent)
        }

        override fun onTick(millisUntilFinished: Long) {
            Log.d(TAG, "onTick: millisUntilFinished${millisUntilFinished}")
            PlayerManager.getInstance(service.applicationContext).setSleepTimeLeft(millisUntilFinished)
        }
    }


    /**
     * Returns before restore when there is no current item, so the player is restored only when it
     * holds one.
     */
    private fun restorePlayback() {
        val current = getCurrentItem() ?: return
        PlayerManager.getInstance(applicationContext).restore()
        audioPlayServiceManager.updateMetadata(getMediaKey(), current)
        updatePlaybackState()
        val msgResume = Intent("com.fenvaro.video.videoplayercore.MSG_NOTIFICATION_RESUME")
        sendBroadcast(msgResume)
    }

    /**
     * Uses the player's stored sleep time; zero or less cancels any old timer and starts none.
     * Integer division builds the hint: 45000 gives "45 second", 90000 gives 90000/60/1000 = 1, so
     * "1 minutes".
     */
    private fun startSleepTimer() {
        val timeMillis = PlayerManager.getInstance(applicationContext).getSleepTime()
        Log.d(TAG, "onAudioSleep: sleepTimeMs$timeMillis")
        sleepTimer?.cancel()
        if (timeMillis > 0) {
            val message = if (timeMillis < 60000) {
                "${timeMillis / 1000} second"
            } else {
                "${timeMillis / 60 / 1000} minutes"
            }
            Toast.makeText(
                this,
                String.format(
                    Locale.US,
                    getString(
                        R.string.video_sleep_hint
                    ),
                    message,
                ),
                Toast.LENGTH_SHORT
            ).show()
            // The new timer is started before being stored, replacing the one cancelled above.
            val sleepTimerInstance = SleepTimer(timeMillis, this).apply {
                start()
            }
            sleepTimer = sleepTimerInstance
        }
    }


}
