/*
 * Runs playback in the background: it owns one AudioPlayer, keeps the shared queue in
 * PlayQueueManager and PlaybackController, and passes state on to the notification, the
 * home-screen widget, the desktop lyric overlay, the visualizer and broadcast listeners. Commands
 * arrive through onStartCommand intents, a BroadcastReceiver registered at runtime, and the
 * PlayerController and DesktopLyricListener callbacks, and most of them end in a
 * PlaybackController call or in a Runnable posted with a delay. A queue loads in stages:
 * loadPlaylist or SongListLoader calls startPlaybackFrom, which stores playQueue and
 * playWhenReady, and then songLoader installs the queue, runs any pending start command and loads
 * the file on a worker thread, after which onPlayerPrepared starts playback if playWhenReady was
 * set. The static instance exists from onCreate to onDestroy, and onDestroy saves the play
 * position that loadPlaylist later restores as a pending seek.
 */
package com.fenvaro.musicplayer5.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import cn.voilet.musicplaypro.R;

import com.fenvaro.musicbase.activity.SuspensionPermissionActivity;
import com.fenvaro.musicbase.tempo.TempoSettings;
import com.fenvaro.musicplayer5.helper.PlayQueueManager;
import com.fenvaro.musicplayer5.helper.VolumeOverlay;
import com.fenvaro.musicplayer5.widget.DefaultCallback;
import com.fenvaro.musicplayer5.model.MusicInfo;
import com.fenvaro.musicplayer5.repository.PlaylistRepository;
import com.fenvaro.musicplayer5.ui.activity.LockScreenActivity;
import com.fenvaro.musicplayer5.ui.activity.MainActivity;
import com.fenvaro.visualizerlib.core.VisualizerConfig;
import com.fenvaro.visualizerlib.listener.PlaybackControl;
import com.ralvoza.equalizerplayer.MyApplication;
import com.ralvoza.equalizerplayer.slide.FloatingMusicPlayView;

import app.res.misc.ToastUtils;
import app.ui.base.DelayedTaskBase;
import audio.player.AudioPlayer;
import audio.player.AudioPlayerManager;
import app.data.query.MusicLoader;
import app.data.query.MusicPlaylistUtils;
import app.data.recent.RecentPlayStore;
import app.musicplayer.ui.ConfigManager;
import lib.music.core.util.FadeController;
import app.musicplayer.ui.ImageLoader;
import app.musicplayer.ui.MusicPrefs;
import app.musicplayer.ui.PermissionHelper;
import app.musicplayer.ui.PlayerSettings;
import app.musicplayer.ui.ShakeDetector;
import app.musicplayer.ui.cover.ArtUrlBuilder;
import lib.music.data.media.store.model.Song;
import app.ui.util.LyricFileUtils;
import app.audio.effect.AppContextHolder;
import app.audio.effect.util.EffectPrefs;
import app.player.PlayerController;
import app.player.PlayerHelper;
import lib.music.lyric.LyricOverlay;
import lib.music.lyric.listener.DesktopLyricListener;
import lib.music.lyric.load.callback.LyricCallback;
import unnamed.LyricLine;
import shared.core.permission.FloatWindowPermission;
import app.sleeptimer.SleepTimerLauncher;
import lib.music.widget.WidgetSync;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

/**
 * postDelayed, postWithDefaultDelay and onBind's super call come from DelayedTaskBase, not from
 * this class, and every Runnable below is scheduled through them.
 */
public class MusicService
        extends DelayedTaskBase
        implements PlayerController, DesktopLyricListener {

    /**
     * The one player; it is null before initPlayer and after onDestroy, which is why every use
     * checks it first.
     */
    private AudioPlayer player;
    private MusicNotifier notifier;
    private DesktopWidgetUpdater desktopWidget;
    private AudioManager audioManager;

    /**
     * Set in onCreate and cleared in onDestroy, so getInstance returns null while no service is
     * alive.
     */
    private static MusicService instance;
    /**
     * The queue waiting for songLoader; loadPlaylist returns at once whenever this is non-null, so
     * after the first load only startPlaybackFrom replaces it.
     */
    private MusicInfo playQueue;
    /**
     * Read by onPlayerPrepared to decide whether a freshly loaded source starts playing or waits
     * paused.
     */
    private boolean playWhenReady = false;
    /** The command a widget button or a shortcut started the service with, run once the queue is loaded. */
    private String startCommand;

    /**
     * Filled by the LyricCallback in updateLyrics, possibly later than the call; null when there
     * is no song or no lyrics were found.
     */
    private List<LyricLine> lyricLines;
    /**
     * Id of the song whose lyrics were last requested; -1 means none, so the next current song
     * always triggers a load.
     */
    private long lastLyricSongId = -1;

    /**
     * Posted by startPlaybackFrom, and it applies whatever playQueue and playWhenReady hold at the
     * moment it runs.
     */
    private Runnable songLoader = new Runnable() {
        @Override
        public void run() {
            // The queue is installed before the start command runs so that a widget or shortcut
            // command acts on the new songs.
            PlayQueueManager.getInstance().setQueue(playQueue);
            // Runs a command that onStartCommand stored while no queue existed yet; it does
            // nothing if none is pending.
            runStartCommand();
            Song song = PlayQueueManager.getInstance().getCurrentSong();
            if (song != null) {
                // type 7 entries (video) are not recorded as recently played
                if (song.getType() != 7) {
                    RecentPlayStore store = new RecentPlayStore(MusicService.this);
                    store.addRecent(song.getId());
                }
                // loadSource runs on its own thread; whether playback then starts is decided
                // later, in onPlayerPrepared.
                new Thread(() -> setSource(song)).start();
            } else {
                // An empty queue (no current song) stops the player and the notification.
                stopPlayback();
            }
            // Passing false reloads lyrics only when the current song id differs from
            // lastLyricSongId.
            updateLyrics(false);
            sendBroadcast(new Intent("cn.voilet.musicplaypro.UPDATE_MUSIC_INFO"));
            notifyPlaybackChanged();
        }

        // Builds a file URI from the song's path; a null player means the service was destroyed
        // before the thread ran.
        private void setSource(Song song) {
            if (player != null) {
                player.loadSource(MusicService.this, Uri.fromFile(new File(song.getPath())));
            }
        }
    };

    /**
     * Posted through updateNotification, so the play state is read when the task runs and not when
     * it was requested.
     */
    private Runnable notificationUpdater = new Runnable() {
        @Override
        public void run() {
            if (notifier != null) {
                notifier.update(isPlayingNow());
            }
        }
    };

    /**
     * Pushes the full widget state; it is posted by scheduleProgressUpdate.
     */
    private Runnable widgetRefresher = new Runnable() {
        @Override
        public void run() {
            WidgetSync.pushState(MusicService.this);
        }
    };

    /**
     * Reposts itself every 1000 ms while the player reports playing; the first run after playback
     * stops updates the widget once more and ends the chain.
     */
    private Runnable progressTicker = new Runnable() {
        @Override
        public void run() {
            WidgetSync.updateProgress(MusicService.this);
            if (isPlayingNow()) {
                postDelayed(progressTicker, 1000);
            }
        }
    };

    /**
     * Receives the actions registered in registerActionReceiver; the musicservicecommand actions
     * repeat the notification and widget buttons and go to the same handlers.
     */
    private BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if ("cn.voilet.musicplaypro.PLAY_ACTION".equals(action)) {
                PlaybackController.playOrPause();
            } else if ("cn.voilet.musicplaypro.PREVIOUS_ACTION".equals(action)) {
                PlaybackController.skip(false);
            } else if ("cn.voilet.musicplaypro.NEXT_ACTION".equals(action)) {
                PlaybackController.skip(true);
            } else if ("cn.voilet.musicplaypro.STOP_ACTION".equals(action)) {
                stopPlayback();
            } else if ("cn.voilet.musicplaypro.EXIT_ACTION".equals(action)) {
                // The service stops itself first, then tells the main screen to close through
                // MAIN_EXIT_ACTION.
                stopSelf();
                sendBroadcast(new Intent("cn.voilet.musicplaypro.action.MAIN_EXIT_ACTION"));
            } else if ("cn.voilet.musicplaypro.ADD_TO_FAVORITE".equals(action)
                    || "cn.voilet.musicplaypro.action.ADDTO_FRAVORITE".equals(action)) {
                addToFavorite();
            } else if ("cn.voilet.musicplaypro.CREATE_LYRICS_WINDOW".equals(action)) {
                toggleDesktopLyric();
            } else if ("cn.voilet.musicplaypro.CHANGE_PLAY_MODE".equals(action)) {
                switchPlayMode();
            } else if ("cn.voilet.musicplaypro.UPDATE_COVER".equals(action)) {
                // A cover change refreshes the notification, the widget text and cover, and the
                // widget progress; CHANGE_MUSIC_INFO below also forces a lyric reload.
                updateNotification();
                updateWidgetInfo();
                scheduleProgressUpdate();
            } else if ("cn.voilet.musicplaypro.CHANGE_MUSIC_INFO".equals(action)) {
                updateNotification();
                updateWidgetInfo();
                scheduleProgressUpdate();
                updateLyrics(true);
            } else if ("cn.voilet.musicplaypro.BIND_LYRIC".equals(action)) {
                updateLyrics(true);
            } else if ("cn.voilet.musicplaypro.UPDATE_PLAYLIST".equals(action)) {
                updateNotification();
                scheduleProgressUpdate();
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                // The lock screen opens 200 ms after the screen turns off, and only while music is
                // playing and the lock-screen option is enabled.
                if (isPlayingNow() && ConfigManager.getInstance().isLockScreenEnabled()) {
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            PlaybackController.launchActivity(MusicService.this, LockScreenActivity.class);
                        }
                    }, 200);
                }
            } else if ("android.media.VOLUME_CHANGED_ACTION".equals(action)) {
                // Only changes to the music stream count; a missing stream-type extra reads as -1
                // and is ignored.
                if (intent.getIntExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", -1) == AudioManager.STREAM_MUSIC) {
                    checkVolumeLevel(false);
                }
            } else if (Intent.ACTION_HEADSET_PLUG.equals(action)) {
                // Plugging or unplugging a headset can change the music stream volume, so the
                // level is checked again.
                checkVolumeLevel(false);
            } else if ("cn.voilet.musicplaypro.musicservicecommand.next".equals(action)) {
                PlaybackController.skip(true);
            } else if ("cn.voilet.musicplaypro.musicservicecommand.previous".equals(action)) {
                PlaybackController.skip(false);
            } else if ("cn.voilet.musicplaypro.musicservicecommand.notification_play_pause".equals(action)) {
                PlaybackController.playOrPause();
            } else if ("cn.voilet.musicplaypro.musicservicecommand.pause".equals(action)) {
                pausePlayback();
            } else if ("cn.voilet.musicplaypro.musicservicecommand.stop".equals(action)) {
                stopPlayback();
            } else if ("cn.voilet.musicplaypro.shortcuts_shuffle_all".equals(action)) {
                shuffleAll();
            } else if ("cn.voilet.musicplaypro.continue_play".equals(action)) {
                PlaybackController.play();
            } else if ("cn.voilet.musicplaypro.action.create_floating".equals(action)) {
                startSidePlayer();
            } else if ("cn.voilet.musicplaypro.action.CHANGE_MODE".equals(action)) {
                // The floating side player's mode button; it redraws on UPDATE_MUSIC.
                switchPlayMode();
                sendBroadcast(new Intent("musicplayer5.widgetandslide.action.UPDATE_MUSIC"));
            }
        }
    };

    /**
     * Each action handled in onReceive must also be added here, because an action left out of the
     * filter never reaches the receiver.
     */
    private void registerActionReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.voilet.musicplaypro.PLAY_ACTION");
        filter.addAction("cn.voilet.musicplaypro.PREVIOUS_ACTION");
        filter.addAction("cn.voilet.musicplaypro.NEXT_ACTION");
        filter.addAction("cn.voilet.musicplaypro.STOP_ACTION");
        filter.addAction("cn.voilet.musicplaypro.EXIT_ACTION");
        filter.addAction("cn.voilet.musicplaypro.ADD_TO_FAVORITE");
        filter.addAction("cn.voilet.musicplaypro.action.ADDTO_FRAVORITE");
        filter.addAction("cn.voilet.musicplaypro.CREATE_LYRICS_WINDOW");
        filter.addAction("cn.voilet.musicplaypro.CHANGE_PLAY_MODE");
        filter.addAction("cn.voilet.musicplaypro.UPDATE_COVER");
        filter.addAction("cn.voilet.musicplaypro.CHANGE_MUSIC_INFO");
        filter.addAction("cn.voilet.musicplaypro.BIND_LYRIC");
        filter.addAction("cn.voilet.musicplaypro.UPDATE_PLAYLIST");
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction("android.media.VOLUME_CHANGED_ACTION");
        filter.addAction(Intent.ACTION_HEADSET_PLUG);
        filter.addAction("cn.voilet.musicplaypro.shortcuts_shuffle_all");
        filter.addAction("cn.voilet.musicplaypro.continue_play");
        filter.addAction("cn.voilet.musicplaypro.action.create_floating");
        filter.addAction("cn.voilet.musicplaypro.action.CHANGE_MODE");
        // Adds the five musicservicecommand actions: next, previous, notification_play_pause,
        // pause and stop.
        for (String command : new String[]{"next", "previous", "notification_play_pause", "pause", "stop"}) {
            filter.addAction("cn.voilet.musicplaypro.musicservicecommand." + command);
        }
        // Registered in onCreate and unregistered in onDestroy.
        registerReceiver(actionReceiver, filter);
    }

    /**
     * Loads lyrics for the current song from the lyric directory through LyricOverlay; both
     * callbacks store the result, null when nothing was found, and broadcast UPDATE_LYRIC so lyric
     * views redraw.
     */
    private void updateLyrics(boolean force) {
        Song song = PlaybackController.getCurrentSong();
        if (song != null) {
            // For example, with lastLyricSongId 42 and song 42 still current, force=false does
            // nothing, while force=true (from BIND_LYRIC) reloads.
            if (lastLyricSongId != song.getId() || force) {
                lastLyricSongId = song.getId();
                LyricOverlay.loadLyrics(MusicService.this, song.getId(),
                        song.getTitle(), LyricFileUtils.getLyricDir(),
                        new LyricCallback() {
                            @Override
                            public void onLoaded(List<LyricLine> lines) {
                                lyricLines = lines;
                                sendBroadcast(new Intent("cn.voilet.musicplaypro.UPDATE_LYRIC"));
                            }

                            @Override
                            public void onEmpty() {
                                lyricLines = null;
                                sendBroadcast(new Intent("cn.voilet.musicplaypro.UPDATE_LYRIC"));
                            }
                        });
            }
        } else {
            // With no song, the id is reset and listeners are told to clear their lyrics.
            lastLyricSongId = -1;
            lyricLines = null;
            sendBroadcast(new Intent("cn.voilet.musicplaypro.UPDATE_LYRIC"));
        }
    }

    /**
     * Shows the notification in its not-playing form; onCreate calls this once with true.
     */
    private void initNotification(boolean show) {
        if (show && notifier != null) {
            notifier.update(false);
        }
    }

    /**
     * Needs both a current song and the widget; the duration comes from the player and is 0 until
     * a source is prepared, so onPlayerPrepared calls this again.
     */
    private void updateWidgetInfo() {
        Song song = PlaybackController.getCurrentSong();
        if (song != null && desktopWidget != null) {
            String cover = ArtUrlBuilder.buildUrl(this, song.getId(), song.getAlbumId());
            desktopWidget.loadCoverAndUpdate(song.getTitle(), song.getArtist(), cover, getTotalDuration());
        }
    }

    /**
     * The widget refresh is always posted, but the once-a-second progress ticker only starts while
     * music is playing.
     */
    private void scheduleProgressUpdate() {
        postWithDefaultDelay(widgetRefresher);
        if (isPlayingNow()) {
            postDelayed(progressTicker, 1000);
        }
    }

    /**
     * The same listener object given to requestAudioFocus has to be passed here for the focus
     * request to be released.
     */
    private void abandonAudioFocus() {
        if (audioManager != null) {
            audioManager.abandonAudioFocus(audioFocusListener);
        }
    }

    /**
     * The overlay gets the saved lock state and this service as its DesktopLyricListener, so its
     * buttons call back into the overrides below.
     */
    private void showDesktopLyric() {
        LyricOverlay.showOverlay(MusicService.this, PlayerSettings.getInstance().lockLyric, this);
    }

    /** The equalizer player's floating side player, shown on its create_floating and, with open_floating set, at start once overlay permission is granted. */
    private FloatingMusicPlayView floatingView;

    /**
     * Hands this service to PlayerHelper as both context and controller; releaseFloatingControls
     * undoes it.
     */
    private void startOverlayIfEnabled() {
        PlayerHelper.start(this, this);
    }

    /**
     * The view is created once and reused, but registerCallbacks runs on every call, both at start
     * and on create_floating.
     */
    private void startSidePlayer() {
        if (floatingView == null) {
            floatingView = new FloatingMusicPlayView(this, MyApplication.getInstance());
        }
        floatingView.registerCallbacks();
    }

    public static synchronized MusicService getInstance() {
        return instance;
    }

    /** The equalizer player's sleep timer (an alarm its screen sets) and visualizer style. */
    public static boolean sleepTimerActive;
    /**
     * Cleared by the sleeptimer_exit command in onStartCommand.
     */
    public static long sleepTimerMillis;
    public static int visualizerMode;

    /** The current song's media-store id, -1 when there is none. */
    public long getAudioId() {
        Song song = PlaybackController.getCurrentSong();
        return song != null ? song.getId() : -1;
    }

    /**
     * Returns -1 when no song is current, like getAudioId and getArtistId.
     */
    public long getAlbumId() {
        Song song = PlaybackController.getCurrentSong();
        return song != null ? song.getAlbumId() : -1;
    }

    public long getArtistId() {
        Song song = PlaybackController.getCurrentSong();
        return song != null ? song.getArtistId() : -1;
    }

    /**
     * Returns null when no song is current.
     */
    public String getTrackName() {
        return getSongTitle();
    }

    public String getArtistName() {
        Song song = PlaybackController.getCurrentSong();
        return song != null ? song.getArtist() : null;
    }

    public String getAlbumName() {
        Song song = PlaybackController.getCurrentSong();
        return song != null ? song.getAlbum() : null;
    }

    public String getAlbumArtist() {
        return getArtistName();
    }

    public String getPath() {
        Song song = PlaybackController.getCurrentSong();
        return song != null ? song.getPath() : null;
    }

    /**
     * Checks whether the song id is in the favorites list kept by MusicPlaylistUtils.
     */
    public boolean isFavorite(long songId) {
        return MusicPlaylistUtils.containsSong(this, songId);
    }

    /**
     * addToFavorite toggles membership, so calling this twice returns a song to its first state.
     */
    public void toggleFavorite() {
        addToFavorite();
    }

    /** Plays these media-store songs, in this order, from the given position. */
    public void open(long[] ids, int position) {
        // The songs are loaded from the media store in the order of ids, and position indexes into
        // that list.
        PlaybackController.playList(LyricFileUtils.loadSongsInOrder(this, ids), position);
    }

    /** Plays a file: its media-store entry when it has one, else the bare file. */
    public void openFile(String path) {
        // The whole library is scanned and the loop does not stop at the first match, so the last
        // entry with an equal path wins; for example, "/music/a.mp3" with no library entry plays
        // as a bare Song titled "a.mp3".
        List<Song> songs = LyricFileUtils.loadMusic(this, null, null);
        Song file = new Song();
        file.setPath(path);
        file.setTitle(new File(path).getName());
        for (Song song : songs) {
            if (path.equals(song.getPath())) file = song;
        }
        // The single song is wrapped in an ArrayList so the queue gets a list that can still be
        // changed.
        PlaybackController.playList(new java.util.ArrayList<>(java.util.Collections.singletonList(file)), 0);
    }

    /** Left and right volume, for the balance bar. */
    public void setStereoVolume(float left, float right) {
        // Sets per-channel gain directly on the underlying media player, skipping the fade and
        // ducking volume set through player.setVolume.
        if (player != null && player.getMediaPlayer() != null) {
            player.getMediaPlayer().setVolume(left, right);
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a service; permissionType 100
     * comes from the floating controls and 101 from the desktop lyric.
     */
    private void requestOverlayPermission(int permissionType) {
        Intent intent = new Intent(this, SuspensionPermissionActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("permissionType", permissionType);
        PlaybackController.startIntent(this, intent);
    }

    /**
     * Speed and pitch are read from TempoSettings only once, when the player is built.
     */
    private void initPlayer() {
        float speed = TempoSettings.getInstance().speed;
        float pitch = TempoSettings.getInstance().pitch;
        AudioPlayer mediaPlayer = new AudioPlayer(speed, pitch);
        mediaPlayer.setListener(new AudioPlayer.PlayerListener() {
            @Override
            public void onPlayerError(AudioPlayer player) {
                Log.d("xxx", "onError: ");
            }

            @Override
            public void onPlayerPrepared(AudioPlayer player) {
                // Starts playback only when startPlaybackFrom asked for it, which goes through
                // audio focus and fading.
                if (playWhenReady) {
                    resumePlayback();
                }
                // The duration is known from this point, so the widget is refreshed with it.
                updateWidgetInfo();
            }

            @Override
            public void onStateChanged(AudioPlayer player, int state, boolean playWhenReady) {
                // The parameter hides the field of the same name; the broadcast and refreshes
                // happen only when the player reports playWhenReady as true.
                if (playWhenReady) {
                    sendBroadcast(new Intent("cn.voilet.musicplaypro.UPDATE_PLAY_STATE"));
                    updateNotification();
                    updatePlaybackState();
                    scheduleProgressUpdate();
                }
            }

            @Override
            public void onPlayerSeekComplete(AudioPlayer player) {
            }

            @Override
            public void onPlayerCompletion(AudioPlayer player) {
                // While the sleep timer runs, the end of a track does nothing, so playback stays
                // stopped.
                if (SleepTimerLauncher.isTimerRunning()) {
                    return;
                }

                // Play modes: 0 list order, 1 list cycle, 3 random and 2 single cycle; any other
                // value does nothing when a track ends.
                switch (PlaybackController.getPlayMode()) {
                    case 0:
                    case 1:
                    case 3: {
                        // When skip reports false, the service leaves the foreground but keeps the
                        // notification on screen.
                        boolean state = PlaybackController.skip(true);
                        if (!state) {
                            if (notifier != null) {
                                notifier.stopForegroundKeepNotification();
                            }
                        }
                    }
                    break;

                    case 2: {
                        // In single-cycle mode the end of a track is handed to playOrPause instead
                        // of advancing.
                        PlaybackController.playOrPause();
                    }
                    break;
                }
            }
        });
        // The listener is attached before the player is published to the field.
        player = mediaPlayer;
    }

    private void initVisualizer() {
        // getPlaybackState returns the player's audio session id, 0 when there is no player, and
        // the visualizer attaches to that session.
        VisualizerConfig.getInstance().setAudioSessionId(getPlaybackState());
        VisualizerConfig.getInstance().setPlaybackControl(new PlaybackControl() {
            @Override
            public String getTitle() {
                if (PlaybackController.getCurrentSong() != null)
                    return PlaybackController.getCurrentSong().getTitle();
                return null;
            }

            @Override
            public String getSubtitle() {
                if (PlaybackController.getCurrentSong() != null)
                    return PlaybackController.getCurrentSong().getArtist();
                return null;
            }


            @Override
            public void skipNext() {
                PlaybackController.skip(true);
            }

            @Override
            public void skipPrevious() {
                PlaybackController.playOrPause();
            }

            @Override
            public boolean isPlaying() {
                return isPlayingNow();
            }

            @Override
            public String getImagePath() {
                return "cn.voilet.musicplaypro.UPDATE_MUSIC_INFO";
            }

            @Override
            public String getUrl() {
                return "cn.voilet.musicplaypro.UPDATE_PLAY_STATE";
            }
        });
    }

    /**
     * Toggles in a cycle: hidden → shown (overlay started), shown and locked → unlocked and still
     * shown, shown and unlocked → hidden (overlay released); for example, two taps from hidden go
     * to shown and then hidden.
     */
    private void toggleDesktopLyric() {
        if (PlayerSettings.getInstance().showLyric) {
            if (PlayerSettings.getInstance().lockLyric) {
                PlayerSettings.getInstance().setLockLyric(MusicService.this, false);
                LyricOverlay.refreshOverlay();
            } else {
                PlayerSettings.getInstance().setShowLyric(MusicService.this, false);
                stopLyricService();
            }
        } else {
            PlayerSettings.getInstance().setShowLyric(MusicService.this, true);
            startLyricService();
        }
        // The notification and the lyric switch listeners are updated on every branch.
        updateNotification();
        sendBroadcast(new Intent("cn.voilet.musicplaypro.UPDATE_LYRIC_SWITCH"));
    }

    /**
     * Starts shake detection; the listener asks ConfigManager for sensitivity and the enabled flag
     * each time, so settings changes apply without a restart.
     */
    private void registerMediaKeyHandler() {
        ShakeDetector.getInstance().start(this, new ShakeDetector.ShakeListener() {
            @Override
            public int getSensitivity() {
                return ConfigManager.getInstance().getShakeSensitivity();
            }

            @Override
            public boolean isActive() {
                return ConfigManager.getInstance().isShakeEnabled();
            }

            @Override
            public void onShake() {
                // A shake skips forward only while music is playing.
                if (isPlayingNow()) {
                    PlaybackController.skip(true);
                }
            }
        });
    }

    /**
     * resumeOnFocus records whether music was playing when focus was lost, so that focus gain
     * restarts only playback this listener paused or ducked.
     */
    private AudioManager.OnAudioFocusChangeListener audioFocusListener =
            new AudioManager.OnAudioFocusChangeListener() {
                private boolean resumeOnFocus = false;

                @Override
                public void onAudioFocusChange(int focusChange) {
                    switch (focusChange) {
                        // A permanent loss is handled like a transient one here: pause if playing
                        // and remember that.
                        case AudioManager.AUDIOFOCUS_LOSS:
                            if (isPlayingNow()) {
                                resumeOnFocus = true;
                                pausePlayback();
                            } else {
                                resumeOnFocus = false;
                            }
                            break;
                        // A transient loss records whether playback was running, then pauses.
                        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                            resumeOnFocus = isPlayingNow();
                            if (resumeOnFocus) {
                                pausePlayback();
                            }
                            break;
                        // Ducking lowers the volume to 0.2 instead of pausing; the flag is still
                        // set, but gain restarts only if playback actually stopped meanwhile.
                        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                            resumeOnFocus = isPlayingNow();
                            if (player != null) {
                                player.setVolume(0.2f);
                            }
                            break;
                        // For example, transient loss while playing → paused with flag true; gain
                        // → volume 1, resumePlayback runs and the flag is cleared.
                        case AudioManager.AUDIOFOCUS_GAIN:
                            if (player != null) {
                                player.setVolume(1f);
                            }
                            if (!isPlayingNow() && resumeOnFocus) {
                                resumePlayback();
                                resumeOnFocus = false;
                            }
                            break;
                    }
                }
            };

    /**
     * Called at the start of every resumePlayback, so each resume asks for focus again.
     */
    private void requestAudioFocus() {
        if (audioManager != null) {
            audioManager.requestAudioFocus(audioFocusListener,
                    AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
    }

    private void checkVolumeLevel(boolean isAdjust) {
        if (audioManager == null) {
            // The audio manager is fetched here too, since this runs from the receiver.
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        }
        int curVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        if (curVolume < maxVolume && volume > 0) {
            EffectPrefs.setVolumeLevel(MusicService.this, 0);
            setVolume(0);
        }
        // Sends the volume as a whole percentage with integer division, for example 7 of 15 steps
        // → 700/15 = 46.
        VolumeOverlay.sendVolumeBroadcast(this, curVolume * 100 / maxVolume, isAdjust);
    }

    @Override
    public void seekTo(long position) {
        // Narrows to int and delegates to seekTo(int).
        seekTo((int) position);
    }

    /**
     * Saves the mode, tells listeners through UPDATE_PLAY_MODE, then refreshes the widget, which
     * shows the mode.
     */
    public void setPlayMode(int mode) {

        PlayerSettings.getInstance().setMode(this, mode);
        sendBroadcast(new Intent("cn.voilet.musicplaypro.UPDATE_PLAY_MODE"));
        scheduleProgressUpdate();

    }

    /**
     * Stops the player and the notification, but keeps the queue.
     */
    public void stopPlayback() {
        if (player != null) {
            player.stop();
        }
        if (notifier != null) {
            notifier.stop();
        }
    }

    @Override
    public long getCurrentPosition() {
        return getPlayPosition();
    }

    /**
     * Pushes title, artist, audio session id and play state to AppContextHolder; it runs after
     * each pause and resume, after a fade completes when fading is on.
     */
    @Override
    public void refreshPlaybackInfo() {
        Song song = PlaybackController.getCurrentSong();
        if (song != null) {
            AppContextHolder.updatePlaybackUi(this, song.getTitle(), song.getArtist(),
                    getPlaybackState(), isPlayingNow());
        }
    }

    /**
     * Type 7 entries are refused with a toast; other songs toggle favorite status, and the
     * UPDATE_PLAYLIST broadcast is also caught by actionReceiver, which refreshes the
     * notification.
     */
    public void addToFavorite() {
        Song song = PlaybackController.getCurrentSong();
        if (song != null) {
            if (song.getType() == 7) {
                ToastUtils.showToast(this, R.string.video_style_can_not_option);
            } else {
                MusicPlaylistUtils.toggleFavorite(this, song.getId());
                sendBroadcast(new Intent("cn.voilet.musicplaypro.UPDATE_PLAYLIST"));
            }
        }
    }

    @Override
    public List<Song> getPlaylist() {
        return PlaylistRepository.getRecentlyPlayedSongs(this);
    }

    /**
     * Coalescing and timing depend on postWithDefaultDelay; the notification reads isPlayingNow
     * when the task runs.
     */
    public void updateNotification() {
        postWithDefaultDelay(notificationUpdater);
    }

    /**
     * Sends position, playing flag and speed to the widget; both the widget and the player must
     * exist.
     */
    public void updatePlaybackState() {
        if (desktopWidget != null && player != null) {
            desktopWidget.updatePlaybackState(player.getPosition(), player.isPlaying(),
                    player.getSpeed());
        }
    }

    /**
     * Called by the lyric overlay; it turns the saved switch off, releases the overlay and tells
     * the notification and switch listeners.
     */
    @Override
    public void disableDesktopLyric() {
        PlayerSettings.getInstance().setShowLyric(MusicService.this, false);
        stopLyricService();
        updateNotification();
        sendBroadcast(new Intent("cn.voilet.musicplaypro.UPDATE_LYRIC_SWITCH"));
    }

    @Override
    public void setLyricSize(float size) {
        // Stored under the same key that getLyricSize reads.
        MusicPrefs.put(this, "desktop_lyric_size", size);
    }

    @Override
    public void skipSong(boolean isNext) {
        PlaybackController.skip(isNext);
    }

    @Override
    public void pause() {
        PlaybackController.launchActivity(MusicService.this, MainActivity.class);
    }

    @Override
    public void play() {
        addToFavorite();
    }

    @Override
    public List<Song> getQueue() {
        return MusicLoader.getAllSongs(this);
    }

    @Override
    public float getLyricSize() {
        // The cast requires the stored value to be a Float, as setLyricSize writes it.
        return (Float) MusicPrefs.get(this, "desktop_lyric_size",
                LyricOverlay.getDefaultLyricSize());
    }

    @Override
    public void loadCover(ImageView target, long songId, long albumId) {
        // Loads the cover for the ids into the view at size 36, with the song-list icon as
        // placeholder.
        ImageLoader.loadInto(this, ArtUrlBuilder.buildUrl(this, songId, albumId),
                R.drawable.ic_mp_song_list, 36, target);
    }

    @Override
    public void playList(List<Song> songs, int startIndex) {
        PlaybackController.playList(songs, startIndex);
    }

    @Override
    public void lockLyrics() {
        ToastUtils.showToast(this, R.string.lyrics_lock);
        // Locks the overlay and refreshes the notification; toggleDesktopLyric's locked branch
        // unlocks it again.
        PlayerSettings.getInstance().setLockLyric(MusicService.this, true);
        updateNotification();
    }

    @Override
    public void setLyricOffset(int offset) {
        if (player != null) {
            // Passes the current playback position along with the offset to applyLyricOffset.
            applyLyricOffset(player.getPosition(), offset);
        }
    }

    @Override
    public int getPlayMode() {
        return PlaybackController.getPlayMode();
    }

    @Override
    public void playNext() {
        PlaybackController.playOrPause();
    }

    @Override
    public void setLyricColor(int color) {
        MusicPrefs.put(this, "desktop_lyric_color", color);
    }

    @Override
    public void togglePlay() {
        PlaybackController.playOrPause();
    }

    @Override
    public boolean isPlaying() {
        return PlaybackController.isFavorite(this);
    }

    public void switchPlayMode() {
        // PlayerSettings moves to the next mode and saves it, then listeners and the widget are
        // updated as in setPlayMode.
        PlayerSettings.getInstance().cycleMode(this);
        sendBroadcast(new Intent("cn.voilet.musicplaypro.UPDATE_PLAY_MODE"));
        scheduleProgressUpdate();
    }

    @Override
    public void playPrevious() {
        switchPlayMode();
    }

    /**
     * Acts only while the lyric switch is on; with overlay permission it shows the lyric only
     * during playback (resumePlayback calls this again), and without permission it turns the
     * switch off, asks for permission type 101 and broadcasts the change.
     */
    public void startLyricService() {
        if (PlayerSettings.getInstance().showLyric) {
            if (FloatWindowPermission.getInstance().isGranted(this)) {
                if (isPlayingNow()) {
                    showDesktopLyric();
                }
            } else {
                PlayerSettings.getInstance().setShowLyric(this, false);
                requestOverlayPermission(101);
                sendBroadcast(new Intent("cn.voilet.musicplaypro.UPDATE_LYRIC_SWITCH"));
            }
        }
    }

    @Override
    public int getState() {
        return getPlaybackState();
    }

    @Override
    public long getDuration() {
        return getTotalDuration();
    }

    /**
     * Runs only while the floating option is saved as open; without overlay permission it starts
     * the permission screen with type 100 instead.
     */
    public void startFloatingControlsIfNeeded() {
        if (PlayerSettings.getInstance().floatingOpen) {
            if (FloatWindowPermission.getInstance().isGranted(this)) {
                startOverlayIfEnabled();
            } else {
                requestOverlayPermission(100);
            }
        }
    }

    @Override
    public long getProgress() {
        return getPlayPosition();
    }

    @Override
    public long getPosition() {
        return getPlayPosition();
    }

    @Override
    public void prepare() {
        // Uses loadPlaylist without auto-play; nothing happens if a queue was already loaded.
        loadPlaylist(false);
    }

    @Override
    public List<Song> getHistory() {
        return PlaybackController.getPlayQueue();
    }

    /**
     * Despite its name this returns the audio session id, 0 when there is no player.
     */
    public int getPlaybackState() {
        return player != null ? player.getAudioSessionId() : 0;
    }

    public int getAudioSessionId() {
        return getPlaybackState();
    }

    /**
     * The equalizer player's repeat (0 off, 1 current song, 2 all) and shuffle (0 off, 1 on) stand
     * for the play mode: shuffle is random (3), else repeat current is single cycle (2), repeat all
     * list cycle (1) and neither list order (0). Random keeps the repeat value last set with it.
     */
    private int shuffleRepeatMode = 2;

    public int getRepeatMode() {
        int mode = getPlayMode();
        // For example, play mode 1 (list cycle) → repeat 2, mode 2 → repeat 1, mode 0 → 0, mode 3
        // → the stored shuffleRepeatMode.
        return mode == 3 ? shuffleRepeatMode : mode == 2 ? 1 : mode == 1 ? 2 : 0;
    }

    public int getShuffleMode() {
        return getPlayMode() == 3 ? 1 : 0;
    }

    public void setRepeatMode(int repeatMode) {
        // Stored first, so that with shuffle on the chosen repeat value survives inside random
        // mode; for example, mode 3 with repeat set to 1 gives toPlayMode(1, 1) = 3, still random.
        shuffleRepeatMode = repeatMode;
        setPlayMode(toPlayMode(repeatMode, getShuffleMode()));
    }

    public void setShuffleMode(int shuffleMode) {
        // For example, turning shuffle off from mode 3 with shuffleRepeatMode 2 gives
        // toPlayMode(2, 0) = 1, list cycle.
        setPlayMode(toPlayMode(getRepeatMode(), shuffleMode));
    }

    private static int toPlayMode(int repeatMode, int shuffleMode) {
        // Shuffle wins over repeat; repeat 1 → 2, repeat 2 → 1, any other → 0.
        return shuffleMode == 1 ? 3 : repeatMode == 1 ? 2 : repeatMode == 2 ? 1 : 0;
    }

    public long getPlayPosition() {
        // 0 when there is no player; getTotalDuration follows the same rule.
        return player != null ? player.getPosition() : 0;
    }

    public long getTotalDuration() {
        return player != null ? player.getDuration() : 0;
    }

    @Override
    public boolean isReady() {
        return isPlayingNow();
    }

    public List<LyricLine> getLyricLines() {
        return lyricLines;
    }

    @Override
    public boolean isActive() {
        return isPlayingNow();
    }

    @Override
    public List<LyricLine> getLyricsList() {
        return lyricLines;
    }

    /**
     * Three cases: a queue already handed to songLoader returns at once; an existing
     * PlayQueueManager queue resumes at the saved position; otherwise SongListLoader fetches songs
     * in the background.
     */
    public void loadPlaylist(boolean forcePlay) {
        if (playQueue != null) {
            return;
        }

        if (PlayQueueManager.getInstance().getQueue() != null) {
            // The saved progress (written in onDestroy) is narrowed to int and set as the seek to
            // apply once the source loads.
            int savedProgress = (int) MusicPrefs.getPlayProgress(this);
            AudioPlayerManager.getInstance().setPendingSeek(savedProgress);
            startPlaybackFrom(PlayQueueManager.getInstance().getQueue(), forcePlay);
        } else {
            // forcePlay is passed on so an empty result shows a toast only when playback was
            // requested.
            SongListLoader task = new SongListLoader(this, forcePlay, false);
            task.execute();
        }
    }

    @Override
    public void openMainActivity() {
        PlaybackController.launchActivity(MusicService.this, MainActivity.class);
    }

    @Override
    public long getMaxDuration() {
        return getTotalDuration();
    }

    public boolean isPlayingNow() {
        return player != null && player.isPlaying();
    }

    /**
     * The audio manager, widget updater and notifier are created before initPlayer and
     * loadPlaylist, because the callbacks and songLoader use them.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        Log.d("xxx", "service onCreate: ");

        instance = this;

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        desktopWidget = new DesktopWidgetUpdater(this);
        notifier = new MusicNotifier(this);

        initPlayer();
        loadPlaylist(false);
        registerActionReceiver();
        initSession(true, false);
        initNotification(true);

        // Without storage permission the notification shown just before is removed again.
        if (!PermissionHelper.hasStoragePermission(this)) {
            notifier.stop();
        }

        registerMediaKeyHandler();
        initVisualizer();
        startFloatingControlsIfNeeded();
        // The side player starts only when the floating option is on and overlay permission is
        // already granted; startFloatingControlsIfNeeded above covers the permission request.
        if (PlayerSettings.getInstance().floatingOpen && FloatWindowPermission.getInstance().isGranted(this)) {
            startSidePlayer();
        }
        startLyricService();
        WidgetSync.setCallback(new DefaultCallback());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        Log.d("xxx", "service onDestroy: ");

        // Cleared first so getInstance callers stop reaching a service that is shutting down.
        instance = null;
        if (notifier != null) {
            notifier.stop();
            notifier = null;
        }

        if (desktopWidget != null) {
            desktopWidget.release();
        }

        if (player != null) {
            // The position is saved before release because getPlayPosition reads from the player;
            // loadPlaylist restores it on the next start.
            MusicPrefs.setPlayProgress(this, getPlayPosition());
            player.release();
            player = null;
        }

        abandonAudioFocus();
        // unregisterReceiver throws if the receiver is not registered, so any exception is caught
        // and printed.
        try {
            unregisterReceiver(actionReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

        VisualizerConfig.release();

        FadeController.getInstance().release();
        SleepTimerLauncher.cancelTimer(this);
        ShakeDetector.getInstance().stop();

        releaseFloatingControls();
        stopLyricService();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // With START_STICKY the system can restart the service with a null intent, which is why
        // the action is read only inside this check.
        if (intent != null) {
            String action = intent.getAction();
            Log.d("xxx", "onStartCommand: " + action);

            if ("cn.voilet.musicplaypro.PLAY_ACTION".equals(action)) {
                PlaybackController.playOrPause();
            } else if ("cn.voilet.musicplaypro.PREVIOUS_ACTION".equals(action)) {
                PlaybackController.skip(false);
            } else if ("cn.voilet.musicplaypro.NEXT_ACTION".equals(action)) {
                PlaybackController.skip(true);
            } else if ("cn.voilet.musicplaypro.CHANGE_PLAY_MODE".equals(action)) {
                switchPlayMode();
            } else if ("cn.voilet.musicplaypro.ADD_TO_FAVORITE".equals(action)) {
                addToFavorite();
            } else if ("cn.voilet.musicplaypro.continue_play".equals(action)) {
                // Unlike the receiver's continue_play, this only toggles when nothing is playing,
                // so it never pauses.
                if (!PlaybackController.isPlaying()) {
                    PlaybackController.playOrPause();
                }
            } else if ("cn.voilet.musicplaypro.START_FOREGROUND".equals(action)) {
            } else if ("cn.voilet.musicplaypro.musicservicecommand.sleeptimer_exit".equals(action)) {
                // The timer's static state is reset before pausing.
                sleepTimerActive = false;
                sleepTimerMillis = 0;
                pausePlayback();
            } else if ("cn.voilet.musicplaypro.musicservicecommand.pause".equals(action)) {
                pausePlayback();
            }
            // A shortcutFlag extra takes precedence over resartServiceExtras; only one of them is
            // read.
            String command = intent.getStringExtra(intent.hasExtra("shortcutFlag") ? "shortcutFlag" : "resartServiceExtras");
            if (command != null) {
                startCommand = command;
                // With no queue yet the songs are still loading; songLoader runs the command then.
                if (PlayQueueManager.getInstance().getQueue() != null) {
                    runStartCommand();
                }
            }
        }

        return START_STICKY;
    }

    /**
     * A widget button's command (in.musicservie.update.your.widget.and.*) or a shortcut's
     * (shuffle_play, continue_last_playlist), each run once.
     */
    private void runStartCommand() {
        // The command is cleared before it runs, so it runs once even though songLoader also calls
        // this method after every queue load.
        String command = startCommand;
        startCommand = null;
        if (command == null) {
            return;
        }
        switch (command) {
            case "in.musicservie.update.your.widget.and.play":
            case "cn.voilet.musicplaypro.continue_last_playlist":
                PlaybackController.play();
                break;
            case "in.musicservie.update.your.widget.and.next":
                PlaybackController.skip(true);
                break;
            case "in.musicservie.update.your.widget.and.previous":
                PlaybackController.skip(false);
                break;
            case "in.musicservie.update.your.widget.and.favorites":
                addToFavorite();
                break;
            case "in.musicservie.update.your.widget.and.mode":
                switchPlayMode();
                break;
            case "cn.voilet.musicplaypro.shuffle_play":
                shuffleAll();
                break;
        }
    }

    /** Plays every song in shuffle mode. */
    private void shuffleAll() {
        // Shuffle is set before the whole library from getQueue is handed to
        // PlaybackController.playAll.
        setShuffleMode(1);
        PlaybackController.playAll(getQueue());
    }

    /**
     * Loads a song list off the main thread; the service is held weakly so a task still running
     * does not keep a destroyed service alive.
     */
    private static class SongListLoader extends AsyncTask<Void, Void, List<Song>> {

        private WeakReference serviceRef;
        private boolean autoPlay;
        private boolean forceFallback;

        public SongListLoader(MusicService service, boolean forcePlay, boolean fallback) {
            serviceRef = new WeakReference<>(service);
            this.autoPlay = forcePlay;
            this.forceFallback = fallback;
        }

        @Override
        protected List<Song> doInBackground(Void... voids) {
            // Raw WeakReference, so the result is cast back to MusicService.
            MusicService service = (MusicService) serviceRef.get();
            if (service == null) {
                return null;
            }

            // With fallback set the recent list is skipped; otherwise recent songs are used, and
            // the whole library only when there are none or the list is null.
            if (forceFallback) {
                return MusicLoader.getAllSongs(service);
            }

            List<Song> recent = PlaylistRepository.getRecentlyPlayedSongs(service);

            if (recent == null || recent.isEmpty()) {
                recent = MusicLoader.getAllSongs(service);
            }

            return recent;
        }

        @Override
        protected void onPostExecute(List<Song> songs) {
            super.onPostExecute(songs);

            MusicService service = (MusicService) serviceRef.get();
            if (service == null) {
                return;
            }

            // A non-empty list becomes a queue starting at index 0; with autoPlay false the source
            // loads but stays paused.
            if (songs != null && songs.size() > 0) {
                MusicInfo queue = new MusicInfo(songs, 0);
                service.startPlaybackFrom(queue, autoPlay);
            } else if (autoPlay) {
                // The "no song to play" toast appears only when playback was asked for.
                ToastUtils.showToast(service, R.string.music_eq_s_no_song_to_play);
            }
        }
    }

    /** Media browsers get the browser binder; the equalizer player's screens a plain one. */
    @Override
    public android.os.IBinder onBind(Intent intent) {
        android.os.IBinder binder = super.onBind(intent);
        // The base binder is used when super returns one; otherwise a plain Binder is returned so
        // binding still succeeds.
        return binder != null ? binder : new android.os.Binder();
    }

    public void reloadPlaylist() {
        // Loads the whole library and plays it, and goes through startPlaybackFrom directly, so
        // loadPlaylist's guard on an existing queue does not apply.
        SongListLoader task = new SongListLoader(this, true, true);
        task.execute();
    }

    @Override
    public void stop() {
        // Turns the floating option off and tells the side player to remove itself through
        // REMOVE_SLIDE.
        PlayerSettings.getInstance().setFloatingOpen(this, false);
        ToastUtils.showToast(this, R.string.remove_success);
        sendBroadcast(new Intent("cn.voilet.musicplaypro.REMOVE_SLIDE"));
    }

    /**
     * With fade enabled the player's state is set to 3 and the real pause waits for the fade to
     * finish; the player is checked again there because the service may be destroyed meanwhile.
     */
    public void pausePlayback() {
        if (player != null) {
            if (player.isPlaying()) {
                if (ConfigManager.getInstance().isFadeEnabled()) {
                    player.setState(3);
                    FadeController.getInstance().fadeOut(new FadeController.FadeListener() {
                        @Override
                        public void onFadeComplete() {
                            if (player != null) {
                                player.pause();
                            }
                            refreshPlaybackInfo();
                        }

                        @Override
                        public void onVolumeChange(float volume) {
                            if (player != null) {
                                player.setVolume(volume);
                            }
                        }
                    });
                } else {
                    player.pause();
                    refreshPlaybackInfo();
                }
            }

            // The service leaves the foreground at once, even while a fade is still running, but
            // the notification stays.
            if (notifier != null) {
                notifier.stopForegroundKeepNotification();
            }
        }
    }

    @Override
    public int getLyricColor() {
        // The cast requires an Integer; the default is the first of LyricOverlay's default colors.
        return (Integer) MusicPrefs.get(this, "desktop_lyric_color",
                LyricOverlay.getDefaultLyricColors()[0]);
    }

    /**
     * Focus is requested first; an active player that is not playing starts, fades in or jumps to
     * volume 1.0 (undoing ducking), then listeners are notified and the lyric overlay is offered.
     */
    public void resumePlayback() {
        requestAudioFocus();

        if (player != null) {
            if (player.isActive()) {
                if (!player.isPlaying()) {
                    player.start();

                    if (ConfigManager.getInstance().isFadeEnabled()) {
                        FadeController.getInstance().fadeIn(new FadeController.FadeListener() {
                            @Override
                            public void onFadeComplete() {
                                refreshPlaybackInfo();
                            }

                            @Override
                            public void onVolumeChange(float volume) {
                                if (player != null) {
                                    player.setVolume(volume);
                                }
                            }
                        });
                    } else {
                        player.setVolume(1.0f);
                        refreshPlaybackInfo();
                    }

                    notifyPlaybackChanged();
                    startLyricService();
                }

                // Foreground mode is entered even when the player was already playing.
                if (notifier != null) {
                    notifier.startForegroundNotification();
                }
            } else {
                // When the player has no active source, the current queue reloads with
                // play-on-ready set, so onPlayerPrepared comes back here once the source is
                // loaded.
                startPlaybackFrom(PlayQueueManager.getInstance().getQueue(), true);
            }
        }
    }

    @Override
    public Song getCurrentSong() {
        return PlaybackController.getCurrentSong();
    }

    public void releaseFloatingControls() {
        // PlayerHelper is released each time; the side player is dropped only if one was created.
        PlayerHelper.release();
        if (floatingView != null) {
            floatingView.unregisterCallbacks();
            floatingView = null;
        }
    }

    @Override
    public String getSongTitle() {
        Song song = PlaybackController.getCurrentSong();
        if (song != null) {
            return song.getTitle();
        }
        return null;
    }

    public void stopLyricService() {
        // Called both when the lyric switch goes off and in onDestroy.
        LyricOverlay.releaseOverlay();
    }

    @Override
    public int getCurrentIndex() {
        return PlaybackController.getCurrentIndex();
    }

    public void seekTo(int position) {
        if (player != null) {
            player.seekTo(position);
        }
    }

    public void startPlaybackFrom(MusicInfo queue, boolean playOnReady) {
        // Both fields are read only when songLoader runs, so a second call before then replaces
        // the first; the last call wins.
        playQueue = queue;
        playWhenReady = playOnReady;
        postWithDefaultDelay(songLoader);
    }

    @Override
    public void setShuffle(boolean refresh) {
        PlaybackController.skip(refresh);
    }

    @Override
    public List<Song> getSongList() {
        return PlaybackController.getSongs();
    }

    @Override
    public List<Song> getSavedList() {
        // Songs of the default playlist from PlaylistRepository.
        return PlaylistRepository.getDefaultPlaylistSongs(this);
    }

    @Override
    public String getTitle() {
        return "cn.voilet.musicplaypro.UPDATE_PLAY_STATE";
    }

    @Override
    public String getAlbum() {
        return "cn.voilet.musicplaypro.UPDATE_MUSIC_INFO";
    }

    @Override
    public String getLyricAction() {
        // The action that updateLyrics broadcasts whenever the lyric lines change.
        return "cn.voilet.musicplaypro.UPDATE_LYRIC";
    }

    @Override
    public String getMusicInfoAction() {
        // The action songLoader broadcasts after each queue load.
        return "cn.voilet.musicplaypro.UPDATE_MUSIC_INFO";
    }

    @Override
    public String getLyrics() {
        return "cn.voilet.musicplaypro.UPDATE_PLAYLIST";
    }

    @Override
    public String getPlayStateAction() {
        // The action onStateChanged broadcasts.
        return "cn.voilet.musicplaypro.UPDATE_PLAY_STATE";
    }
}
