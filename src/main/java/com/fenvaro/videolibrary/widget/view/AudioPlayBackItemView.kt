/*
 * Shows a mini audio-playback bar that mirrors AudioPlayService and PlayerHelper: cover, title,
 * elapsed and total time, a seek bar and a play/pause icon. attachToActivity sets visibility from
 * the service's auto-play flag, wires the click handlers, starts a once-a-second progress refresh
 * through PlaybackTimerHandler and registers a broadcast receiver, and release undoes all of
 * these. Release should get the same activity, because the receiver is unregistered from it.
 * Playback commands leave as broadcasts sent through the service, and state changes come back as
 * broadcasts that PlaybackReceiver routes to the refresh methods.
 */
package com.fenvaro.videolibrary.widget.view

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.fenvaro.video.videoplayercore.service.AudioPlayService
import com.fenvaro.videoplayer.launch.config.ShareBuilder
import com.fenvaro.videoplayer.util.DimenUtils
import app.player2.AdConfig
import app.player2.ConfigProvider
import app.playlist.VideoItem
import media.kit.library.ColorRes
import media.kit.library.IconRes
import media.kit.library.LayoutRes
import app.res.StringResources
import app.res.StyleIds
import media.kit.library.ViewIds
import media.kit.library.ui.dialog.ProgressFragment
import com.fenvaro.videoplayer.util.TimeFormatter
import unnamed.PlayerService as PlayerHelper

/**
 * showInfo casts context to Activity, so this view must be inflated with an Activity context once
 * the service exists.
 */
class AudioPlayBackItemView(context: Context, attrs: AttributeSet?) :
    RelativeLayout(context, attrs) {

    /**
     * Its visibility is kept in step with the root view's: each place that sets the root's
     * visibility sets this one to GONE or VISIBLE to match.
     */
    private var controlLayout: RelativeLayout? = null

    private var closeView: ImageView? = null

    private var detailLayout: RelativeLayout? = null

    private var coverView: ImageView? = null

    private var audioTitleTextView: TextView? = null

    private var timeTextView: TextView? = null

    private var playBtnView: ImageView? = null

    private var listBtnView: ImageView? = null

    private var seekBar: SeekBar? = null

    /**
     * Kept so release can dismiss an open exit confirmation; a new dialog replaces it on each
     * click of the close view.
     */
    private var exitDialog: AlertDialog? = null

    /**
     * Playlist dialog made by the list button; kept so rename and queue-position updates reach it
     * and release can dismiss it.
     */
    private var progressFragment: ProgressFragment? = null

    /**
     * Non-null from the first registerAudioPlayReceive call until cancelAudioPlayReceive; while it
     * is set, further register calls do nothing.
     */
    private var audioPlayReceiver: PlaybackReceiver? = null

    private val TAG = "AudioPlayBackItemView"

    /**
     * Read once at construction; stays null when ConfigProvider has no source, and then a click on
     * the detail area does nothing.
     */
    private var adConfig: AdConfig? = null

    /**
     * Message code shared with PlaybackTimerHandler, which reads it through this view.
     */
    internal val UPDATE_TIME = 1001

    /**
     * Bound to the main looper, so updateProgress runs on the UI thread whichever thread queues
     * the message.
     */
    private val mHandler: Handler = PlaybackTimerHandler(this, Looper.getMainLooper())

    init {

        val settingProvider = ConfigProvider.getSource()
        if (settingProvider != null) {
            adConfig = settingProvider.getAdConfig()
        }
        // The view starts GONE and is shown only by attachToActivity or setListener.
        initView(context)
    }

    /**
     * 更新进度
     */
    internal fun updateProgress() {
        // Does nothing while the service has no instance, so the bar keeps its last values.
        val audioService = AudioPlayService.getInstance()
        if (audioService != null) {
            val currentDuration = audioService.getCurrentDuration()
            val playbackPosition: Long = audioService.getPlaybackPosition()

            // getPlaybackPosition serves as the total here and getCurrentDuration as the elapsed
            // value; e.g. 65000 and 200000 give seek bar max 200000, progress 65000 and both times
            // in the pattern chosen for 200000.
            updateTimeText(currentDuration.toLong(), playbackPosition)
            seekBar?.max = playbackPosition.toInt()
            seekBar?.progress = currentDuration
        }
    }

    /**
     * The title is re-read only when the renamed item has the same id as the service's current
     * item; the playlist dialog is told in every case.
     */
    private fun onVideoRenamed(video: VideoItem, name: String) {
        val audioService = AudioPlayService.getInstance()
        if (audioService != null) {
            val playingVideo = audioService.getCurrentItem()
            if (playingVideo != null && playingVideo.id == video.id) {
                showInfo()
            }
        }
        progressFragment?.onVideoRenamed(video, name)
    }

    /**
     * 隐藏view
     *
     */
    private fun hideView() {
        // With null, cancelAudioPlayReceive unregisters nothing but still clears the receiver
        // reference; the dialogs are dismissed and the timer is stopped.
        release(null)
        visibility = View.GONE
        controlLayout?.visibility = if (visibility == View.GONE) View.GONE else View.VISIBLE
    }

    /**
     * 显示当前播放视频
     */
    private fun showInfo() {

        if (AudioPlayService.getInstance() != null) {
            // Throws ClassCastException if the context is not an Activity.
            val activity = context as Activity
            // Glide rejects loads for a destroyed activity, so this returns before any view is
            // touched.
            if (activity.isDestroyed) return
            // Title and cover come from PlayerHelper, not from the service whose presence gates
            // this block.
            val helper = PlayerHelper.getInstance(context.applicationContext)
            val playItem = helper.getCurrentVideo()
            if (playItem != null) {
                coverView?.let { cover ->
                    Glide.with(context).load(playItem.thumbnail)
                        .thumbnail(0.1f)
                        .apply(
                            RequestOptions().placeholder(ContextCompat.getDrawable(context, IconRes.ic_cover_placeholder))
                                .error(ContextCompat.getDrawable(context, IconRes.ic_cover_placeholder))
                                .centerCrop()
                                .transform(RoundedCorners(5))
                        )
                        .into(cover)
                }

                // A null title clears both texts; the time text is filled again on the next timer
                // tick.
                if (playItem.title == null) {
                    audioTitleTextView?.text = ""
                    timeTextView?.text = ""
                } else {
                    audioTitleTextView?.text = playItem.title
                }
            }
            // Runs even when there is no current video, so the icon always follows isPlaying.
            playBtnView?.setImageDrawable(
                ContextCompat.getDrawable(
                    context,
                    if (!helper.isPlaying()) {
                        IconRes.ic_play
                    } else {
                        IconRes.ic_pause
                    }
                )
            )


        }

    }

    /**
     * 更新时间内容
     */
    private fun updateTimeText(currentTime: Long, duration: Long) {
        // Both values use the pattern picked from duration, so the two halves share one layout.
        val currentTimeS = TimeFormatter.formatTime(currentTime, TimeFormatter.getTimePattern(duration))
        val durationS = TimeFormatter.formatTime(duration, TimeFormatter.getTimePattern(duration))
        timeTextView?.text = "$currentTimeS/$durationS"
    }

    /**
     * 注册播放接收
     */
    private fun registerAudioPlayReceive(activity: FragmentActivity?) {
        if (audioPlayReceiver == null) {
            audioPlayReceiver = PlaybackReceiver()
            val intentFilter = IntentFilter()
            intentFilter.addAction("com.fenvaro.video.videoplayercore.MSG_NOTIFICATION_RESUME")
            intentFilter.addAction("com.fenvaro.video.videoplayercore.MSG_NOTIFICATION_PAUSE")
            intentFilter.addAction("com.fenvaro.video.videoplayercore.MSG_NOTIFICATION_PREV")
            intentFilter.addAction("com.fenvaro.video.videoplayercore.MSG_NOTIFICATION_NEXT")
            intentFilter.addAction("com.fenvaro.video.videoplayercore.CLICK_START_AUDIO_PLAY")
            intentFilter.addAction("com.fenvaro.video.videoplayercore.MSG_CHANGE_PLAY_BTN")
            intentFilter.addAction("com.fenvaro.video.videoplayercore.MSG_CHANGE_TIME")
            intentFilter.addAction("com.fenvaro.video.videoplayercore.MSG_VIDEO_RENAME")
            intentFilter.addAction("com.fenvaro.video.videoplayercore.MSG_PLAYER_START")
            intentFilter.addAction("com.fenvaro.video.videoplayercore.MSG_EXIT_AUDIO_PLAY")
            // On API 33 and later the receiver is registered as not exported, so only broadcasts
            // from this app reach it.
            if (audioPlayReceiver != null && activity != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    activity.registerReceiver(audioPlayReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED)
                } else {
                    activity.registerReceiver(audioPlayReceiver, intentFilter)
                }
            }
        }
    }

    /**
     * 取消播放接收
     */
    private fun cancelAudioPlayReceive(activity: FragmentActivity?) {
        // unregisterReceiver has to be called on the same activity that registered the receiver.
        if (audioPlayReceiver != null && activity != null) {
            activity.unregisterReceiver(audioPlayReceiver)
        }
        // Cleared even when activity is null, which lets a later register call run again.
        audioPlayReceiver = null
    }

    /**
     * Handles both resume and player-start: refreshes title and icon, moves the dialog's highlight
     * to the queue index and resets the seek bar, but leaves the time text to the timer.
     */
    private fun onResumeReceived() {
        showInfo()
        val audioService = AudioPlayService.getInstance()
        if (audioService != null) {
            progressFragment?.updatePlayingPosition(audioService.getQueueIndex())
            seekBar?.max = audioService.getPlaybackPosition().toInt()
            seekBar?.progress = audioService.getCurrentDuration()
        }
    }

    /**
     * Track change: refreshes info and the dialog's highlighted position; the seek bar catches up
     * on the next tick.
     */
    private fun onNextReceived() {
        val audioService = AudioPlayService.getInstance()
        if (audioService != null) {
            showInfo()
            progressFragment?.updatePlayingPosition(audioService.getQueueIndex())
        }
    }

    private fun onPrevReceived() {
        val audioService = AudioPlayService.getInstance()
        if (audioService != null) {
            showInfo()
            progressFragment?.updatePlayingPosition(audioService.getQueueIndex())
        }
    }

    /**
     * Called by the host. With no service, or with auto-play off, the bar stays hidden.
     * setListener returns early when the activity or service is null, so no click handlers are
     * set, yet the timer still starts and the receiver is still registered.
     */
    fun attachToActivity(activity: FragmentActivity?) {
        val audioService = AudioPlayService.getInstance()
        visibility = if (audioService?.isAutoPlayEnabled() == true) {
            View.VISIBLE
        } else {
            View.GONE
        }
        controlLayout?.visibility = if (visibility == View.GONE) View.GONE else View.VISIBLE

        setListener(activity, AudioPlayService.getInstance())

        refreshProgressTimer()
        registerAudioPlayReceive(activity)
    }

    /**
     * Counterpart of attachToActivity; pass the same activity so the receiver is unregistered from
     * it.
     */
    fun release(activity: FragmentActivity?) {

        progressFragment?.dismiss()
        progressFragment = null
        exitDialog?.dismiss()
        exitDialog = null

        // Removing the pending UPDATE_TIME message ends the handler's self-rescheduling loop.
        refreshProgressTimer(true)
        cancelAudioPlayReceive(activity)
    }

    /**
     * 设置点击监听
     */
    private fun setListener(activity: FragmentActivity?, audioPlayService: AudioPlayService?) {
        // Also run on the CLICK_START_AUDIO_PLAY broadcast; each call replaces every click handler
        // rather than adding to them.
        if (activity == null || audioPlayService == null) {
            return
        }

        visibility = if (audioPlayService.isAutoPlayEnabled() == false) {
            View.GONE
        } else {
            View.VISIBLE
        }

        controlLayout?.visibility = if (visibility == View.GONE) View.GONE else View.VISIBLE
        // Only a toggle request is sent; the icon is redrawn when a receiver broadcast such as
        // MSG_CHANGE_PLAY_BTN arrives or when showInfo runs.
        playBtnView?.setOnClickListener {
            val context = activity.applicationContext
            if (PlayerHelper.getInstance(context).isPlaying()) {
                audioPlayService.sendBroadcast(Intent("com.fenvaro.video.videoplayercore.CLICK_NOTIFICATION_PAUSE"))
            } else {
                audioPlayService.sendBroadcast(Intent("com.fenvaro.video.videoplayercore.CLICK_NOTIFICATION_RESUME"))
            }
        }
        detailLayout?.setOnClickListener {
            val builder = ShareBuilder()
            builder.setTitle(PlayerHelper.getInstance(activity).getCurrentVideo()?.title)
            builder.setPath(PlayerHelper.getInstance(activity).getCurrentVideo()?.path)
            // The path is read back from the built share data under "path"; if it is missing the
            // click returns without sharing.
            adConfig?.shareVideo(activity, builder.build().getString("path") ?: return@setOnClickListener)
        }

        listBtnView?.setOnClickListener {

            // The service's playlist is cast to ArrayList of Parcelable and passed on with the
            // queue index and repeat mode, so the dialog can mark the playing item.
            val playlist = audioPlayService.getPlaylist() as ArrayList<Parcelable>
            val currentPos = audioPlayService.getQueueIndex()
            val repeatMode = audioPlayService.getRepeatMode()
            progressFragment = ProgressFragment.newInstance(
                playlist, currentPosition = currentPos, repeatMode = repeatMode
            )
            // The fragment is stored before it is shown, so later rename and position broadcasts
            // reach this instance.
            progressFragment?.showDialog(activity.supportFragmentManager, ProgressFragment.tag)
        }
        closeView?.setOnClickListener {
            val builder = AlertDialog.Builder(activity, StyleIds.alert_dialog_theme)
            builder.setTitle(StringResources.exit_audio_title)
            builder.setMessage(StringResources.exit_audio_message)
            builder.setCancelable(true)
            // Exit is requested by broadcast; this view hides itself when its own receiver gets
            // the same MSG_EXIT_AUDIO_PLAY action.
            builder.setPositiveButton(
                android.R.string.ok
            ) { dialog, which ->
                audioPlayService.sendBroadcast(Intent("com.fenvaro.video.videoplayercore.MSG_EXIT_AUDIO_PLAY"))
                dialog.dismiss()
            }
            builder.setNegativeButton(
                android.R.string.cancel
            ) { dialog, which -> dialog.dismiss() }
            exitDialog = builder.create()
            // An empty BitmapDrawable replaces the window's default background.
            exitDialog?.getWindow()?.setBackgroundDrawable(BitmapDrawable())
            val params = exitDialog?.getWindow()?.getAttributes()
            // Width is 300 less than DimenUtils reports, e.g. 1080 gives 780.
            params?.width = DimenUtils.getScreenWidth(activity) - 300
            exitDialog?.getWindow()?.setAttributes(params)
            exitDialog?.show()
            // The dialog's buttons exist only after show(), so their colors are set afterwards.
            val positiveButton = exitDialog?.getButton(DialogInterface.BUTTON_POSITIVE)
            positiveButton?.setTextColor(
                ContextCompat.getColor(activity, ColorRes.positive_button_text)
            )

            val negativeButton = exitDialog?.getButton(DialogInterface.BUTTON_NEGATIVE)
            negativeButton?.setTextColor(
                ContextCompat.getColor(activity, ColorRes.negative_button_text)
            )
        }

        // Ends by syncing icon, info and progress, so a newly bound bar shows the current state at
        // once.
        updatePlayMode()

        showInfo()

        updateProgress()
    }

    /**
     * Redraws only the play/pause icon; title and progress stay as they are.
     */
    private fun updatePlayMode() {
        context?.let {
            val context = it.applicationContext
            playBtnView?.setImageDrawable(
                ContextCompat.getDrawable(
                    it,
                    if (!PlayerHelper.getInstance(context).isPlaying()) {
                        IconRes.ic_play
                    } else {
                        IconRes.ic_pause
                    }
                )
            )
        }
    }

    // Removes the pending progress update and, unless stopping, queues a new one.
    private fun refreshProgressTimer(stop: Boolean = false) {
        // Removing first keeps at most one UPDATE_TIME message queued, so repeated MSG_CHANGE_TIME
        // broadcasts cannot start parallel loops.
        mHandler.removeMessages(UPDATE_TIME)
        if (!stop) {
            // 1000L is an absolute uptime long past, so the message is handled on the next pass of
            // the main loop; the handler then requeues it every 1000 ms.
            mHandler.sendEmptyMessageAtTime(UPDATE_TIME, 1000L)
        }
    }

    /**
     * 初始化view
     *
     */
    private fun initView(context: Context) {

        val inflater = LayoutInflater.from(context)
        // attachToRoot true adds the layout's children to this RelativeLayout, so the findViewById
        // calls below search them.
        inflater.inflate(LayoutRes.layout_audio_play_back_item, this, true)

        visibility = View.GONE
        controlLayout = findViewById(ViewIds.control_layout)
        closeView = findViewById(ViewIds.close_view)

        detailLayout = findViewById(ViewIds.detail_layout)
        coverView = findViewById(ViewIds.cover_view)
        audioTitleTextView = findViewById(ViewIds.title_text)
        timeTextView = findViewById(ViewIds.time_text)

        playBtnView = findViewById(ViewIds.play_button)
        listBtnView = findViewById(ViewIds.list_button)
        seekBar = findViewById(ViewIds.seek_bar)
    }

    /**
     * Inner class so each action can call this view's methods; with no Handler given at
     * registration, onReceive runs on the main thread.
     */
    private inner class PlaybackReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent == null) return
            Log.d(TAG, "onReceive: ${intent.action}")
            when (intent.action) {
                "com.fenvaro.video.videoplayercore.MSG_CHANGE_PLAY_BTN" -> {
                    updatePlayMode()
                }
                "com.fenvaro.video.videoplayercore.CLICK_START_AUDIO_PLAY" -> {
                    // The receiver's context is cast to FragmentActivity, the activity it was
                    // registered with; setListener then rebinds all handlers against the current
                    // service instance.
                    context?.let {
                        setListener(
                            context as FragmentActivity,
                            AudioPlayService.getInstance()
                        )
                    }
                }
                "com.fenvaro.video.videoplayercore.MSG_NOTIFICATION_RESUME" -> {
                    onResumeReceived()
                }
                "com.fenvaro.video.videoplayercore.MSG_NOTIFICATION_PAUSE" -> {
                    updatePlayMode()
                }
                "com.fenvaro.video.videoplayercore.MSG_CHANGE_TIME" -> {
                    // Restarting the timer makes the next progress update happen right away
                    // instead of at the next second.
                    refreshProgressTimer()
                }
                "com.fenvaro.video.videoplayercore.MSG_NOTIFICATION_NEXT" -> {
                    onNextReceived()
                }
                "com.fenvaro.video.videoplayercore.MSG_NOTIFICATION_PREV" -> {
                    onPrevReceived()
                }
                "com.fenvaro.video.videoplayercore.MSG_VIDEO_RENAME" -> {
                    // Both extras are required; a broadcast that lacks either is ignored.
                    var name = intent.getStringExtra("name")
                    var video = intent.getParcelableExtra<VideoItem>("video")
                    if (video != null && name != null) {
                        onVideoRenamed(video, name)
                    }
                }
                "com.fenvaro.video.videoplayercore.MSG_EXIT_AUDIO_PLAY" -> {
                    hideView()
                }

                "com.fenvaro.video.videoplayercore.MSG_PLAYER_START" -> {
                    onResumeReceived()
                }
            }
        }
    }

}
