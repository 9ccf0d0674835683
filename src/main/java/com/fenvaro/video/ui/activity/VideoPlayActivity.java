/*
 * Full-screen video player screen that drives the shared player from PlayerService.getInstance by
 * handing it a container view, a group of UI covers and event and state listeners. onCreate binds
 * and starts VideoPlaybackService, builds or reuses the cover group, applies the saved orientation
 * mode, then calls handleIntent, which attaches the player and first asks for storage permission
 * when the launching intent carries a data URI. Callbacks from the playlist and options fragments
 * edit the player's media list and playlist together, save playback progress to the video
 * database, and switch to floating-window or background playback. The lifecycle methods pause,
 * resume or release the shared player depending on whether a floating window or background mode
 * still needs it.
 */
package com.fenvaro.video.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.app.ActivityCompat;
import androidx.lifecycle.ViewModelProvider;

import com.fenvaro.coplayer.window.FloatingWindow;
import com.fenvaro.video.R;
import com.fenvaro.video.service.VideoPlaybackService;
import com.fenvaro.videostore.db.VideoStoreDatabase;

import java.io.File;
import java.util.Locale;

import unnamed.InfoFragment;
import unnamed.MoreOptionsFragment;
import unnamed.ToastUtil;
import unnamed.OrientationHelper;
import unnamed.PlayerEventListener;
import unnamed.DocumentUtils;
import unnamed.PlayerStateListener;
import unnamed.ScreenUtils;
import unnamed.AppPreferences;
import unnamed.AppUtils;
import unnamed.TipDialog;
import unnamed.PlayerEventHandler;
import unnamed.PlayerStateHandler;
import unnamed.PlaybackServiceConnection;
import unnamed.PlayerService;
import unnamed.SleepTimer;
import unnamed.AppExecutors;
import unnamed.FloatingWindowParams;
import unnamed.FloatingWindowReceiver;
import unnamed.NetworkMediaItem;
import unnamed.MediaItem;
import unnamed.ControllerCover;
import unnamed.ErrorCover;
import unnamed.GestureCover;
import unnamed.CoverGroup;
import unnamed.ServiceLauncher;
import unnamed.LoadingCover;
import unnamed.DefaultCoverGroup;
import unnamed.WindowControllerCover;
import unnamed.VideoViewModel;

/**
 * Hosts the player and acts as the callback target for PlaylistFragment (item selection and
 * removal) and MoreOptionsFragment (play mode, scale, speed, delete, background play, audio track,
 * sleep timer).
 */
public class VideoPlayActivity extends AppCompatActivity implements PlaylistFragment.Callback, MoreOptionsFragment.Callback {

    static {
        // Runs once when the class loads, before any instance inflates layouts, so AppCompat can
        // load vector drawables from resources on older platforms.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    public PlaylistFragment controllerFragment;
    public MoreOptionsFragment listFragment;

    public VideoViewModel viewModel;
    public AudioManager audioManager;
    /**
     * Last STREAM_MUSIC volume read from audioManager; it seeds the "is_mute" group value in
     * initCoverGroup and is refreshed on volume key presses.
     */
    public int volume;

    public OrientationHelper orientationHelper;

    /**
     * Cover group that is shared with PlayerService; covers are swapped in and out of it when
     * moving between full-screen and floating-window modes, and its group values carry flags such
     * as "is_landscape", "is_playing" and "is_mute".
     */
    public CoverGroup playerState;
    public FloatingWindow floatingWindow;
    public int screenWidth;
    public int screenHeight;
    public int marginHorizontal;
    public int marginVertical;
    /**
     * Static, so it survives across activity instances; it is set in onCreate and rebuilt in
     * registerFloatingReceiver if it is still null.
     */
    public static String floatingCloseAction;
    public boolean isVideoIntent;

    /**
     * Holds the sleep timer length in milliseconds from onSleepTimerSet, and is passed to the
     * playback service when background play starts.
     */
    public long resumePosition;
    public CountDownTimer sleepTimer;
    public InfoFragment infoFragment;
    /**
     * While true, back presses only show a toast and onResume does not re-enable sensor
     * orientation.
     */
    public boolean backLocked;
    /**
     * 0 means no timer, -1 means stop at the end of the playlist, and any other value is the timer
     * length in minutes.
     */
    public int sleepMinutes = 0;
    /**
     * Cached media duration in milliseconds that saveProgress reconciles with the stored item's
     * duration before it computes a progress percentage.
     */
    public int duration;
    public BroadcastReceiver screenOffReceiver;
    /**
     * Set in onPause only when this activity pauses the player, so onResume restarts playback just
     * when it was playing before.
     */
    public boolean wasPlayingOnPause;
    public final int defaultMode = 1;
    public VideoPlaybackService playbackService;
    public ServiceConnection serviceConnection;
    public RelativeLayout containerLayout;
    /**
     * Item whose deletion is waiting on the document-access result in onActivityResult.
     */
    public MediaItem pendingDeleteItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_layout);
        // Announces that the player screen opened; the second broadcast below closes any
        // notification or background session of VideoPlaybackService before this screen takes
        // over.
        sendBroadcast(new Intent(AppUtils.getPlayerOpenAction(this)));
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        floatingCloseAction = getPackageName() + ".FLOATING_WINDOW_CLOSE";
        isVideoIntent = TextUtils.equals(getIntent().getAction(), getPackageName() + ".intent.action.VIDEO");
        sendBroadcast(new Intent(VideoPlaybackService.ACTION_CLOSE));
        serviceConnection = new PlaybackServiceConnection(this);
        Intent serviceIntent = new Intent(this, VideoPlaybackService.class);
        serviceIntent.putExtra("bind", true);
        // The service is both bound, so playbackService can be reached through
        // PlaybackServiceConnection, and started, so it is not tied only to this binding's
        // lifetime.
        bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        startService(serviceIntent);
        containerLayout = findViewById(R.id.container);
        orientationHelper = new OrientationHelper(this);

        if (audioManager == null) {
            audioManager = ((AudioManager) getSystemService(Context.AUDIO_SERVICE));
        }
        if (audioManager != null) {
            volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        }

        // initCoverGroup must run before initOrientation, because initOrientation writes into
        // playerState's group values.
        initCoverGroup();
        initOrientation();
        handleIntent();
    }

    /**
     * Applies the saved "screen_orientation" preference: "0" follows the sensor, "1" locks
     * portrait, and "2" forces landscape. The "is_landscape" flag is set for both fixed modes so
     * the covers lay out correctly.
     */
    public final void initOrientation() {
        AppPreferences sharedPreferencesUtil = AppPreferences.getInstance(getApplicationContext());
        String mode = sharedPreferencesUtil.getString("screen_orientation", "0");
        if (mode.equals("0")) {
            orientationHelper.setPortraitEnabled(true);
            orientationHelper.enable();
        } else if (mode.equals("1")) {
            orientationHelper.setPortraitEnabled(true);
            orientationHelper.disable();
            playerState.getGroupValue().putBoolean("is_landscape", false);
        } else if (mode.equals("2")) {
            orientationHelper.setPortraitEnabled(false);
            orientationHelper.disable();
            playerState.getGroupValue().putBoolean("is_landscape", true);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * Reuses the cover group PlayerService already holds, for example one left by a floating
     * window, and replaces its window controller with the full-screen controller and gesture
     * covers. Otherwise it builds a new group with error, loading, controller and gesture covers.
     * In both cases it registers this activity's listeners with the player.
     */
    public final void initCoverGroup() {
        CoverGroup existingState = PlayerService.getInstance(getApplicationContext()).getCoverGroup();
        if (existingState == null) {
            playerState = new DefaultCoverGroup();
            playerState.addCover("error_cover", new ErrorCover(this));
            playerState.addCover("loading_cover", new LoadingCover(this));
            playerState.addCover("controller_cover", new ControllerCover(this));
            playerState.addCover("gesture_cover", new GestureCover(this));
            playerState.getGroupValue().putBoolean("is_enable_timer_update", true);
            // With the volume at 0, the player starts in the muted state.
            playerState.getGroupValue().putBoolean("is_mute", volume <= 0);
            playerState.getGroupValue().putBoolean("is_playing", PlayerService.getInstance(getApplicationContext()).isPlaying());
        } else {
            playerState = PlayerService.getInstance(getApplicationContext()).getCoverGroup();
            playerState.removeCover("window_controller_cover");
            playerState.addCover("controller_cover", new ControllerCover(this));
            playerState.addCover("gesture_cover", new GestureCover(this));
            playerState.getGroupValue().putBoolean("is_enable_timer_update", true);
            playerState.getGroupValue().putBoolean("is_playing", PlayerService.getInstance(getApplicationContext()).isPlaying());
        }
        PlayerService.getInstance(getApplicationContext()).addStateListener(stateListener);
        PlayerService.getInstance(getApplicationContext()).addEventListener(playerListener);
    }

    /**
     * Starts the player with this group only on first use; if it is already running, for example
     * after the floating window or background play, it moves the existing playback into this
     * screen's container without restarting.
     */
    public final void attachPlayer() {
        playerState.getGroupValue().putBoolean("is_network_resource", PlayerService.getInstance(getApplicationContext()).isNetworkResource());
        if (!PlayerService.getInstance(getApplicationContext()).isStarted()) {
            PlayerService.getInstance(getApplicationContext()).setCoverGroup(playerState);
            PlayerService.getInstance(getApplicationContext()).attachContainer(containerLayout);
            PlayerService.getInstance(getApplicationContext()).start();
        } else {
            PlayerService.getInstance(getApplicationContext()).attachContainer(containerLayout);
        }
    }

    /**
     * The screenshot path LiveData reports a capture: a non-empty path is scanned into the media
     * store and shown in a toast, while an empty or null path means the capture failed.
     */
    public final void initViewModel() {
        VideoViewModel.Factory factory = new VideoViewModel.Factory(getApplication());
        viewModel = new ViewModelProvider(this, factory).get(VideoViewModel.class);
        viewModel.getScreenshotPath().observe(this, path -> {
            if (!TextUtils.isEmpty(path)) {
                MediaScannerConnection.scanFile(VideoPlayActivity.this, new String[]{path}, null, null);
                ToastUtil.show(Toast.makeText(VideoPlayActivity.this, String.format(getString(R.string.capture_path), path), Toast.LENGTH_SHORT));
            } else {
                ToastUtil.show(Toast.makeText(VideoPlayActivity.this, getString(R.string.capture_fail), Toast.LENGTH_SHORT));
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (data == null) {
                return;
            }
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                return;
            }
            Uri treeUri = data.getData();
            if (treeUri == null) {
                return;
            }
            String primaryUri = "content://com.android.externalstorage.documents/tree/primary%3A";
            if (!TextUtils.equals(treeUri.toString(), primaryUri)) {
                TipDialog.show(getSupportFragmentManager(), getString(R.string.dialog_tips), getString(R.string.dialog_no_selected_tip), false, null);
                return;
            }
            // Uses the same request code that onDeleteClicked passes to
            // DocumentUtils.requestDocumentAccess; after access is granted the delete dialog is
            // reopened for the remembered item.
            if (requestCode == 65285) {
                getApplication().getContentResolver().takePersistableUriPermission(DocumentUtils.getDocumentUri(this, new File(pendingDeleteItem.getPath())), Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                showDeleteDialog(pendingDeleteItem);
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (backLocked) {
            ToastUtil.show(Toast.makeText(this, R.string.video_lock_tips, Toast.LENGTH_SHORT));
            return;
        }
        super.onBackPressed();
        if (isReceiverRegistered() && screenOffReceiver != null) {
            PlayerService.getInstance(getApplicationContext()).setReceiverRegistered(false);
            getApplicationContext().unregisterReceiver(screenOffReceiver);
        }
        saveProgress(PlayerService.getInstance(getApplicationContext()).getCurrentPosition());
        ServiceLauncher.release();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        playerState.getGroupValue().putBoolean("is_landscape", newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
        if (infoFragment != null && infoFragment.isAdded() && infoFragment.isVisible()) {
            infoFragment.dismiss();
        }
        if (controllerFragment != null && controllerFragment.isAdded() && controllerFragment.isVisible()) {
            controllerFragment.dismiss();
        }
        if (listFragment != null && listFragment.isAdded() && listFragment.isVisible()) {
            listFragment.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (playbackService != null) {
            unbindService(serviceConnection);
        }
        if ((floatingWindow == null || !floatingWindow.isWindowOpened()) && !PlayerService.getInstance(getApplicationContext()).isBackgroundMode()) {
            PlayerService.getInstance(getApplicationContext()).release();
        }
        orientationHelper.disable();
        if (controllerFragment != null && controllerFragment.isAdded() && controllerFragment.isVisible()) {
            controllerFragment.dismiss();
        }
        if (listFragment != null && listFragment.isAdded() && listFragment.isVisible()) {
            listFragment.dismiss();
        }
        if (infoFragment != null && infoFragment.isAdded() && infoFragment.isVisible()) {
            infoFragment.dismiss();
        }
        if (sleepTimer != null && !PlayerService.getInstance(getApplicationContext()).isFloatingMode()) {
            sleepTimer.cancel();
            sleepTimer = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                if (audioManager != null) {
                    volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                }
                if (playerState != null) {
                    boolean isMute = volume < 0;
                    playerState.getGroupValue().putBoolean("is_mute", isMute);
                }
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (audioManager != null) {
                    volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                }
                if (playerState != null) {
                    boolean isMute = volume <= 1;
                    playerState.getGroupValue().putBoolean("is_mute", isMute);
                }
                break;
            default:
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        if ((floatingWindow == null || !floatingWindow.isWindowOpened()) && !PlayerService.getInstance(getApplicationContext()).isBackgroundMode()) {
            wasPlayingOnPause = PlayerService.getInstance(getApplicationContext()).isPlaying();
            PlayerService.getInstance(getApplicationContext()).pause();
        }
        orientationHelper.disable();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 1 is the storage request made in handleIntent; if granted, handleIntent
        // runs again and now opens the URI, and if denied the screen closes.
        if (requestCode == 1) {
            if (AppUtils.hasPermissions(this, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                handleIntent();
            } else {
                ToastUtil.show(Toast.makeText(this, R.string.user_deny_permission, Toast.LENGTH_SHORT));
                finish();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts playback only if onPause paused it while it was playing.
        if (wasPlayingOnPause) {
            PlayerService.getInstance(getApplicationContext()).resume();
        }
        if (!backLocked) {
            AppPreferences sharedPreferencesUtil = AppPreferences.getInstance(getApplicationContext());
            String mode = sharedPreferencesUtil.getString("screen_orientation", "0");
            if (mode.equals("0")) {
                orientationHelper.enable();
            }
        }
    }

    /**
     * Listener attached to the decor view's tree in onCreate.
     */
    public ViewTreeObserver.OnGlobalLayoutListener layoutListener = new LayoutChangeListener(this);

    /**
     * Builds a floating window 80% as wide as the display's width in landscape or its height in
     * portrait, at a 16:9 ratio capped to the screen height, and centred. For example, a width of
     * 1920 gives 1536 by 864, placed at x = (screenWidth - 1536) / 2. The full-screen covers are
     * then swapped for the window controller cover and the player is moved into the new container.
     */
    public final void showFloatingWindow() {
        FrameLayout container = new FrameLayout(VideoPlayActivity.this);
        container.setKeepScreenOn(true);
        int floatingType = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        screenWidth = ScreenUtils.getScreenWidth(this);
        screenHeight = ScreenUtils.getScreenHeight(this, false);
        marginHorizontal = getResources().getDimensionPixelOffset(R.dimen.x80);
        marginVertical = getResources().getDimensionPixelOffset(R.dimen.y77);
        boolean isLandscape = orientationHelper.isLandscape();
        int width = isLandscape ? getResources().getDisplayMetrics().widthPixels : getResources().getDisplayMetrics().heightPixels;
        int floatingWindowWidth = (int) (width * 0.8F);
        int floatingWindowHeight = floatingWindowWidth * 9 / 16;
        // Caps the height without recomputing the width, so in this case the window is no longer
        // exactly 16:9.
        if (floatingWindowHeight > screenHeight) { // window height exceeds screen height
            floatingWindowHeight = screenHeight;
        }
        // Shifting right by one halves the free space, which centres the window on each axis.
        int startX = (screenWidth - floatingWindowWidth) >> 1;
        int startY = (screenHeight - floatingWindowHeight) >> 1;
        Application application = getApplication();
        Context context = application.getApplicationContext();
        FloatingWindowParams.Builder params = new FloatingWindowParams.Builder();
        params.setType(floatingType);
        params.setX(startX);
        params.setY(startY);
        params.setWidth(floatingWindowWidth);
        params.setHeight(floatingWindowHeight);
        FloatingWindowParams layoutParams = params.build();
        floatingWindow = new FloatingWindow(context, container, layoutParams);

        playerState.removeCover("gesture_cover");
        playerState.removeCover("controller_cover");
        playerState.addCover("window_controller_cover", new WindowControllerCover(this));
        playerState.getGroupValue().putBoolean("is_playing", PlayerService.getInstance(getApplicationContext()).isPlaying());
        floatingWindow.show();
        PlayerService.getInstance(getApplicationContext()).setFloatingWindow(floatingWindow);
        PlayerService.getInstance(getApplicationContext()).setFloatingMode(true);
        // Attaching the container last moves the already-running playback into the floating window
        // once it is shown and registered with PlayerService.
        PlayerService.getInstance(getApplicationContext()).attachContainer(container);
    }

    /**
     * Whether a receiver is registered is kept in PlayerService rather than in this activity, so
     * later instances of the screen can see it.
     */
    public final boolean isReceiverRegistered() {
        return PlayerService.getInstance(getApplicationContext()).isReceiverRegistered();
    }

    /**
     * Listens for screen-off and for the custom floating-close action. It registers on the
     * application context so the receiver can outlive this activity while the floating window
     * stays open.
     */
    public final void registerFloatingReceiver() {
        screenOffReceiver = new FloatingWindowReceiver(this);
        if (floatingCloseAction == null) {
            floatingCloseAction = getPackageName() + ".FLOATING_WINDOW_CLOSE";
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(floatingCloseAction);
        getApplicationContext().registerReceiver(screenOffReceiver, intentFilter);
        PlayerService.getInstance(getApplicationContext()).setReceiverRegistered(true);
    }

    /**
     * Without a data URI, the player keeps whatever playlist PlayerService already holds. With a
     * URI, storage permission is needed first; once it is held, any floating or background session
     * is reset and its window closed, and the URI becomes item 0.
     */
    public final void handleIntent() {
        if (getIntent().getData() == null) {
            initViewModel();
            attachPlayer();
        } else {
            boolean isPermissionGranted = AppUtils.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
            if (!isPermissionGranted) { // request storage permission
                // Request code 1 routes the answer to onRequestPermissionsResult, which calls this
                // method again.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            } else { // open the URI
                if (PlayerService.getInstance(getApplicationContext()).isFloatingMode() || PlayerService.getInstance(getApplicationContext()).isBackgroundMode()) {
                    PlayerService.getInstance(getApplicationContext()).reset();
                    if (floatingWindow != null && floatingWindow.isWindowOpened()) {
                        floatingWindow.close();
                    }
                }
                Uri mediaUri = getIntent().getData();
                PlayerService.getInstance(getApplicationContext()).setVideoUri(mediaUri);
                PlayerService.getInstance(getApplicationContext()).setCurrentIndex(0);
                initViewModel();
                attachPlayer();
            }
        }
    }

    @Override
    public void onItemSelected(int position) {
        if (position == PlayerService.getInstance(getApplicationContext()).getCurrentIndex()) {
            return;
        }
        saveProgress(PlayerService.getInstance(getApplicationContext()).getCurrentPosition());
        PlayerService.getInstance(getApplicationContext()).playAt(position);
    }

    @Override
    public void onPlayModeSelected(int mode) {
        PlayerService.getInstance(getApplicationContext()).setPlayMode(mode);
    }

    @Override
    public void onScaleModeSelected(int mode) {
        PlayerService.getInstance(getApplicationContext()).setScaleMode(mode);
    }

    @Override
    public void onSpeedSelected(float speed) {
        PlayerService.getInstance(getApplicationContext()).setSpeed(speed);
    }

    @Override
    public void onItemRemoved(int position) {
        if (position < 0) {
            return;
        }
        int size = PlayerService.getInstance(getApplicationContext()).getPlaylist().size();
        if (size <= 1) {
            controllerFragment.dismiss();
            saveProgress(PlayerService.getInstance(getApplicationContext()).getCurrentPosition());
            finish();
            return;
        }
        int index = PlayerService.getInstance(getApplicationContext()).getCurrentIndex();
        if (position == index) {
            saveProgress(PlayerService.getInstance(getApplicationContext()).getCurrentPosition());
            PlayerService.getInstance(getApplicationContext()).getMediaList().remove(position);
            PlayerService.getInstance(getApplicationContext()).getPlaylist().remove(position);
            int nextIndex = index == PlayerService.getInstance(getApplicationContext()).getPlaylist().size() ? index - 1 : index;
            PlayerService.getInstance(getApplicationContext()).playAt(nextIndex);
        } else if (position < index) {
            PlayerService.getInstance(getApplicationContext()).getMediaList().remove(position);
            PlayerService.getInstance(getApplicationContext()).getPlaylist().remove(position);
            PlayerService.getInstance(getApplicationContext()).setCurrentIndex(index - 1);
        } else {
            PlayerService.getInstance(getApplicationContext()).getMediaList().remove(position);
            PlayerService.getInstance(getApplicationContext()).getPlaylist().remove(position);
        }
    }

    @Override
    public void onDeleteClicked() {
        if (!AppUtils.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            return;
        }
        if (PlayerService.getInstance(getApplicationContext()).isNetworkResource()) { // network resource
            return;
        }
        MediaItem item = PlayerService.getInstance(getApplicationContext()).getMediaList().get(PlayerService.getInstance(getApplicationContext()).getCurrentIndex());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try {
                getApplication().getContentResolver().takePersistableUriPermission(DocumentUtils.getDocumentUri(this, new File(item.getPath())), Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                showDeleteDialog(item);
            } catch (SecurityException e) {
                TipDialog.show(getSupportFragmentManager(), getString(R.string.dialog_tips), getString(R.string.dialog_create_document_tip), true, integer -> {
                    if (integer != Activity.RESULT_OK) {
                        return;
                    }
                    // The item is stored in a field because the selected access arrives later, in
                    // onActivityResult.
                    pendingDeleteItem = item;
                    DocumentUtils.requestDocumentAccess(this, new File(item.getPath()), 65285);
                });
            }
        } else {
            showDeleteDialog(item);
        }
    }

    @Override
    public void onBackgroundPlayClicked() {
        if (playbackService != null) {
            sendBroadcast(new Intent(AppUtils.getBackgroundPlayAction(this)));
            PlayerService.getInstance(getApplicationContext()).setBackgroundMode(true);
            playbackService.setSleepTime(resumePosition);
            playbackService.startBackgroundPlay();
            playerState.removeCover("gesture_cover");
            playerState.removeCover("controller_cover");
        }
        listFragment.dismiss();
        finish();
    }

    @Override
    public void onAudioTrackClicked() {
        MediaPlayer.TrackInfo[] trackInfos = PlayerService.getInstance(getApplicationContext()).getTrackInfo();
        SparseArray<String> titles = new SparseArray<>();
        int audioCount = 0;
        if (trackInfos != null) {
            for (int i = 0; i < trackInfos.length; i++) {
                if (trackInfos[i].getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO) {
                    audioCount++;
                    Locale locale = new Locale(trackInfos[i].getLanguage());
                    titles.put(i, getString(R.string.audio_tracks) + "#" + Integer.toString(audioCount) + "-" + "[" + locale.getDisplayLanguage(Locale.US) + "]");
                }
            }
        } else {
            ToastUtil.show(Toast.makeText(VideoPlayActivity.this, "No tracks", Toast.LENGTH_SHORT));
            return;
        }
        String[] titleArray = new String[titles.size()];
        for (int i = 0; i < titles.size(); i++) {
            titleArray[i] = titles.valueAt(i);
        }
        if (titleArray.length == 0) { // no audio track
            ToastUtil.show(Toast.makeText(VideoPlayActivity.this, "No audio track", Toast.LENGTH_SHORT));
            return;
        }
        int selectedTrack = PlayerService.getInstance(getApplicationContext()).getSelectedTrack(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(VideoPlayActivity.this, R.style.AlertDialogTheme);
        dialogBuilder.setTitle(R.string.audio_tracks);
        dialogBuilder.setSingleChoiceItems(titleArray, titles.indexOfKey(selectedTrack), (dialog, which) -> {
            PlayerService.getInstance(getApplicationContext()).selectTrack(titles.keyAt(which));
            dialog.dismiss();
        });
        dialogBuilder.setCancelable(true);
        dialogBuilder.show();
    }

    @Override
    public void onSleepTimerSet(int minutes, boolean isEndOfPlaylist) {
        if (sleepTimer != null) {
            sleepTimer.cancel();
        }
        if (minutes == 0) {
            sleepMinutes = 0;
            return;
        }
        if (!isEndOfPlaylist) {
            sleepMinutes = minutes;
        } else {
            sleepMinutes = -1;
        }
        ToastUtil.show(Toast.makeText(this, getString(R.string.sleep_timer_duration, minutes), Toast.LENGTH_SHORT));
        resumePosition = minutes * 60 * 1000;
        sleepTimer = new SleepTimer(this, resumePosition, 1000);
        sleepTimer.start();
    }

    /**
     * The argument is the playback position in milliseconds, while the field this.duration is the
     * media length. The stored item duration and the cached one are reconciled: whichever is
     * non-zero fills the other, and if both or neither are set the player's duration is used.
     * Progress is position / length as a percentage; for example, 30000 of 120000 gives 25. The
     * play count is raised by one and the position is kept as the last playback time.
     */
    public final void saveProgress(int duration) {
        // Returns when the current index is outside the media list, for example after the list has
        // been cleared.
        if (PlayerService.getInstance(getApplicationContext()).getCurrentIndex() >= PlayerService.getInstance(getApplicationContext()).getMediaList().size()) { // 不正常
            return;
        }
        MediaItem prevItem = PlayerService.getInstance(getApplicationContext()).getMediaList().get(PlayerService.getInstance(getApplicationContext()).getCurrentIndex());
        if (PlayerService.getInstance(getApplicationContext()).isNetworkResource()) {
            return;
        }
        if (prevItem.getDuration() == 0 && this.duration != 0) {
            prevItem.setDuration((long) this.duration);
        } else if (prevItem.getDuration() != 0 && this.duration == 0) {
            this.duration = (int) prevItem.getDuration();
        } else {
            this.duration = PlayerService.getInstance(getApplicationContext()).getDuration();
        }
        // A copy is updated so the item in the player's list keeps its old play count and
        // progress.
        MediaItem updateItem = new MediaItem(prevItem);
        long playTime = (long) duration;
        int progress = (int) ((duration / (float) this.duration) * 100);
        updateItem.setPlayCount(prevItem.getPlayCount() + 1);
        updateItem.setLastPlaybackTime(playTime);
        updateItem.setProgress(progress);
        if (viewModel != null) {
            if (prevItem.isNetwork()) {
                NetworkMediaItem networkMediaItem = new NetworkMediaItem(updateItem);
                networkMediaItem.setUriString(updateItem.getUriString());
                networkMediaItem.setDateModified(updateItem.getDateModified());
                networkMediaItem.setNetwork(updateItem.isNetwork());
                viewModel.updateVideos(new NetworkMediaItem[]{networkMediaItem});
            } else {
                viewModel.updateVideos(new MediaItem[]{updateItem});
            }
        } else {
            // With no view model, for example before initViewModel has run, the update is written
            // straight to the database on the disk executor so it stays off the main thread.
            new AppExecutors().diskIO().execute(() -> {
                VideoStoreDatabase db = VideoStoreDatabase.getInstance(getApplicationContext());
                if (prevItem.isNetwork()) {
                    MediaItem item = new NetworkMediaItem(updateItem);
                    item.setUriString(updateItem.getUriString());
                    item.setDateModified(updateItem.getDateModified());
                    item.setNetwork(updateItem.isNetwork());
                    db.networkVideoDao().update(new NetworkMediaItem(item));
                } else {
                    db.videoDao().update(updateItem);
                }
            });
        }
        // Remembers the last local file and its folder in preferences.
        if (!prevItem.isNetwork()) {
            AppPreferences.getInstance(getApplicationContext()).putString("last_play", prevItem.getUriString());
            AppPreferences.getInstance(getApplicationContext()).putString("last_play_folder", PlayerService.getInstance(getApplicationContext()).getCurrentFolder());
        }
    }

    public PlayerEventListener playerListener = new PlayerEventHandler(this);
    public PlayerStateListener stateListener = new PlayerStateHandler(this);

    // next: true, play the next video; next: false, play the prev video
    public final void playAdjacent(boolean next) {
        int position = PlayerService.getInstance(getApplicationContext()).getCurrentIndex();
        int size = PlayerService.getInstance(getApplicationContext()).getPlaylist().size();
        saveProgress(PlayerService.getInstance(getApplicationContext()).getCurrentPosition());
        int playMode = PlayerService.getInstance(getApplicationContext()).getPlayMode();
        int target = 0;
        if (playMode == PlayerService.MODE_LOOP_ALL) {
            // In loop-all mode the list wraps. Going back from the first item jumps to the last one.
            if (!next && position == 0) {
                target = size - 1;
            } else if (!next || position < size - 1) {
                target = !next ? position - 1 : position + 1;
            }
        } else {
            if (!next && position == 0) {
                ToastUtil.show(Toast.makeText(this, R.string.already_first, Toast.LENGTH_SHORT));
                return;
            }
            if (next && position >= size - 1) {
                ToastUtil.show(Toast.makeText(this, R.string.already_last, Toast.LENGTH_SHORT));
                return;
            }
            target = !next ? position - 1 : position + 1;
        }
        PlayerService.getInstance(getApplicationContext()).playAt(target);
    }

    /**
     * After a successful delete, the current entry is removed from both parallel lists and the
     * next one plays. size was read before the removal, so deleting the last entry (index == size
     * - 1) steps back one. With one entry left, the screen closes. For local files, the current
     * list entry is deleted rather than the item argument.
     */
    public final void showDeleteDialog(MediaItem item) {
        AlertDialog.Builder builder = new AlertDialog.Builder(VideoPlayActivity.this);
        builder.setTitle(R.string.delete);
        builder.setPositiveButton(R.string.del, (dialog, which) -> {
            if (!item.isNetwork()) {
                viewModel.deleteVideo(PlayerService.getInstance(getApplicationContext()).getMediaList().get(PlayerService.getInstance(getApplicationContext()).getCurrentIndex())).observe(VideoPlayActivity.this, isSuccess -> {
                    if (isSuccess == null || !isSuccess) {
                        ToastUtil.show(Toast.makeText(VideoPlayActivity.this, R.string.media_delete_fail, Toast.LENGTH_SHORT));
                    } else {
                        ToastUtil.show(Toast.makeText(VideoPlayActivity.this, R.string.media_delete_succeed, Toast.LENGTH_SHORT));
                        int size = PlayerService.getInstance(getApplicationContext()).getPlaylist().size();
                        if (size <= 1) {
                            finish();
                        } else {
                            int index = PlayerService.getInstance(getApplicationContext()).getCurrentIndex();
                            PlayerService.getInstance(getApplicationContext()).getMediaList().remove(index);
                            PlayerService.getInstance(getApplicationContext()).getPlaylist().remove(index);
                            int nextIndex = index == size - 1 ? index - 1 : index;
                            PlayerService.getInstance(getApplicationContext()).playAt(nextIndex);
                        }
                    }
                });
            } else {
                viewModel.deleteNetworkVideo(item).observe(VideoPlayActivity.this, isSuccess -> {
                    if (isSuccess != null && isSuccess) {
                        ToastUtil.show(Toast.makeText(VideoPlayActivity.this, R.string.media_delete_succeed, Toast.LENGTH_SHORT));
                        int size = PlayerService.getInstance(getApplicationContext()).getPlaylist().size();
                        if (size <= 1) {
                            finish();
                        } else {
                            int index = PlayerService.getInstance(getApplicationContext()).getCurrentIndex();
                            PlayerService.getInstance(getApplicationContext()).getMediaList().remove(index);
                            PlayerService.getInstance(getApplicationContext()).getPlaylist().remove(index);
                            int nextIndex = index == size - 1 ? index - 1 : index;
                            PlayerService.getInstance(getApplicationContext()).playAt(nextIndex);
                        }
                    } else {
                        ToastUtil.show(Toast.makeText(VideoPlayActivity.this, R.string.media_delete_fail, Toast.LENGTH_SHORT));
                    }
                });
            }
            dialog.dismiss();
            // The options fragment is dismissed together with the dialog, because the delete was
            // started from it.
            listFragment.dismiss();
        });
        builder.setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss());
        builder.show();
    }

}
