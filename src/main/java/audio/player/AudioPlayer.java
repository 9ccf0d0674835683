/*
 * Wraps one MediaPlayer that it creates itself, and registers itself for the player's prepared,
 * completion, error and seek-complete callbacks. It keeps an integer state code and passes state
 * changes and those callbacks on to an optional PlayerListener. loadSource resets the player and
 * prepares it asynchronously. onPrepared marks the player prepared, runs any seek stored by
 * setPendingSeek and then notifies the listener. start sets state 2 and applies the stored speed
 * and pitch, because setSpeed and setPitch apply them at once only while playing. Building an
 * instance registers it with the AudioPlayerManager singleton, and after release the MediaPlayer
 * is null, so later calls do nothing or return 0 or false.
 */
package audio.player;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import java.io.IOException;

/**
 * One instance serves as all four MediaPlayer listeners, so every callback goes through the same
 * state field and listener.
 */
public class AudioPlayer implements
        MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnSeekCompleteListener {

    private static final String TAG = AudioPlayer.class.getSimpleName();

    /**
     * Optional; every notification checks it for null, so callbacks with no listener only update
     * the state.
     */
    private PlayerListener listener;

    /**
     * Set to null by release; the public methods check for null, so calls made after release do
     * nothing.
     */
    private MediaPlayer mediaPlayer;

    // 0 idle, 1 prepared, 2 playing, 3 paused, 4 stopped, 5 completed, 6 error
    private int state = 0;

    /**
     * Desired speed and pitch; they are kept across sources and applied on each start.
     */
    private float speed;
    private float pitch;

    /**
     * Set only in onPrepared; cleared by loadSource, onError, stop and release. It gates position,
     * duration, isPlaying and the speed and pitch calls.
     */
    private boolean prepared = false;
    /**
     * A seek requested before preparation; onPrepared applies it once and clears the flag.
     */
    private boolean seekPending = false;
    private int pendingSeekPosition;

    public AudioPlayer() {
        this(1.0f, 1.0f);
    }

    public AudioPlayer(float speed, float pitch) {

        this.mediaPlayer = new MediaPlayer();
        this.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        this.mediaPlayer.setOnPreparedListener(this);
        this.mediaPlayer.setOnCompletionListener(this);
        this.mediaPlayer.setOnErrorListener(this);
        this.mediaPlayer.setOnSeekCompleteListener(this);

        this.speed = speed;
        this.pitch = pitch;

        // setPlayer releases the manager's previous player, so building a second AudioPlayer
        // releases the first one's MediaPlayer.
        AudioPlayerManager.getInstance().setPlayer(this);
    }

    public int getAudioSessionId() {
        if (mediaPlayer != null) {
            try {
                return mediaPlayer.getAudioSessionId();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
        // Returns 0 when there is no player or the player throws IllegalStateException.
        return 0;
    }

    public int getPosition() {
        if (mediaPlayer != null && prepared) {
            // After completion it reports the full duration, so a progress display ends at the end
            // of the track.
            if (state == 5) {
                // completed: report the full duration
                return mediaPlayer.getDuration();
            } else {
                return mediaPlayer.getCurrentPosition();
            }
        }
        return 0;
    }


    public int getDuration() {
        if (mediaPlayer != null && prepared) {
            return mediaPlayer.getDuration();
        }
        return 0;
    }

    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    public float getSpeed() {
        return speed;
    }

    /**
     * Prepared, playing, paused and completed count as active; idle, stopped and error do not.
     */
    public boolean isActive() {
        return state == 1
                || state == 2
                || state == 3
                || state == 5;
    }

    /**
     * Needs both the state flag 2 and the MediaPlayer's own isPlaying, so a playing state alone
     * does not count.
     */
    public boolean isPlaying() {
        return mediaPlayer != null
                && prepared
                && mediaPlayer.isPlaying()
                && state == 2;
    }

    public void pause() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
        // The state becomes 3 even when there is no MediaPlayer.
        setState(3);
    }

    public void setState(int state) {
        updateState(state, false);
    }

    /**
     * playWhenReadyChanged is true when state 2 is entered or left, or when forced. Going from 3
     * to 2 notifies with true. Going from 1 to 3 notifies with false. Setting the same state
     * notifies only when forced, and then reports true.
     */
    public void updateState(int state, boolean forceUpdate) {
        boolean stateChanged = this.state != state;
        boolean playWhenReadyChanged = (this.state == 2) != (state == 2) || forceUpdate;
        this.state = state;

        Log.d(TAG, "setCurrentState: " + state + " " + playWhenReadyChanged);

        if ((stateChanged || forceUpdate) && listener != null) {
            listener.onStateChanged(this, state, playWhenReadyChanged);
        }
    }

    /**
     * reset returns the player to idle, where setDataSource is allowed. Any exception is only
     * printed, so prepared stays false and the state is unchanged.
     */
    public void loadSource(Context context, Uri sourceUri) {
        prepared = false;

        if (mediaPlayer != null) {
            try {
                mediaPlayer.reset();
                mediaPlayer.setDataSource(context, sourceUri);
                mediaPlayer.prepareAsync();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onCompletion(MediaPlayer mp) {

        // The state is set before the listener runs, so the listener sees getPosition equal to the
        // duration.
        setState(5);

        if (listener != null) {
            listener.onPlayerCompletion(this);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.d(TAG, "onError: " + what + " " + extra);
        // Clearing prepared makes position and duration read 0 until a new source prepares.
        prepared = false;
        setState(6);

        if (listener != null) {
            listener.onPlayerError(this);
            // Returning true marks the error as handled, so MediaPlayer does not go on to call
            // onCompletion.
            return true;
        } else {
            return true;
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;

        // Forced, so the listener hears about each preparation even when the state is already 1,
        // for example when a second source loads after a first one.
        updateState(mp.isPlaying() ? 2 : 1, true);

        if (seekPending) {
            // Cleared before seekTo, so a stored seek runs only once.
            seekPending = false;
            seekTo(pendingSeekPosition);
        }

        if (listener != null) {
            listener.onPlayerPrepared(this);
        }
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {

        // When not playing the state becomes 3. A seek after preparation but before start
        // therefore reports paused rather than prepared.
        updateState(mp.isPlaying() ? 2 : 3, true);

        if (listener != null) {
            listener.onPlayerSeekComplete(this);
        }

    }

    /**
     * Afterwards the object cannot play again, because the MediaPlayer is gone for good.
     */
    public void release() {
        prepared = false;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }

        setState(0);
    }

    public void applyPitch(float pitch) {

        // Negative values are ignored, and zero is passed through.
        if (pitch < 0) {
            return;
        }

        try {
            // PlaybackParams needs API 23; on older devices this does nothing, and any exception
            // is only printed.
            if (mediaPlayer != null && prepared && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                PlaybackParams params = mediaPlayer.getPlaybackParams();
                params.setPitch(pitch);

                mediaPlayer.setPlaybackParams(params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setPitch(float pitch) {
        this.pitch = pitch;
        // When not playing, the value is only stored and is applied by the next start.
        if (isPlaying()) {
            applyPitch(pitch);
        }
    }

    public AudioPlayer setListener(PlayerListener listener) {
        this.listener = listener;

        return this;
    }

    public void applySpeed(float speed) {

        if (speed < 0) {
            return;
        }

        try {

            if (mediaPlayer != null && prepared && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                PlaybackParams params = mediaPlayer.getPlaybackParams();
                params.setSpeed(speed);

                mediaPlayer.setPlaybackParams(params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setSpeed(float speed) {
        this.speed = speed;
        if (isPlaying()) {
            applySpeed(speed);
        }
    }

    // value: 0 ~ 1
    public void setVolume(float volume) {
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(volume, volume);
        }
    }

    // 停止
    public void stop() {
        // stop followed by reset leaves the player idle, so loadSource must run before the next
        // start.
        prepared = false;
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.reset();
        }

        setState(4);
    }

    /**
     * Not gated by prepared; seeks wanted before preparation go through setPendingSeek.
     */
    public void seekTo(int position) {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(position);
        }
    }


    public void start() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }

        // The state is set to 2 even when there is no MediaPlayer.
        setState(2);

        // Reapplied here because setSpeed and setPitch skip the apply while not playing.
        applySpeed(speed);
        applyPitch(pitch);
    }

    public void setPendingSeek(int position) {
        seekPending = true;
        pendingSeekPosition = position;
    }

    /**
     * Receives the state codes listed on the state field; playingChanged has the meaning of
     * playWhenReadyChanged in updateState.
     */
    public interface PlayerListener {
        void onPlayerCompletion(AudioPlayer player);

        void onPlayerError(AudioPlayer player);

        void onPlayerPrepared(AudioPlayer player);

        void onPlayerSeekComplete(AudioPlayer player);

        void onStateChanged(AudioPlayer player, int state, boolean playingChanged);
    }
}
