/*
 * A lazily made singleton holds at most one MediaPlayer at a time. setPlaylist or setVideoUri
 * fills two parallel lists. start then begins a 500 ms ticker and opens the current index, and
 * open replaces the player and prepares it asynchronously. Each change of state goes through
 * dispatch to the covers, the state listeners and a package-local broadcast. When a video ends,
 * playNext picks the next one under the play mode. attachContainer moves the one surface view and
 * the cover views into whichever container is showing, and the ticker enforces the A-B segment and
 * feeds progress to the covers.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;

import com.fenvaro.coplayer.render.CoSurfaceView;
import com.fenvaro.coplayer.window.FloatingWindow;
import com.fenvaro.videoplayer.PlayerManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.playlist.VideoItem;

/**
 * The app's one video player, on Android's MediaPlayer: its playlist, its state, the view it
 * draws into with the covers over it, and the modes the screens set (floating window,
 * background, audio only). The full-screen player, the floating window, the video session
 * service and the audio-only service all drive this one instance.
 */
public class PlayerService implements IPlayer {
    /**
     * open sets PREPARING and the prepared listener sets READY. pause, stopPlayback and completion
     * move the state out of READY, while errors and releasePlayer return it to IDLE.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_READY = 2;
    public static final int STATE_COMPLETED = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_STOPPED = 5;

    /** Events handed to the state listeners and the covers. */
    public static final int EVENT_PREPARED = 1;
    public static final int EVENT_PLAY_STATE = 2;
    public static final int EVENT_COMPLETED = 3;
    public static final int EVENT_ERROR = 4;
    public static final int EVENT_VIDEO_CHANGED = 5;

    /**
     * The play mode is read by playNext only when a video ends by itself. A skip by the user
     * ignores it.
     */
    public static final int MODE_ORDER = 0;
    public static final int MODE_LOOP_ALL = 1;
    public static final int MODE_LOOP_ONE = 2;

    /**
     * Created once, from the application context, so it outlives any screen that asked for it.
     */
    private static PlayerService instance;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * playlist and mediaList are filled together in setPlaylist, so one index names the same video
     * in both, and currentIndex points into both.
     */
    private final List<Uri> playlist = new ArrayList<>();
    private final List<MediaItem> mediaList = new ArrayList<>();
    private final List<PlayerStateListener> stateListeners = new ArrayList<>();
    private final List<PlayerEventListener> eventListeners = new ArrayList<>();
    private MediaPlayer player;
    private IRender render;
    private IRender.IRenderHolder renderHolder;
    private CoverGroup coverGroup;
    private ViewGroup container;
    private FloatingWindow floatingWindow;
    private String currentFolder;
    private int currentIndex;
    private int state = STATE_IDLE;
    /**
     * The start or resume point in milliseconds. It is applied when the next player is prepared,
     * and reported as the position while no prepared player exists.
     */
    private int startPosition;
    private boolean started;
    /**
     * Tells the prepared listener whether to start playing. open sets it true and pause clears it,
     * so a pause during preparing keeps the video from starting.
     */
    private boolean playWhenReady;
    private boolean floatingMode;
    private boolean backgroundMode;
    private boolean audioMode;
    private boolean receiverRegistered;
    private int playMode = MODE_LOOP_ALL;
    private int scaleMode = RenderMeasure.FIT;
    private float speed = 1f;
    private long sleepTime;

    /**
     * Repeats every 500 ms from start until reset. onTick returns at once unless a player is
     * ready.
     */
    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            onTick();
            handler.postDelayed(this, 500);
        }
    };

    private PlayerService(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Synchronized so that two first callers cannot build two instances.
     */
    public static synchronized PlayerService getInstance(Context context) {
        if (instance == null) {
            instance = new PlayerService(context);
        }
        return instance;
    }

    public void addStateListener(PlayerStateListener listener) {
        // A listener that is added twice is kept once, so it hears each event only once.
        if (!stateListeners.contains(listener)) {
            stateListeners.add(listener);
        }
    }

    public void addEventListener(PlayerEventListener listener) {
        if (!eventListeners.contains(listener)) {
            eventListeners.add(listener);
        }
    }

    /** A user action from a cover, handed to the screen that listens. */
    public void notifyEvent(int event, Bundle bundle) {
        // The loop runs over a copy so a listener can add or remove listeners while being called.
        for (PlayerEventListener listener : new ArrayList<>(eventListeners)) {
            listener.onReceiverEvent(event, bundle);
        }
    }

    private void dispatch(int event) {
        if (coverGroup != null) {
            // The playing flag is stored in the group's shared values before the covers get the
            // event, so they can read it while handling it.
            coverGroup.getGroupValue().putBoolean("is_playing", isPlaying());
            coverGroup.dispatchPlayerEvent(event);
        }
        for (PlayerStateListener listener : new ArrayList<>(stateListeners)) {
            listener.onPlayerEvent(event, null);
        }
        // In audio mode no video broadcast goes out. Otherwise the intent is limited to this app's
        // package.
        if (!audioMode) {
            context.sendBroadcast(new Intent(context.getPackageName() + ".VIDEO_UPDATE_PLAY").setPackage(context.getPackageName()));
        }
    }

    public CoverGroup getCoverGroup() {
        return coverGroup;
    }

    public void setCoverGroup(CoverGroup group) {
        // The old group loses its owner so it no longer reaches this player.
        if (coverGroup != null) {
            coverGroup.setOwner(null);
        }
        coverGroup = group;
        if (group != null) {
            group.setOwner(this);
        }
    }

    /** Moves the picture and the covers into the container: the player screen or the floating window. */
    public void attachContainer(ViewGroup target) {
        // Attaching while not floating means a screen shows the picture again, so background mode
        // ends.
        if (!floatingMode) {
            backgroundMode = false;
        }
        // The surface view is built once and reused across containers. It is rebuilt only after it
        // has been released.
        if (render == null || render.isReleased()) {
            CoSurfaceView view = new CoSurfaceView(context);
            view.setRenderCallBack(new IRender.IRenderCallback() {
                @Override
                public void onSurfaceCreated(IRender.IRenderHolder holder, int width, int height) {
                    // The holder is kept so open can bind a newly made player to a surface that
                    // already exists.
                    renderHolder = holder;
                    holder.bindPlayer(PlayerService.this);
                }

                @Override
                public void onSurfaceChanged(IRender.IRenderHolder holder, int format, int width, int height) {
                }

                @Override
                public void onSurfaceDestroyed(IRender.IRenderHolder holder) {
                    // Once the surface is gone, the player is cut off from it.
                    renderHolder = null;
                    if (player != null) {
                        player.setDisplay(null);
                    }
                }
            });
            view.setAspectRatio(scaleMode);
            render = view;
        }
        container = target;
        // A view can have only one parent, so it leaves its old container first. Index 0 keeps the
        // picture under every cover.
        detach(render.getRenderView());
        target.addView(render.getRenderView(), 0, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The covers follow the picture into the new container, each placed by its level.
        if (coverGroup != null) {
            for (BaseCover cover : coverGroup.getCovers()) {
                onCoverAdded(cover);
            }
        }
    }

    void onCoverAdded(BaseCover cover) {
        // Without a container the cover is not placed now; attachContainer places it later.
        if (container == null) {
            return;
        }
        detach(cover.getView());
        // The cover goes before the first child whose cover has a higher level. With levels 1 and
        // 3 attached, a level-2 cover lands at the level-3 cover's index, and with no higher level
        // it goes last.
        int index = container.getChildCount();
        for (int i = 0; i < container.getChildCount(); i++) {
            Object other = container.getChildAt(i).getTag();
            if (other instanceof BaseCover && ((BaseCover) other).getLevel() > cover.getLevel()) {
                index = i;
                break;
            }
        }
        container.addView(cover.getView(), index, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The new cover learns the state at once: a play-state event while playing, otherwise a
        // video-changed event.
        cover.onPlayerEvent(isPlaying() ? EVENT_PLAY_STATE : EVENT_VIDEO_CHANGED);
    }

    void onCoverRemoved(BaseCover cover) {
        detach(cover.getView());
    }

    private static void detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    public boolean isStarted() {
        return started;
    }

    /** Opens the current item of the playlist and plays it. */
    public void start() {
        started = true;
        // Removing the ticker before posting it keeps a repeated start from running two ticker
        // loops.
        handler.removeCallbacks(ticker);
        handler.post(ticker);
        open(currentIndex, 0);
    }

    private void open(int index, int position) {
        // An index out of range, including any index on an empty playlist, does nothing and leaves
        // the current player as it is.
        if (index < 0 || index >= playlist.size()) {
            return;
        }
        currentIndex = index;
        startPosition = position;
        releasePlayer();
        PlayerManager cycle = PlayerManager.getInstance();
        // An A-B segment set on a different video is cleared. Reopening the same video keeps it.
        if (cycle.getCurrentVideo() != null && cycle.getCurrentVideo().getId() != getCurrentVideo().getId()) {
            cycle.clearSegment();
        }
        player = new MediaPlayer();
        player.setOnPreparedListener(mp -> {
            // The order here is speed, picture size, the seek to the saved start, start if wanted,
            // and then the event. The listeners therefore see a positioned player.
            state = STATE_READY;
            applySpeed();
            if (render != null) {
                render.setVideoSize(mp.getVideoWidth(), mp.getVideoHeight());
            }
            if (startPosition > 0) {
                mp.seekTo(startPosition);
            }
            if (playWhenReady) {
                mp.start();
            }
            dispatch(EVENT_PREPARED);
        });
        player.setOnCompletionListener(mp -> {
            state = STATE_COMPLETED;
            dispatch(EVENT_COMPLETED);
            // Advances automatically. Under LOOP_ONE this reopens the same index from 0.
            playNext(false);
        });
        player.setOnErrorListener((mp, what, extra) -> {
            state = STATE_IDLE;
            dispatch(EVENT_ERROR);
            // Returning true marks the error as handled, so MediaPlayer does not call the
            // completion listener and playNext does not run.
            return true;
        });
        player.setOnVideoSizeChangedListener((mp, width, height) -> {
            if (render != null) {
                render.setVideoSize(width, height);
            }
        });
        try {
            player.setDataSource(context, playlist.get(index));
            // When the surface already exists its created callback will not fire again, so the new
            // player is bound here.
            if (renderHolder != null) {
                renderHolder.bindPlayer(this);
            }
            state = STATE_PREPARING;
            playWhenReady = true;
            player.prepareAsync();
        } catch (Exception e) {
            state = STATE_IDLE;
            dispatch(EVENT_ERROR);
            return;
        }
        // This event goes out while preparing. EVENT_PREPARED follows from the listener.
        dispatch(EVENT_VIDEO_CHANGED);
    }

    private void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
        state = STATE_IDLE;
    }

    private void onTick() {
        // The ticker only works while READY, so a paused, stopped or preparing player gets no
        // progress or segment checks.
        if (player == null || state != STATE_READY) {
            return;
        }
        int position = getCurrentPosition();
        PlayerManager cycle = PlayerManager.getInstance();
        MediaItem video = getCurrentVideo();
        if (cycle.isCycling() && video != null && cycle.getCurrentVideo() != null
                && cycle.getCurrentVideo().getId() == video.getId()) {
            // With A at 10000, an end of 20000 and a position of 20300, the player seeks back to
            // 10000. A dirty segment forces the same jump once.
            if (cycle.isSegmentDirty() || position >= cycle.getProgressValue() || position < cycle.getAPosition()) {
                cycle.setSegmentDirty(false);
                seekTo(cycle.getAPosition());
                position = cycle.getAPosition();
            }
        }
        // Progress reaches the covers only when their shared values enable timer updates.
        if (coverGroup != null && coverGroup.getGroupValue().getBoolean("is_enable_timer_update")) {
            coverGroup.dispatchProgress(position, getDuration());
        }
    }

    public void pause() {
        // The flag is cleared before the check, so a pause during preparing still stops the
        // prepared listener from starting.
        playWhenReady = false;
        if (player != null && state == STATE_READY && player.isPlaying()) {
            player.pause();
            state = STATE_PAUSED;
            dispatch(EVENT_PLAY_STATE);
        }
    }

    public void resume() {
        playWhenReady = true;
        // A prepared player simply starts. Without a player after start, the video is reopened at
        // the saved position.
        if (player != null && (state == STATE_PAUSED || state == STATE_READY)) {
            player.start();
            state = STATE_READY;
            dispatch(EVENT_PLAY_STATE);
        } else if (player == null && started) {
            open(currentIndex, startPosition);
        } else if (player != null && (state == STATE_STOPPED || state == STATE_COMPLETED)) {
            open(currentIndex, state == STATE_COMPLETED ? 0 : startPosition);
        }
    }

    /** Plays on in audio mode from where the picture left off. */
    public void restore() {
        if (player == null) {
            open(currentIndex, startPosition);
        } else {
            resume();
        }
    }

    public void stopPlayback() {
        if (player != null) {
            // The position is saved before stop so that resume and restore reopen the video there.
            startPosition = getCurrentPosition();
            player.stop();
            state = STATE_STOPPED;
            dispatch(EVENT_PLAY_STATE);
        }
    }

    /** Forgets the playlist and every mode; the covers and listeners stay. */
    public void reset() {
        // currentFolder, the play mode, the scale mode, the speed, the sleep time, the render, the
        // covers and the listeners all survive a reset.
        handler.removeCallbacks(ticker);
        releasePlayer();
        playlist.clear();
        mediaList.clear();
        currentIndex = 0;
        started = false;
        floatingMode = false;
        backgroundMode = false;
        audioMode = false;
        floatingWindow = null;
    }

    /** Lets go of the player, the picture, the covers and the listeners. */
    public void release() {
        // After reset, the surface view leaves its container and is released, so the next
        // attachContainer builds a new one.
        reset();
        if (render != null) {
            detach(render.getRenderView());
            render.release();
            render = null;
        }
        setCoverGroup(null);
        container = null;
        stateListeners.clear();
        eventListeners.clear();
    }

    public boolean isPlaying() {
        return player != null && state == STATE_READY && player.isPlaying();
    }

    public boolean isPlayWhenReady() {
        return playWhenReady;
    }

    public int getPlayerState() {
        return state;
    }

    /** The state as a media session shows it. */
    public int getPlayState() {
        // For example, a finished video reports PAUSED to the session, and an error (IDLE) reports
        // NONE.
        switch (state) {
            case STATE_PREPARING:
                return PlaybackStateCompat.STATE_BUFFERING;
            case STATE_READY:
                return isPlaying() ? PlaybackStateCompat.STATE_PLAYING : PlaybackStateCompat.STATE_PAUSED;
            case STATE_PAUSED:
            case STATE_COMPLETED:
                return PlaybackStateCompat.STATE_PAUSED;
            case STATE_STOPPED:
                return PlaybackStateCompat.STATE_STOPPED;
            default:
                return PlaybackStateCompat.STATE_NONE;
        }
    }

    public boolean isNetworkResource() {
        MediaItem item = getCurrentVideo();
        return item != null && item.isNetwork();
    }

    public boolean isFloatingMode() {
        return floatingMode;
    }

    public void setFloatingMode(boolean floatingMode) {
        this.floatingMode = floatingMode;
    }

    public boolean isBackgroundMode() {
        return backgroundMode;
    }

    public void setBackgroundMode(boolean backgroundMode) {
        this.backgroundMode = backgroundMode;
    }

    public boolean isAudioMode() {
        return audioMode;
    }

    public void setAudioMode(boolean audioMode) {
        this.audioMode = audioMode;
    }

    public FloatingWindow getFloatingWindow() {
        return floatingWindow;
    }

    public void setFloatingWindow(FloatingWindow floatingWindow) {
        this.floatingWindow = floatingWindow;
    }

    public boolean isReceiverRegistered() {
        return receiverRegistered;
    }

    public void setReceiverRegistered(boolean receiverRegistered) {
        this.receiverRegistered = receiverRegistered;
    }

    /** One video opened by its address: a file, a content row or a network stream. */
    public void setVideoUri(Uri uri) {
        VideoItem video = new VideoItem();
        video.setUriString(uri.toString());
        // Only the file scheme keeps a bare path. A content or network address keeps its whole
        // string.
        String path = "file".equals(uri.getScheme()) ? uri.getPath() : uri.toString();
        video.setPath(path);
        video.setTitle(uri.getLastPathSegment());
        MediaItem item = new MediaItem(video);
        // Only http and https count as network.
        item.setNetwork("http".equals(uri.getScheme()) || "https".equals(uri.getScheme()));
        setPlaylist(java.util.Collections.singletonList(item), 0);
    }

    /** The videos the player moves through, starting at index; the folder is the first one's. */
    public void setPlaylist(List<? extends VideoItem> videos, int index) {
        // Resetting first stops any playback and clears every mode before the new list is built.
        reset();
        for (VideoItem video : videos) {
            MediaItem item = video instanceof MediaItem ? (MediaItem) video : new MediaItem(video);
            mediaList.add(item);
            String address = item.getUriString() != null ? item.getUriString() : item.getPath();
            // An address containing "://" is parsed as a Uri. A bare path such as /sdcard/a.mp4
            // becomes a file Uri.
            playlist.add(address.contains("://") ? Uri.parse(address) : Uri.fromFile(new File(address)));
        }
        currentFolder = mediaList.isEmpty() ? null : mediaList.get(0).getFolderPath();
        // The index is not checked here. open ignores it if it is out of range.
        currentIndex = index;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public void playAt(int index) {
        open(index, 0);
    }

    /** Moves on; a user's skip wraps at the end, the end of a video follows the play mode. */
    public void playNext(boolean fromUser) {
        // With 3 videos at index 2: a user skip goes to 0, an automatic end under LOOP_ALL goes to
        // 0, and under ORDER playback stops. LOOP_ONE on an automatic end stays at 2.
        int target = currentIndex + 1;
        if (!fromUser && playMode == MODE_LOOP_ONE) {
            target = currentIndex;
        } else if (target >= playlist.size()) {
            if (!fromUser && playMode != MODE_LOOP_ALL) {
                return;
            }
            target = 0;
        }
        open(target, 0);
    }

    public void playPrevious(boolean fromUser) {
        // At index 0 this wraps to the last video. On an empty playlist the target is -1, which
        // open ignores.
        open(currentIndex > 0 ? currentIndex - 1 : playlist.size() - 1, 0);
    }

    public List<Uri> getPlaylist() {
        return playlist;
    }

    public List<MediaItem> getMediaList() {
        return mediaList;
    }

    public MediaItem getCurrentVideo() {
        // Returns null whenever currentIndex lies outside the list.
        return currentIndex >= 0 && currentIndex < mediaList.size() ? mediaList.get(currentIndex) : null;
    }

    public String getCurrentFolder() {
        return currentFolder;
    }

    public int getCurrentPosition() {
        // Until a player is prepared, the saved start point is reported, so a seek bar shows where
        // playback will begin.
        if (player == null || state == STATE_PREPARING || state == STATE_IDLE) {
            return startPosition;
        }
        return player.getCurrentPosition();
    }

    public int getDuration() {
        if (player == null || state == STATE_PREPARING || state == STATE_IDLE) {
            MediaItem item = getCurrentVideo();
            // Until a player is prepared, the duration stored on the item is used, or 0 without an
            // item.
            return item == null ? 0 : (int) item.getDuration();
        }
        return player.getDuration();
    }

    public void seekTo(int position) {
        if (player != null && state != STATE_PREPARING && state != STATE_IDLE) {
            player.seekTo(position);
        } else {
            // Before the player is prepared, the seek only moves the saved start, which the
            // prepared listener applies.
            startPosition = position;
        }
    }

    public int getPlayMode() {
        return playMode;
    }

    public void setPlayMode(int playMode) {
        this.playMode = playMode;
    }

    public int getScaleMode() {
        return scaleMode;
    }

    public void setScaleMode(int scaleMode) {
        this.scaleMode = scaleMode;
        if (render != null) {
            render.setAspectRatio(scaleMode);
        }
    }

    public float getPlaybackSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
        applySpeed();
    }

    private void applySpeed() {
        // Speed applies at once only when READY or PAUSED on API 23 or later. Otherwise it is kept
        // and applied when the player is prepared. Setting the parameters can start a paused
        // MediaPlayer, so a player that was not playing is paused again.
        if (player != null && (state == STATE_READY || state == STATE_PAUSED) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean playing = player.isPlaying();
            player.setPlaybackParams(new android.media.PlaybackParams().setSpeed(speed));
            if (!playing) {
                player.pause();
            }
        }
    }

    public MediaPlayer.TrackInfo[] getTrackInfo() {
        // Returns null with no player or while preparing.
        return player == null || state == STATE_PREPARING ? null : player.getTrackInfo();
    }

    public int getSelectedTrack(int trackType) {
        // Returns -1 when there is no player.
        return player == null ? -1 : player.getSelectedTrack(trackType);
    }

    public void selectTrack(int index) {
        if (player != null) {
            player.selectTrack(index);
        }
    }

    /** The artwork of the session is the app's own picture while no thumbnail is known. */
    public boolean useDefaultArtwork() {
        MediaItem item = getCurrentVideo();
        return item == null || item.getThumbnail().isEmpty();
    }

    public long getSleepTime() {
        return sleepTime;
    }

    public void setSleepTime(long sleepTime) {
        this.sleepTime = sleepTime;
    }

    public void setSleepTimeLeft(long left) {
        // Writes the same field as setSleepTime.
        sleepTime = left;
    }

    public int getLaunchType() {
        // Always 0.
        return 0;
    }

    @Override
    public void setSurface(Surface surface) {
        // Nothing is set without a player. When the surface already exists, open binds the next
        // player.
        if (player != null) {
            player.setSurface(surface);
        }
    }

    @Override
    public void setDisplay(SurfaceHolder holder) {
        if (player != null) {
            player.setDisplay(holder);
        }
    }
}
