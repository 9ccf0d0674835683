/*
 * Plays a single video through a MediaPlayer drawn on this SurfaceView, serves it to a
 * MediaController, and applies equalizer, bass boost, virtualizer, preset reverb and pan/volume to
 * the player's audio session, saving those settings in the default SharedPreferences. openVideo
 * needs both a URI (from setVideoURI) and a surface holder (from surfaceCreated), so whichever of
 * the two arrives last builds the player. Preparation is asynchronous: preparedListenerImpl
 * records the video size, picks the activity orientation through static flags on
 * VideoPlayerActivity and applies any pending seek or start. surfaceChanged can also resume
 * playback, and surfaceDestroyed saves the settings and releases the player.
 */
package com.ralvoza.equalizerplayer.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.PresetReverb;
import android.media.audiofx.Virtualizer;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ralvoza.equalizervideoplayer.VideoPlayerActivity;

import java.io.IOException;

import unnamed.ScreenUtils;

public class VideoView extends SurfaceView implements
        MediaController.MediaPlayerControl {
    private String TAG = "VideoView";
    /**
     * Current player: replaced on every openVideo and released and nulled in surfaceDestroyed, so
     * most methods test it for null and pair that test with prepared.
     */
    private MediaPlayer mediaPlayer;

    /**
     * Registered in initVideoView and ties the player's life to the surface: creation opens the
     * video, destruction tears it down.
     */
    SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {

        public void surfaceChanged(SurfaceHolder holder, int format, int w,
                                   int h) {

            // Recorded so preparedListenerImpl can tell whether the surface already has the
            // video's size, in which case no further surfaceChanged call will arrive.
            surfaceWidth = w;
            surfaceHeight = h;

            boolean isValidState = VideoView.this.mediaPlayer != null
                    && prepared;
            // Playback resumes here only once the surface matches the video exactly, i.e. after
            // setFixedSize has taken effect; for example, a 1280x720 video resumes when the
            // surface reports 1280x720.
            boolean hasValidSize = videoWidth == w && videoHeight == h;

            if (isValidState && hasValidSize) {

                // A pending position from seekTo is applied once and then cleared; 0 doubles as
                // "nothing pending", so a deferred seek to 0 is never replayed.
                if (seekWhenPrepared != 0) {
                    VideoView.this.mediaPlayer.seekTo(seekWhenPrepared);
                    seekWhenPrepared = 0;
                }

                // This path follows the activity's static isPaused flag rather than
                // startWhenPrepared.
                if (!VideoPlayerActivity.isPaused) {
                    VideoView.this.mediaPlayer.start();
                }

                if (mediaController != null) {
                    mediaController.show();
                }
            }
        }

        public void surfaceCreated(SurfaceHolder holder) {

            // Must be stored before openVideo, which returns early while the holder is null.
            surfaceHolder = holder;

            openVideo();
        }

        public void surfaceDestroyed(SurfaceHolder holder) {
            // after we return from this we can't use the surface any more
            saveSettings();
            surfaceHolder = null;

            if (mediaController != null)
                mediaController.hide();

            if (VideoView.this.mediaPlayer != null) {
                // After this, getCurrentPosition and isPlaying fall back to 0 and false because
                // the player is null.
                VideoView.this.mediaPlayer.reset();
                VideoView.this.mediaPlayer.release();
                VideoView.this.mediaPlayer = null;

            }
        }
    };

    /**
     * Writes every effect field under the same "_video" keys openVideo reads on first load; commit
     * writes synchronously, and the band keys run EQ_Value_video0 through EQ_Value_video4.
     */
    public void saveSettings() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("effect_on_video", effectOn);
        // Five bands are assumed throughout, matching the length of bandLevels.
        for (int i = 0; i < 5; i++) {
            editor.putInt("EQ_Value_video" + i, this.bandLevels[i]);
        }
        editor.putInt("bassLevel_video", this.bassLevel);
        editor.putInt("virtualizerLevel_video", this.virtualizerLevel);
        editor.putInt("reverb_value_video", this.reverbLevel);
        editor.putInt("vol_pan_video", this.pan);
        editor.putInt("vol_lev_video", this.volume);
        editor.commit();
    }

    /**
     * Captured in openVideo right after the player is built; every effect object attaches to this
     * session.
     */
    private int audioSessionId = 0;

    /**
     * Range comes from the equalizer during the first load and stays 0 until then, so before that
     * setBandLevel clamps every level to 0.
     */
    private short minBandLevel;
    private short maxBandLevel;
    private short bassLevel;
    private short virtualizerLevel;
    /**
     * Levels in the units of Equalizer.getBandLevelRange (millibels), indexed by band 0 to 4.
     */
    private int[] bandLevels = new int[5];
    /**
     * Defaults to false here, but the first preferences load defaults it to true.
     */
    private boolean effectOn = false;
    /**
     * Set only after a load succeeds, so an exception during loading makes the next openVideo try
     * again.
     */
    private boolean effectsLoaded = false;
    private Equalizer equalizer;
    private BassBoost bassBoost;
    private Virtualizer virtualizer;
    private int pan;
    private int volume;
    private short reverbLevel;
    private PresetReverb presetReverb;
    private SharedPreferences preferences;

    public int get_maxEQLevel() {
        return maxBandLevel;
    }

    public int get_minEQLevel() {
        return minBandLevel;
    }

    /**
     * Clamps into [minBandLevel, maxBandLevel], stores the value and pushes it to a live
     * equalizer; with a range of -1500..1500 a request of 2000 stores 1500. band must be 0 to 4 or
     * the array access throws.
     */
    public void setBandLevel(int band, int level) {
        synchronized (this) {
            if (minBandLevel > level) {
                this.bandLevels[band] = minBandLevel;
            } else if (maxBandLevel < level) {
                this.bandLevels[band] = maxBandLevel;
            } else {
                this.bandLevels[band] = level;
            }
            // With effects off only the stored value changes; setSoundEffectEnabled(true) applies
            // it later.
            if (equalizer != null) {
                this.equalizer.setBandLevel((short) band,
                        (short) this.bandLevels[band]);
            }
        }
    }

    public short getBandLevel(int band) {
        return (short) this.bandLevels[band];
    }

    /**
     * No clamping here; BassBoost.setStrength expects 0 to 1000, and the saved default is 500.
     */
    public void setBassLevel(int level) {
        synchronized (this) {
            this.bassLevel = (short) level;
            if (bassBoost != null) {
                bassBoost.setStrength(this.bassLevel);
            }
        }
    }

    public int getBassLevel() {
        return this.bassLevel;
    }

    /**
     * Stored as a short and applied immediately when a virtualizer exists; Virtualizer.setStrength
     * takes 0 to 1000, and the saved default is 500.
     */
    public void setVirtualizerLevel(int level) {
        synchronized (this) {
            this.virtualizerLevel = (short) level;
            if (virtualizer != null) {
                this.virtualizer.setStrength(this.virtualizerLevel);
            }
        }
    }

    public int getVirtualizerLevel() {
        return this.virtualizerLevel;
    }

    // All the stuff we need for playing and showing a video
    private int videoWidth;
    private int videoHeight;
    private Uri videoUri;
    private int surfaceWidth;
    private int surfaceHeight;
    /**
     * Non-null only between surfaceCreated and surfaceDestroyed; openVideo waits for it.
     */
    private SurfaceHolder surfaceHolder = null;
    private MediaController mediaController;
    private MediaPlayer.OnCompletionListener completionListener;
    private MediaPlayer.OnPreparedListener preparedListener;
    /**
     * Cached duration in milliseconds, where -1 means not yet known; openVideo resets it.
     */
    private int duration;
    private int bufferPercent;
    private MediaPlayer.OnErrorListener errorListener;

    /**
     * Reads the size from the player rather than the callback arguments, notifies
     * sizeChangeListener first, and skips setFixedSize while either dimension is 0.
     */
    MediaPlayer.OnVideoSizeChangedListener videoSizeChangedListener = new MediaPlayer.OnVideoSizeChangedListener() {
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            videoWidth = mp.getVideoWidth();
            videoHeight = mp.getVideoHeight();

            if (sizeChangeListener != null) {
                sizeChangeListener.onSizeChanged();
            }

            if (videoWidth != 0 && videoHeight != 0) {
                getHolder().setFixedSize(videoWidth, videoHeight);
            }
        }
    };

    /**
     * A start requested before preparation, consumed by preparedListenerImpl.
     */
    private boolean startWhenPrepared;
    /**
     * Milliseconds to seek to once prepared; 0 means none.
     */
    private int seekWhenPrepared;
    /**
     * True from onPrepared until the next openVideo; it gates most player calls.
     */
    private boolean prepared;

    MediaPlayer.OnPreparedListener preparedListenerImpl = new MediaPlayer.OnPreparedListener() {
        public void onPrepared(MediaPlayer mp) {
            // Set before the client callback so a start or seekTo issued from that callback acts
            // on the player directly.
            prepared = true;
            if (preparedListener != null) {
                preparedListener.onPrepared(mediaPlayer);
            }
            if (mediaController != null) {
                mediaController.setEnabled(true);
            }
            videoWidth = mp.getVideoWidth();
            videoHeight = mp.getVideoHeight();

            // These static flags are shared with the activity and carry orientation state across
            // the recreation that an orientation request can cause.
            VideoPlayerActivity.isSeekingEnabled = false;
            // For a new video, width >= height requests landscape (a square 720x720 video counts
            // as landscape) and anything else portrait; otherwise the mapping is the reverse, so
            // width >= height requests portrait.
            if (VideoPlayerActivity.isNewVideo) {
                if (videoWidth >= videoHeight) {
                    ((Activity) context)
                            .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    VideoPlayerActivity.isLandscape = true;
                } else {
                    ((Activity) context)
                            .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    VideoPlayerActivity.isLandscape = false;
                }
            } else {
                if (videoWidth >= videoHeight) {
                    ((Activity) context)
                            .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    VideoPlayerActivity.isLandscape = false;
                } else {
                    ((Activity) context)
                            .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    VideoPlayerActivity.isLandscape = true;
                }
            }

            // Zero in either dimension means the size is not known yet.
            if (videoWidth != 0 && videoHeight != 0) {

                getHolder().setFixedSize(videoWidth, videoHeight);

                if (surfaceWidth == videoWidth && surfaceHeight == videoHeight) {
                    // We didn't actually change the size (it was already at the
                    // size
                    // we need), so we won't get a "surface changed" callback,
                    // so
                    // start the video here instead of in the callback.
                    if (seekWhenPrepared != 0) {
                        mediaPlayer.seekTo(seekWhenPrepared);
                        seekWhenPrepared = 0;
                    }
                    // Consumes a start deferred by start(); the controller is shown so the user
                    // sees playback began.
                    if (startWhenPrepared) {
                        mediaPlayer.start();
                        startWhenPrepared = false;

                        if (mediaController != null) {
                            mediaController.show();
                        }
                    } else if (!isPlaying()
                            && (seekWhenPrepared != 0 || getCurrentPosition() > 0)) {
                        if (mediaController != null) {
                            // Show the media controls when we're paused into a
                            // video and
                            // make 'em stick.
                            mediaController.show(0);
                        }
                    }
                }

            }

            else {
                // We don't know the video size yet, but should start anyway.
                // The video size might be reported to us later.

                if (seekWhenPrepared != 0) {
                    // Same pending-seek handling as the sized path, so seek and start still happen
                    // when the size is unknown.
                    mediaPlayer.seekTo(seekWhenPrepared);
                    seekWhenPrepared = 0;
                }
                if (startWhenPrepared) {
                    mediaPlayer.start();
                    startWhenPrepared = false;

                }
            }

        }
    };

    /**
     * Hides the controller before handing completion to the client listener.
     */
    private MediaPlayer.OnCompletionListener completionListenerImpl = new MediaPlayer.OnCompletionListener() {
        public void onCompletion(MediaPlayer mp) {
            if (mediaController != null) {
                mediaController.hide();
            }
            if (completionListener != null) {
                completionListener.onCompletion(mediaPlayer);
            }
        }
    };

    /**
     * Logs, hides the controller and lets the client listener handle the error first; true is
     * returned in every case, which keeps MediaPlayer from going on to call the completion
     * listener.
     */
    private MediaPlayer.OnErrorListener errorListenerImpl = new MediaPlayer.OnErrorListener() {
        public boolean onError(MediaPlayer mp, int what, int extra) {
            Log.d(TAG, "Error: " + what + "," + extra);
            if (mediaController != null) {
                mediaController.hide();
            }
            if (errorListener != null
                    && errorListener.onError(mediaPlayer, what, extra)) {
                return true;
            }

            if (getWindowToken() != null) {

            }
            return true;
        }
    };

    private MediaPlayer.OnBufferingUpdateListener bufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            // Latest buffered percentage (0 to 100), reported through getBufferPercentage.
            bufferPercent = percent;
        }
    };

    /**
     * Register a callback to be invoked when the media file is loaded and ready
     * to go.
     * 
     * @param l
     *            The callback that will be run
     */
    public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
        preparedListener = l;
    }

    /**
     * Register a callback to be invoked when the end of a media file has been
     * reached during playback.
     * 
     * @param l
     *            The callback that will be run
     */
    public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
        completionListener = l;
    }

    /**
     * Register a callback to be invoked when an error occurs during playback or
     * setup.
     * 
     * @param l
     *            The callback that will be run
     */
    public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
        errorListener = l;
    }

    /**
     * Must be an Activity, since preparedListenerImpl casts it to request an orientation; it also
     * serves preferences, broadcasts, toasts and screen metrics.
     */
    private Context context;

    /**
     * Each constructor stores context before initVideoView, which needs it to look up the
     * preferences; the two-argument form delegates to the three-argument one.
     */
    public VideoView(Context context) {
        super(context);
        this.context = context;
        initVideoView();
    }

    public VideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initVideoView();
    }

    private void initVideoView() {
        videoWidth = 0;
        videoHeight = 0;
        // Surface lifecycle events drive openVideo and teardown through surfaceCallback.
        getHolder().addCallback(surfaceCallback);
        getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        setFocusable(true);
        setFocusableInTouchMode(true);
        // Focus lets onKeyDown receive media keys.
        requestFocus();

        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With a default of 0, getDefaultSize returns the parent's size for EXACTLY and AT_MOST
        // specs and 0 for UNSPECIFIED, so the view fills what it is given; video proportions come
        // from setFixedSize and layoutVideo instead.
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    public void setVideoPath(String path) {
        try {
            // Any exception from parsing or opening is caught and ignored here.
            setVideoURI(Uri.parse(path));
        } catch (Exception ex) {
        }

    }

    public void setVideoURI(Uri uri) {
        videoUri = uri;
        // Clears requests left over from the previous video before the new one opens.
        startWhenPrepared = false;
        seekWhenPrepared = 0;
        openVideo();
        requestLayout();
        invalidate();
    }

    public void stopPlayback() {
        if (mediaPlayer != null) {
            // Stops the player but keeps it; effects are released since stopped audio no longer
            // needs them.
            mediaPlayer.stop();
            setSoundEffectEnabled(false);
        }
    }

    public void openVideo() {
        if (videoUri == null || surfaceHolder == null) {
            // not ready for playback just yet, will try again later
            return;
        }
        // Tell the music playback service to pause
        Intent intent = new Intent("com.android.music.musicservicecommand");
        intent.putExtra("command", "pause");
        context.sendBroadcast(intent);

        // Any earlier player is released so that only one player holds the surface.
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }

        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(preparedListenerImpl);
            mediaPlayer.setOnVideoSizeChangedListener(videoSizeChangedListener);

            // Reset before the data source is set, so queries report "not ready" until onPrepared.
            prepared = false;
            duration = -1;
            mediaPlayer.setOnCompletionListener(completionListenerImpl);
            mediaPlayer.setOnErrorListener(errorListenerImpl);
            mediaPlayer.setOnBufferingUpdateListener(bufferingUpdateListener);
            bufferPercent = 0;
            // Can throw IOException or IllegalArgumentException, handled below by returning with
            // an unprepared player.
            mediaPlayer.setDataSource(context, videoUri);
            mediaPlayer.setDisplay(surfaceHolder);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setScreenOnWhilePlaying(true);
            // Returns at once; the rest of startup continues in preparedListenerImpl.
            mediaPlayer.prepareAsync();

            // The session id exists as soon as the player is constructed, so effects can attach
            // before preparation finishes.
            this.audioSessionId = mediaPlayer.getAudioSessionId();

            // Enables the controller only if prepared, which is false at this point, so it stays
            // disabled until onPrepared.
            attachMediaController();
            // Load the saved effect settings once, using a temporary equalizer
            // to query the band level range and defaults
            if (!effectsLoaded) {
                try {
                    equalizer = new Equalizer(0, audioSessionId);
                    minBandLevel = equalizer.getBandLevelRange()[0];
                    maxBandLevel = equalizer.getBandLevelRange()[1];
                    for (int i = 0; i < 5; i++) {
                        // Each band falls back to the device equalizer's current level for that
                        // band when nothing was saved.
                        bandLevels[i] = preferences.getInt(
                                "EQ_Value_video" + i,
                                equalizer.getBandLevel((short) i));
                    }
                    // Defaults: effects on, bass and virtualizer 500, reverb preset 0, pan 50
                    // (centred) and volume 50.
                    effectOn = preferences.getBoolean("effect_on_video", true);
                    bassLevel = (short) preferences.getInt("bassLevel_video",
                            500);
                    virtualizerLevel = (short) preferences.getInt(
                            "virtualizerLevel_video", 500);
                    reverbLevel = (short) preferences.getInt(
                            "reverb_value_video", 0);
                    pan = preferences.getInt("vol_pan_video", 50);
                    volume = preferences.getInt("vol_lev_video", 50);
                    // The query equalizer is released so setSoundEffectEnabled creates a fresh
                    // one.
                    equalizer.release();
                    equalizer = null;
                    effectsLoaded = true;
                } catch (Exception e2) {
                }
            }
            // Disabling first releases effects bound to the previous player's session; when
            // effectOn is set they are rebuilt on the new session.
            setSoundEffectEnabled(false);
            if (effectOn)
                setSoundEffectEnabled(true);

        } catch (IOException ex) {
            return;
        } catch (IllegalArgumentException ex) {
            return;
        }
    }

    /**
     * The old controller is hidden before the new one is attached.
     */
    public void setMediaController(MediaController controller) {

        if (mediaController != null) {
            mediaController.hide();
        }
        mediaController = controller;
        attachMediaController();
    }

    private void attachMediaController() {
        if (mediaPlayer != null && mediaController != null) {
            mediaController.setMediaPlayer(this);
            // Anchors to the parent when it is a View, otherwise to this view.
            View anchorView = this.getParent() instanceof View ? (View) this
                    .getParent() : this;
            mediaController.setAnchorView(anchorView);
            mediaController.setEnabled(prepared);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back, volume, menu and call keys skip the controller logic and go straight to the
        // default handling.
        boolean isKeyCodeSupported = (keyCode != KeyEvent.KEYCODE_BACK)
                && (keyCode != KeyEvent.KEYCODE_VOLUME_UP)
                && (keyCode != KeyEvent.KEYCODE_VOLUME_DOWN)
                && (keyCode != KeyEvent.KEYCODE_MENU)
                && (keyCode != KeyEvent.KEYCODE_CALL)
                && (keyCode != KeyEvent.KEYCODE_ENDCALL);
        if (prepared && isKeyCodeSupported && mediaPlayer != null
                && mediaController != null) {
            // Play/pause while playing pauses and shows the controller; while not playing it only
            // hides the controller, and the key is consumed either way.
            if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK
                    || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
                if (mediaPlayer.isPlaying()) {
                    pause();
                    mediaController.show();
                } else {
                    mediaController.hide();
                }
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP
                    && mediaPlayer.isPlaying()) {
                pause();
                mediaController.show();
            } else {
                // Any other key toggles the controller and still falls through to super.
                toggleMediaController();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returns false, so a touch toggles the controller without consuming the event.
        if (prepared && mediaPlayer != null && mediaController != null) {
            toggleMediaController();
        }
        return false;
    }

    @Override
    public boolean onTrackballEvent(MotionEvent ev) {
        if (prepared && mediaPlayer != null && mediaController != null) {
            toggleMediaController();
        }
        return false;
    }

    /**
     * Callers check that mediaController is non-null first.
     */
    private void toggleMediaController() {
        if (mediaController.isShowing()) {
            mediaController.hide();
        } else {
            mediaController.show();
        }
    }

    /**
     * When ready, starts the player and rebuilds effects if effectOn, since pause released them;
     * otherwise it defers the start through startWhenPrepared.
     */
    public void start() {
        if (mediaPlayer != null && prepared) {
            mediaPlayer.start();
            if (effectOn)
                setSoundEffectEnabled(true);
            startWhenPrepared = false;
        } else {
            startWhenPrepared = true;
        }
    }

    /**
     * Pausing releases the effects, and startWhenPrepared is cleared even when nothing was
     * playing, which cancels a deferred start.
     */
    public void pause() {
        if (mediaPlayer != null && prepared) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                setSoundEffectEnabled(false);

            }
        }
        startWhenPrepared = false;
    }

    /**
     * Caches the first positive value; 0 or less is queried again on every call, and an unprepared
     * view returns -1 and clears the cache.
     */
    public int getDuration() {
        if (mediaPlayer != null && prepared) {
            if (duration > 0) {
                return duration;
            }
            duration = mediaPlayer.getDuration();
            return duration;
        }
        duration = -1;
        return duration;
    }

    public int getCurrentPosition() {
        if (mediaPlayer != null && prepared) {
            return mediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    /**
     * Before preparation the position is stored and applied later; the same 0-means-none rule from
     * surfaceChanged applies.
     */
    public void seekTo(int msec) {
        if (mediaPlayer != null && prepared) {
            mediaPlayer.seekTo(msec);
        } else {
            seekWhenPrepared = msec;
        }
    }

    public boolean isPlaying() {
        if (mediaPlayer != null && prepared) {
            return mediaPlayer.isPlaying();
        }
        return false;
    }

    public int getBufferPercentage() {
        if (mediaPlayer != null) {
            return bufferPercent;
        }
        return 0;
    }

    /**
     * MediaController consults canPause, canSeekBackward and canSeekForward to decide which
     * buttons are enabled, and all three report false.
     */
    public boolean canPause() {
        return false;
    }

    public boolean canSeekBackward() {
        return false;
    }

    public boolean canSeekForward() {
        return false;
    }

    /**
     * Queries the player directly, not the cached audioSessionId, so it needs a non-null player.
     */
    public int getAudioSessionId() {
        return mediaPlayer.getAudioSessionId();
    }

    private SizeChangeListener sizeChangeListener;

    public interface SizeChangeListener {
        public void onSizeChanged();
    }

    /**
     * Listener notified from videoSizeChangedListener each time the player reports a new size.
     */
    public void setMySizeChangeLinstener(SizeChangeListener listener) {
        sizeChangeListener = listener;
    }

    public boolean get_effect_on() {
        return this.effectOn;
    }

    /**
     * Only stores the flag; effects are created or released on the next start, openVideo or
     * explicit setSoundEffectEnabled call.
     */
    public void setEffect_on(boolean is_effect_on) {
        this.effectOn = is_effect_on;
    }

    /**
     * Enabling creates each missing effect on audioSessionId at priority 0 and pushes the stored
     * levels through the setters; disabling disables, releases and nulls every effect and restores
     * full volume on both channels.
     */
    public void setSoundEffectEnabled(boolean enable) {

        if (enable) {
            try {
                if (equalizer == null) {
                    equalizer = new Equalizer(0, audioSessionId);
                    equalizer.setEnabled(true);
                }
            } catch (Exception e) {
                // An equalizer failure shows a toast but the remaining effects still load, and
                // setBandLevel skips the null equalizer.
                Toast.makeText(context, "load equalizer error", Toast.LENGTH_LONG)
                        .show();
            }
            for (int i = 0; i < 5; i++) {
                // Going through setBandLevel clamps each stored level to the current range.
                this.setBandLevel(i, bandLevels[i]);
            }

            if (bassBoost == null) {
                bassBoost = new BassBoost(0, audioSessionId);
                bassBoost.setEnabled(true);
            }
            this.setBassLevel(bassLevel);
            if (virtualizer == null) {
                virtualizer = new Virtualizer(0, audioSessionId);
                virtualizer.setEnabled(true);
            }
            this.setVirtualizerLevel(virtualizerLevel);

            // setVolumePan calls the player directly, so this step needs a non-null player.
            this.setVolumePan(pan, volume);
            this.setReverb(this.reverbLevel);
        } else {

            if (this.equalizer != null) {
                this.equalizer.setEnabled(false);
                this.equalizer.release();
                this.equalizer = null;
            }
            if (this.bassBoost != null) {
                this.bassBoost.setEnabled(false);
                this.bassBoost.release();
                this.bassBoost = null;
            }
            if (this.virtualizer != null) {
                this.virtualizer.setEnabled(false);
                this.virtualizer.release();
                this.virtualizer = null;
            }

            if (this.presetReverb != null) {
                this.presetReverb.setEnabled(false);
                this.presetReverb.release();
                this.presetReverb = null;
            }
            try {
                // Unity gain on both channels undoes the pan/volume; an exception, such as one
                // from a null player, is caught.
                this.mediaPlayer.setVolume(1.0f, 1.0f);
            } catch (Exception e) {
            }

        }
    }

    /**
     * The value is a PresetReverb preset id, not a level. The reverb is created on demand at
     * priority 1, so calling this while effects are off still attaches one until
     * setSoundEffectEnabled(false) releases it.
     */
    public void setReverb(short reverbLvel) {
        synchronized (this) {
            this.reverbLevel = reverbLvel;

            if (presetReverb == null) {
                presetReverb = new PresetReverb(1,
                        this.audioSessionId);
            }
            presetReverb.setPreset(reverbLevel);
        }

    }

    public void setVolumePan(int pan, int volume) {
        this.pan = pan;
        this.volume = volume;

        // Constant-power panning: pan 0..100 maps to left/right gains
        float leftFactor = (float) Math.sqrt(1.0 - pan * pan / 10000.0);
        // Worked values: pan 50 gives sqrt(0.75) ≈ 0.866 on each side, and with volume 50 each
        // channel is set to about 0.433; pan 0 gives left 1 and right 0. pan must stay within 0 to
        // 100, because 120 gives sqrt(1 - 1.44), which is NaN.
        float rightFactor = (float) Math
                .sqrt(1.0 - (100 - pan) * (100 - pan) / 10000.0);

        // volume is a 0 to 100 scale, mapped to MediaPlayer's 0.0 to 1.0 gain.
        float leftVolume = leftFactor * volume / 100.0f;
        float rightVolume = rightFactor * volume / 100.0f;
        mediaPlayer.setVolume(leftVolume, rightVolume);

    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public Uri getVideoURI() {
        return videoUri;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public int getVolume() {
        return volume;
    }

    public int getPan() {
        return pan;
    }

    public short getReverbLevel() {
        return reverbLevel;
    }

    public void layoutVideo(int videoWidth, int videoHeight) {
        int screenWidth = 0;
        int screenHeight = 0;
        // The fill-parent values are replaced at once by the explicit video size below.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.FILL_PARENT);
        params.height = videoHeight;
        params.width = videoWidth;
        screenWidth = ScreenUtils.getScreenWidth(context);
        screenHeight = ScreenUtils.getScreenHeight(context);

        // The navigation bar size is added along the width in landscape and along the height in
        // portrait, giving the full screen extent before centring.
        if (VideoPlayerActivity.isLandscape) {
            screenWidth = screenWidth + ScreenUtils.getNavigationBarWidth(context);
        } else {
            screenHeight = screenHeight + ScreenUtils.getNavigationBarHeight(context);
        }

        // Centres the view: a 1280-wide video on a 1920-wide screen gets a 320 left margin; a
        // video larger than the screen gets negative margins.
        int topMargin = (screenHeight - videoHeight) / 2;
        int leftMargin = (screenWidth - videoWidth) / 2;
        // The same margins go on opposite sides, so the view sits centred in a RelativeLayout
        // parent.
        params.setMargins(leftMargin, topMargin, leftMargin, topMargin);
        this.setLayoutParams(params);

    }
}
