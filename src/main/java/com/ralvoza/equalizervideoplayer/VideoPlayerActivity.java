/*
 * Runs a full-screen video player on top of a custom VideoView, with touch gestures, controls that
 * hide themselves, and a sound-effect panel. onCreate picks the video source from the intent, and
 * the prepared listener starts playback and a progress tick. onPause saves the play position to
 * shared preferences, and onResume seeks back to it. A single Handler drives both the repeating
 * progress update and the delayed hiding of the overlay, so most user actions first cancel any
 * queued hide and then post a new one. The effect panel reads equalizer, bass, virtualizer,
 * reverb, volume and pan values from the VideoView, writes changes back through its listeners, and
 * loads and saves named band presets through PresetDao. The previous, next and completion handlers
 * walk the static videoList and spareCounter held by VideoLibraryActivity.
 */
package com.ralvoza.equalizervideoplayer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.audiofx.PresetReverb;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.voilet.musicplaypro.R;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.ralvoza.equalizerplayer.view.ArcProgressBar;
import com.ralvoza.equalizerplayer.view.MySeekBar;
import com.ralvoza.equalizerplayer.view.VideoView;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.util.List;

import unnamed.Preset;
import unnamed.PresetAdapter;
import unnamed.PresetDao;
import unnamed.ScreenUtils;

/**
 * Keeps playback and overlay state in instance fields that the anonymous listeners below read and
 * write. Several public static fields outlive one activity instance and can be read from other
 * classes. isLandscape is only read in this class, where it chooses layouts, margins and scale
 * sizes.
 */
public class VideoPlayerActivity extends Activity {
    /**
     * Handler message codes. MSG_UPDATE_PROGRESS repaints the progress bar and time every 100 ms,
     * and MSG_HIDE_CONTROLS collapses the overlay. onDestroy removes both kinds of message.
     */
    private static final int MSG_UPDATE_PROGRESS = 0;
    private static final int MSG_HIDE_CONTROLS = 1;
    /**
     * Default delay in ms before the overlay hides. The effect panel uses LONG_DELAY_TIME instead,
     * so the user has 8000 ms between adjustments.
     */
    private static final int MSG_HIDE_CONTROLS_DELAY = 3000;
    /**
     * Drag modes. onScroll chooses one the first time a drag moves far enough, keeps it for the
     * rest of that drag, and resetGesture sets it back to TOUCH_NONE when the finger lifts.
     */
    private static final int TOUCH_NONE = -1;
    private static final int TOUCH_VOLUME = 0;
    private static final int TOUCH_BRIGHTNESS = 1;
    private static final int TOUCH_SEEKBAR = 2;
    /**
     * Scale modes. The scale button steps through them in the order default, stretch, origin,
     * crop, and then back to default.
     */
    private static final int SCALE_DEFAULT = 0;
    private static final int SCALE_STETCH = 1;
    private static final int SCALE_ORIGIN = 2;
    private static final int SCALE_CROP = 3;
    private static final int LONG_DELAY_TIME = 8000;
    /**
     * Milliseconds of seek for each whole percent of screen width dragged in seekByGesture, so
     * dragging across the full width moves the position by 100 seconds.
     */
    private static final int SEEK_TIME = 1000;
    /**
     * Label of the active equalizer preset, or the localized user string when the bands match no
     * stored preset or have been moved by hand.
     */
    public static String presetName = "";
    /**
     * Playback flag. The play button toggles it, onPrepared clears it and onPause sets it. It
     * decides whether the play button resumes or pauses, and whether a tap queues a hide.
     */
    public static boolean isPaused = false;
    public static boolean isSeekingEnabled = false;
    /**
     * Set to true when previous, next or completion loads another file, and again in onDestroy.
     * The rotate button flips it. This class only writes it.
     */
    public static boolean isNewVideo = true;
    public static boolean isLandscape;
    /**
     * Size in pixels of the navigation bar, recomputed each time the overlay shows. It becomes the
     * right margin in landscape and the bottom margin in portrait.
     */
    public static int sideMargin = 0;
    /**
     * Top margin that keeps the title bar below the status bar. initViews resolves it, falling
     * back to 50 px when the lookup fails.
     */
    int statusBarHeight = 0;
    /**
     * isUserPreset makes the save button appear in the preset list. isApplyingPreset is held true
     * while a stored preset moves the sliders, so the band listeners don't relabel the preset as
     * user.
     */
    boolean isUserPreset = false, isApplyingPreset = false;
    View backButton;
    MySeekBar volumeBar, eqBand3, eqBand1, eqBand5, eqBand4, eqBand2;
    /**
     * While true, drags are ignored, back does not leave the player, and taps or the back key only
     * show or hide the lock row.
     */
    private boolean isLocked = false;
    private VideoView videoView = null;
    private SeekBar progressBar = null;
    private TextView durationText = null, playedText = null;
    private GestureDetector gestureDetector = null;
    private ImageView scaleButton = null, playButton = null, nextButton = null, prevButton = null, lockButton = null, effectButton = null, rotateButton = null, effectToggleButton = null, moreButton = null;
    private View popupContentView = null;
    private PopupWindow infoPopup = null;
    private LinearLayout effectPanel = null, effectLayout = null, videoControlLayout, contentLayout;
    private RelativeLayout controlBar = null;
    /**
     * controlsVisible tells a tap whether to hide or show the overlay. effectPanelVisible is
     * toggled by showEffectPanel and cleared when the panel closes.
     */
    private boolean controlsVisible = false, effectPanelVisible = false;
    /**
     * Set in initViews when the intent carries a videoPath extra, so onCreate does not set the
     * source a second time.
     */
    private boolean hasVideoPath = false;
    // 視頻操作相關
    private AudioManager audioManager;
    /**
     * Highest STREAM_MUSIC index. It turns a drag fraction into volume steps and sizes the level
     * bar in adjustVolume.
     */
    private int maxVolume;
    private View volumeBrightnessPanel, seekTimePanel;
    private ImageView operationIcon;
    private ImageView operationPercent;
    private TextView fileNameText;
    private TextView seekTimeText;
    private TextView seekDeltaText;
    /**
     * Current drag mode, one of the TOUCH_ constants.
     */
    private int gestureMode = TOUCH_NONE;
    /**
     * Set when a seek drag paused a playing video, so resetGesture restarts it when the finger
     * lifts.
     */
    private boolean resumeAfterScroll = false;
    /**
     * True when a seek drag had to show a hidden control row. resetGesture then hides that row
     * again instead of queuing the normal delayed hide.
     */
    private boolean seekControlsShown = false;
    /**
     * Volume and brightness at the start of the current drag. A value of -1 means not yet
     * captured. resetGesture restores -1, so each new drag measures from its own starting level.
     */
    private int startVolume = -1;
    private float startBrightness = -1.0f;
    /**
     * Play position in ms when a seek drag began. seekByGesture adds the drag offset to it.
     */
    private int seekStartPosition = 0;
    private PopupWindow presetPopup;
    private ListView presetListView;
    private TextView saveUserButton, presetText, reverbText, bassValueText, value3dText;
    private ArcProgressBar arcBassBar, arc3dBar;
    private SeekBar panSeekBar;
    private PresetDao presetDao;
    private List<Preset> presets;
    private SharedPreferences.Editor prefsEditor;
    public SharedPreferences prefs = null;
    /**
     * Guard shared by adjustVolume, adjustBrightness and seekByGesture. Each sets it on entry and
     * clears it before returning.
     */
    private boolean isAdjusting = false;
    /**
     * Tells onResume where to get the seek position: from preferences when returning from onPause,
     * otherwise from the launching intent.
     */
    private boolean wasPaused = false;
    private boolean adLoaded = false;
    /**
     * Display size in pixels from readScreenSize. Only the stretch scale mode reads it.
     */
    private int screenHeight = 0;
    private int screenWidth = 0;
    private int scaleMode = SCALE_DEFAULT;
    private Uri intentUri;
    /**
     * Kept so the scale button can cancel its previous toast before showing the name of the next
     * mode.
     */
    private Toast currentToast;
    private LayoutInflater inflater;
    private AdView adView = null;
    /**
     * Container for the banner ad. Pausing shows it, and resuming, rotating, opening the effect
     * panel or moving to the next file hides it.
     */
    LinearLayout adLayout = null;
    /**
     * Created on the thread that builds the activity, so both messages run on the UI thread and
     * can touch views directly.
     */
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_PROGRESS:
                    // 進度條的進度與當前播放進度同步
                    int p = videoView.getCurrentPosition();
                    // The bar's range is the duration in ms (set in onPrepared), so the raw
                    // position fits it directly.
                    progressBar.setProgress(p);
                    // Clears any buffering mark so only the play position is drawn.
                    progressBar.setSecondaryProgress(0);
                    // 顯示當前播放時間
                    p /= 1000;
                    // Splits whole seconds into hours, minutes and seconds. For example, 3725 s
                    // gives hour 1, minute 62 % 60 = 2 and second 5, shown as 01:02:05. Under an
                    // hour the hour field is left out, so 754 s shows 12:34.
                    int hour = p / (60 * 60);
                    int minute = p / 60;
                    int second = p % 60;
                    minute %= 60;
                    if (hour > 0) {
                        playedText.setText(String.format("%02d:%02d:%02d", hour, minute, second));
                    } else {
                        playedText.setText(String.format("%02d:%02d", minute, second));
                    }
                    // The message re-posts itself, so one send from onPrepared keeps the time
                    // updating until onDestroy removes it.
                    sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, 100);
                    break;
                case MSG_HIDE_CONTROLS:
                    // A hide message collapses the whole overlay: the controls, title bar, rotate
                    // and lock buttons, and the effect panel together with its preset popup.
                    applyPanelState(0);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Sets the music stream volume from a drag fraction, measured from the volume at the start of
     * the drag, and widens the level bar to match. delta is the vertical drag divided by half the
     * window height, positive when dragging up. For example, with maxVolume 15, a start of 5 and
     * delta 0.4, the index is (int)(15 * 0.4) + 5 = 11.
     */
    private void adjustVolume(float delta) {
        if (!isAdjusting) {
            isAdjusting = true;

            // Only the first call of a drag reads the current volume and shows the volume panel.
            // Later calls reuse that start value, so the result depends on total drag distance and
            // not on how many events arrived.
            if (startVolume == -1) {
                startVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                if (startVolume < 0) {
                    startVolume = 0;
                }
                operationIcon.setImageResource(R.drawable.video_volumn_bg);
                volumeBrightnessPanel.setVisibility(View.VISIBLE);
            }
            // delta positive means volume up, delta negative means volume down
            int index = (int) (maxVolume * delta) + startVolume;
            // Clamps the index to 0..maxVolume, so dragging past the edge holds at silent or full.
            if (index > maxVolume) {
                index = maxVolume;
            } else if (index < 0) {
                index = 0;
            }

            // Flag 0 changes the volume without showing the system volume UI, because the player
            // draws its own level bar.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);

            ViewGroup.LayoutParams params = operationPercent.getLayoutParams();
            // The bar width is the full bar width scaled by index / maxVolume in integer math. For
            // example, a full width of 200 with index 11 of 15 gives 2200 / 15 = 146.
            params.width = findViewById(R.id.operation_full).getLayoutParams().width * index / maxVolume;
            operationPercent.setLayoutParams(params);
        }
        isAdjusting = false;
    }

    /**
     * Sets window brightness to the drag-start brightness plus delta, clamped to 0.01..1.0, and
     * sizes the level bar to that fraction. A negative window brightness means the system default,
     * which is below 0.01, so in that case the drag starts from 0.01. For example, a start of 0.5
     * and delta -0.3 give 0.2, and the bar becomes 20% of its full width.
     */
    private void adjustBrightness(float delta) {
        if (!isAdjusting) {
            isAdjusting = true;

            if (startBrightness < 0) {
                startBrightness = getWindow().getAttributes().screenBrightness;
                if (startBrightness < 0.01f) {
                    startBrightness = 0.01f;
                }
                operationIcon.setImageResource(R.drawable.video_brightness_bg);
                volumeBrightnessPanel.setVisibility(View.VISIBLE);
            }
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // Unlike volume, brightness is a float, so delta adds to it directly with no
            // conversion to steps.
            lp.screenBrightness = startBrightness + delta;
            if (lp.screenBrightness > 1.0f) {
                lp.screenBrightness = 1.0f;
            } else if (lp.screenBrightness < 0.01f) {
                lp.screenBrightness = 0.01f;
            }
            // This changes only this activity's window brightness, not the system setting.
            getWindow().setAttributes(lp);

            ViewGroup.LayoutParams params = operationPercent.getLayoutParams();
            params.width = (int) (findViewById(R.id.operation_full).getLayoutParams().width * lp.screenBrightness);
            operationPercent.setLayoutParams(params);
        }
        isAdjusting = false;
    }

    /**
     * Shows the overlay in one of three forms. It first sets margins so the title bar sits below
     * the status bar and the controls clear the navigation bar. State 1 shows the controls and
     * title content. State 3 is the locked form: the lock button and control row, with
     * contentLayout hidden. State 2 opens the effect panel. Any other value shows the controls
     * with the lock and rotate buttons. The callers pass 0, 1 and 3.
     */
    private void applyOverlayState(int state) {
        RelativeLayout.LayoutParams controlBarParams = (RelativeLayout.LayoutParams) controlBar.getLayoutParams();
        RelativeLayout.LayoutParams videoControlParams = (RelativeLayout.LayoutParams) videoControlLayout.getLayoutParams();

        switch (state) {
            case 1:
                // In landscape the navigation bar is at the side, so its width becomes the right
                // margin. In portrait its height becomes the bottom margin.
                if (isLandscape) {
                    sideMargin = ScreenUtils.getNavigationBarWidth(VideoPlayerActivity.this);
                    controlBarParams.setMargins(0, statusBarHeight, sideMargin, 0);
                    videoControlParams.setMargins(0, 0, sideMargin, 0);
                } else {
                    sideMargin = ScreenUtils.getNavigationBarHeight(VideoPlayerActivity.this);
                    controlBarParams.setMargins(0, statusBarHeight, 0, 0);
                    videoControlParams.setMargins(0, 0, 0, sideMargin);
                }
                controlBar.setLayoutParams(controlBarParams);
                videoControlLayout.setLayoutParams(videoControlParams);
                controlBar.setVisibility(View.VISIBLE);
                // Shows the system bars while the controls are visible. The layout flags keep the
                // video from shifting when the bars appear.
                setFullscreenFlags(false);
                videoControlLayout.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.VISIBLE);
                // Marks the controls as shown, so the next tap hides them.
                controlsVisible = true;
                break;
            case 2:
                showEffectPanel();
                break;
            case 3:
                if (isLandscape) {
                    sideMargin = ScreenUtils.getNavigationBarWidth(VideoPlayerActivity.this);
                    controlBarParams.setMargins(0, statusBarHeight, sideMargin, 0);
                    videoControlParams.setMargins(0, 0, sideMargin, 0);
                } else {
                    sideMargin = ScreenUtils.getNavigationBarHeight(VideoPlayerActivity.this);
                    controlBarParams.setMargins(0, statusBarHeight, 0, 0);
                    videoControlParams.setMargins(0, 0, 0, sideMargin);
                }
                controlBar.setLayoutParams(controlBarParams);
                videoControlLayout.setLayoutParams(videoControlParams);
                // State 3 leaves controlsVisible as it is. A locked player therefore keeps taking
                // the not-visible branch in onSingleTapConfirmed, which toggles only the lock row.
                lockButton.setVisibility(View.VISIBLE);
                videoControlLayout.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.GONE);
                controlBar.setVisibility(View.VISIBLE);
                setFullscreenFlags(false);
                break;
            default:
                if (isLandscape) {
                    sideMargin = ScreenUtils.getNavigationBarWidth(VideoPlayerActivity.this);
                    controlBarParams.setMargins(0, statusBarHeight, sideMargin, 0);
                    videoControlParams.setMargins(0, 0, sideMargin, 0);
                } else {
                    sideMargin = ScreenUtils.getNavigationBarHeight(VideoPlayerActivity.this);
                    controlBarParams.setMargins(0, statusBarHeight, 0, 0);
                    videoControlParams.setMargins(0, 0, 0, sideMargin);
                }
                controlBar.setLayoutParams(controlBarParams);
                videoControlLayout.setLayoutParams(videoControlParams);
                controlBar.setVisibility(View.VISIBLE);
                setFullscreenFlags(false);
                videoControlLayout.setVisibility(View.VISIBLE);
                lockButton.setVisibility(View.VISIBLE);
                rotateButton.setVisibility(View.VISIBLE);
                controlsVisible = true;
                break;
        }
    }

    /**
     * Hides parts of the overlay. State 1 hides the controls and rotate button and returns to full
     * screen. State 2 closes only the effect panel and its preset popup. State 3 hides the locked
     * form: the lock button, title bar and controls. State 0, or any other value, hides
     * everything. The hide message uses 0.
     */
    private void applyPanelState(int state) {
        switch (state) {
            case 1:
                videoControlLayout.setVisibility(View.GONE);
                // INVISIBLE keeps the title bar's space in the layout, while the control row is
                // set to GONE.
                controlBar.setVisibility(View.INVISIBLE);
                setFullscreenFlags(true);
                rotateButton.setVisibility(View.GONE);
                controlsVisible = false;
                break;
            case 2:
                if (effectPanel.getVisibility() == View.VISIBLE) {
                    effectPanel.setVisibility(View.GONE);
                    // presetPopup stays null until showPresetMenu first runs, so it is checked
                    // before being dismissed.
                    if (presetPopup != null) {
                        if (presetPopup.isShowing()) {
                            presetPopup.dismiss();
                        }
                    }
                    effectPanelVisible = false;
                }
                break;
            case 3:
                lockButton.setVisibility(View.GONE);
                controlBar.setVisibility(View.INVISIBLE);
                setFullscreenFlags(true);
                videoControlLayout.setVisibility(View.GONE);
                break;
            case 0:
            default:
                videoControlLayout.setVisibility(View.GONE);
                controlBar.setVisibility(View.INVISIBLE);
                setFullscreenFlags(true);
                rotateButton.setVisibility(View.GONE);
                controlsVisible = false;
                if (effectPanel.getVisibility() == View.VISIBLE) {
                    effectPanel.setVisibility(View.GONE);
                    if (presetPopup != null) {
                        if (presetPopup.isShowing()) {
                            presetPopup.dismiss();
                        }
                    }
                    effectPanelVisible = false;
                }
                lockButton.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Binds views and attaches every listener for playback, controls and media events. onCreate
     * calls it once, after setContentView, which the findViewById calls need. It also sets the
     * video source when the intent carries a videoPath extra.
     */
    private void initViews() {
        inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        Log.d("OnCreate", getIntent().toString());
        effectPanel = (LinearLayout) findViewById(R.id.sound_effect_layout);
        controlBar = (RelativeLayout) findViewById(R.id.videoview_bar);
        // -1 marks the status bar height as unknown until the lookup below succeeds.
        statusBarHeight = -1;

        try {
            // Reads the status_bar_height dimension id from the platform's internal R class
            // through reflection, then converts it to pixels. Any exception leaves -1, and the 50
            // px fallback below is used.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (statusBarHeight <= 0)
            statusBarHeight = 50;
        contentLayout = (LinearLayout) findViewById(R.id.content_layout);
        videoControlLayout = (LinearLayout) findViewById(R.id.video_control_layout);
        durationText = (TextView) findViewById(R.id.duration);
        playedText = (TextView) findViewById(R.id.has_played);
        infoPopup = new PopupWindow(popupContentView);
        fileNameText = (TextView) findViewById(R.id.mediacontroller_file_name);
        moreButton = (ImageView) findViewById(R.id.more);
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        backButton = findViewById(R.id.back);
        volumeBrightnessPanel = findViewById(R.id.operation_volume_brightness);
        seekTimePanel = findViewById(R.id.seedtime_layout);
        operationIcon = (ImageView) findViewById(R.id.operation_bg);
        operationPercent = (ImageView) findViewById(R.id.operation_percent);
        seekTimeText = (TextView) findViewById(R.id.seedtime);
        seekDeltaText = (TextView) findViewById(R.id.addtime);

        // An absent or empty fileName extra shows the app name as the title instead.
        String fileName = getIntent().getStringExtra("fileName");
        if (fileName != null && !fileName.equals("")) {
            fileNameText.setText(fileName);
        } else {
            fileNameText.setText(getString(R.string.app_name));
        }

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // 音量管理器
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // 音量最大值
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // 顯示或隱藏控制條的按鈕
        scaleButton = (ImageView) findViewById(R.id.button1);
        lockButton = (ImageView) findViewById(R.id.lock_btn);
        effectButton = (ImageView) findViewById(R.id.effect_button);
        playButton = (ImageView) findViewById(R.id.button3);
        nextButton = (ImageView) findViewById(R.id.button2);
        prevButton = (ImageView) findViewById(R.id.pre_btn);
        rotateButton = (ImageView) findViewById(R.id.rotate_btn);
        // 播放控件
        videoView = (VideoView) findViewById(R.id.vv);
        // 音效按鈕
        effectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 點擊音效按鈕後顯示音效面板
                // 並將控制欄超時退出時間延遲到8000毫秒
                cancelHide();
                showEffectPanel();
                // Once showEffectPanel has put the panel up, states 1 and 3 hide the controls,
                // title bar, rotate and lock buttons, so only the panel stays on screen.
                applyPanelState(1);
                applyPanelState(3);
                scheduleHideDelayed(LONG_DELAY_TIME);
            }
        });

        // 遭遇錯誤的監聽事件
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // 遭遇錯誤時彈出對話框，告知用戶無法播放，然後退出
                videoView.stopPlayback();
                String title = getResources().getString(R.string.errortitle);
                String message = getResources().getString(R.string.errorcontext);
                String btnText = getResources().getString(R.string.ok);
                // The dialog cannot be cancelled, so the only way out is OK, which stops playback
                // and closes the activity.
                AlertDialog.Builder builder = new AlertDialog.Builder(VideoPlayerActivity.this).setTitle(title).setMessage(message).setPositiveButton(btnText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        videoView.stopPlayback();
                        finish();
                    }
                }).setCancelable(false);
                builder.show();
                // Returning false says this listener left the error unhandled, but VideoView
                // reports every error to MediaPlayer as handled, so no completion call follows.
                return false;
            }
        });

        // 從內部播放器啟動時，通過intent將文件路徑傳入，記錄下來
        String videoPathFromIntent = getIntent().getStringExtra("videoPath");
        // A videoPath extra is parsed as a URI and set as the source here. hasVideoPath then stops
        // onCreate from setting a source again.
        if (videoPathFromIntent != null) {
            videoView.setVideoURI(Uri.parse(videoPathFromIntent));
            hasVideoPath = true;
            // The pause icon is shown ahead of time, because the prepared listener starts playback
            // on its own.
            playButton.setImageResource(R.drawable.control_pause_selector);
        } else {
            playButton.setImageResource(R.drawable.control_play_selector);
        }

        // re-apply the current scale mode whenever the video size changes
        videoView.setMySizeChangeLinstener(new VideoView.SizeChangeListener() {
            @Override
            public void onSizeChanged() {
                // Keeps the chosen scale when the video's size becomes known or changes, for
                // example after a new file is loaded.
                setVideoScale(scaleMode);
            }
        });
        // LOCK button
        lockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Locking hides the back, more and rotate buttons, disables the progress bar and
                // hides the overlay, with a hide posted after 500 ms. Unlocking restores those
                // views, shows the full overlay and queues the normal 3000 ms hide.
                isLocked = !isLocked;
                cancelHide();
                if (isLocked) {
                    lockButton.setImageResource(R.drawable.mediacontroller_unlock_on);
                    backButton.setVisibility(View.GONE);
                    moreButton.setVisibility(View.GONE);
                    rotateButton.setVisibility(View.GONE);
                    // With the back button gone, the title gets 5 dp of left padding so it does
                    // not touch the screen edge.
                    int margin = ScreenUtils.dpToPx(VideoPlayerActivity.this, 5.0f);
                    fileNameText.setPadding(margin, 0, 0, 0);
                    progressBar.setEnabled(false);
                    applyPanelState(1);
                    scheduleHideDelayed(500);
                } else {
                    applyOverlayState(1);
                    backButton.setVisibility(View.VISIBLE);
                    rotateButton.setVisibility(View.VISIBLE);
                    fileNameText.setPadding(0, 0, 0, 0);
                    progressBar.setEnabled(true);
                    lockButton.setImageResource(R.drawable.mediacontroller_unlock);
                    scheduleHide();
                }
            }
        });
        // 設置視頻顯示大小
        scaleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancels the previous toast, so quick taps replace the mode name instead of
                // queuing several toasts.
                if (currentToast != null) {
                    currentToast.cancel();
                    currentToast = null;
                }
                // Each tap moves to the next mode in the cycle and names it in a toast. A mode
                // outside the four leaves the scale unchanged.
                switch (scaleMode) {
                    case SCALE_DEFAULT:
                        setVideoScale(SCALE_STETCH);
                        currentToast = Toast.makeText(VideoPlayerActivity.this, getString(R.string.stretch_to_screen), Toast.LENGTH_SHORT);
                        currentToast.show();
                        break;
                    case SCALE_STETCH:
                        setVideoScale(SCALE_ORIGIN);
                        currentToast = Toast.makeText(VideoPlayerActivity.this, getString(R.string.original_screen), Toast.LENGTH_SHORT);
                        currentToast.show();
                        break;
                    case SCALE_ORIGIN:
                        setVideoScale(SCALE_CROP);
                        currentToast = Toast.makeText(VideoPlayerActivity.this, getString(R.string.crop_screen), Toast.LENGTH_SHORT);
                        currentToast.show();
                        break;
                    case SCALE_CROP:
                        setVideoScale(SCALE_DEFAULT);
                        currentToast = Toast.makeText(VideoPlayerActivity.this, getString(R.string.fit_to_screen), Toast.LENGTH_SHORT);
                        currentToast.show();
                        break;
                    default:
                        break;
                }
                cancelHide();
                scheduleHide();
            }
        });

        // rotate landscape and portrait
        rotateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Remembers the position, sets the same URI again and seeks back, so the reloaded
                // video carries on from the same point. A stretch mode falls back to default
                // before the reload.
                cancelHide();
                isNewVideo = !isNewVideo;
                if (scaleMode == SCALE_STETCH) {
                    scaleMode = SCALE_DEFAULT;
                }
                int currentPosition = videoView.getCurrentPosition();
                videoView.setVideoURI(videoView.getVideoURI());
                videoView.seekTo(currentPosition);
                scheduleHide();
                if (adLayout != null) {
                    if (adLayout.getVisibility() == View.VISIBLE) {
                        adLayout.setVisibility(View.GONE);
                    }
                }
            }
        });

        // prev
        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelHide();
                // Steps the shared index back and wraps around. For example, with four videos,
                // index 0 becomes 3. A null list only shows a toast.
                if (VideoLibraryActivity.videoList != null) {
                    VideoLibraryActivity.spareCounter--;
                    if (VideoLibraryActivity.spareCounter < 0) {
                        VideoLibraryActivity.spareCounter = VideoLibraryActivity.videoList.size() - 1;
                    }
                    isNewVideo = true;
                    videoView.setVideoPath(VideoLibraryActivity.videoList.get(VideoLibraryActivity.spareCounter).getPath());
                    // Stretch falls back to default when another file loads, and the next size
                    // change applies that mode.
                    if (scaleMode == SCALE_STETCH) {
                        scaleMode = SCALE_DEFAULT;
                    }
                } else {
                    Toast.makeText(VideoPlayerActivity.this, "No pre video to play", Toast.LENGTH_SHORT).show();
                }
                scheduleHide();
            }
        });

        // next
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelHide();
                if (VideoLibraryActivity.videoList != null) {
                    // Steps the shared index forward and wraps from the last entry back to 0. For
                    // example, with four videos, index 3 becomes 0.
                    VideoLibraryActivity.spareCounter++;
                    if (VideoLibraryActivity.spareCounter >= VideoLibraryActivity.videoList.size()) {
                        VideoLibraryActivity.spareCounter = 0;
                    }
                    isNewVideo = true;
                    videoView.setVideoPath(VideoLibraryActivity.videoList.get(VideoLibraryActivity.spareCounter).getPath());
                    if (scaleMode == SCALE_STETCH) {
                        scaleMode = SCALE_DEFAULT;
                    }
                } else {
                    Toast.makeText(VideoPlayerActivity.this, "No next video to play", Toast.LENGTH_SHORT).show();
                }
                scheduleHide();
            }
        });

        // play or pause
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelHide();
                // isPaused is flipped after either branch, so it describes the action just taken.
                // Resuming queues a hide and hides the ad. Pausing leaves the controls up and
                // shows the ad container if it exists.
                if (isPaused) {
                    videoView.start();
                    playButton.setImageResource(R.drawable.control_pause_selector);
                    scheduleHide();
                    if (adLayout != null) {
                        if (adLayout.getVisibility() == View.VISIBLE) {
                            adLayout.setVisibility(View.GONE);
                        }
                    }
                } else {
                    videoView.pause();
                    playButton.setImageResource(R.drawable.control_play_selector);
                    adLoaded = (adLayout != null);
                    if (adLoaded) {
                        adLayout.setVisibility(View.VISIBLE);
                    }
                }
                isPaused = !isPaused;
            }
        });
        // 進度條控制
        progressBar = (SeekBar) findViewById(R.id.seekbar);
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Releasing the thumb seeks to its value, which is in ms because the bar's maximum
                // is the duration. It also re-queues the 3000 ms hide that onStartTrackingTouch
                // removed.
                uiHandler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLS, MSG_HIDE_CONTROLS_DELAY);
                videoView.seekTo(seekBar.getProgress());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Removes queued hides, so the controls stay up while the user drags the thumb.
                uiHandler.removeMessages(MSG_HIDE_CONTROLS);
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }
        });
        // Caches the display size for the stretch mode before any scaling runs.
        readScreenSize();
        // 初始化手勢控制器
        gestureDetector = new GestureDetector(this, new VideoGestureListener());
        // 視頻准備、播放、結束監聽事件
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // If the controls were showing when a file finished preparing, a locked player
                // whose lock row is visible hides that row again.
                if (controlsVisible) {
                    cancelHide();
                    if (isLocked) {
                        if (lockButton.getVisibility() == View.VISIBLE) {
                            applyPanelState(3);
                        }
                    }
                }
                // Sets the progress bar's maximum to the duration in ms, so bar values are play
                // positions and seeking can use them directly.
                int d = videoView.getDuration();
                progressBar.setMax(d);
                d /= 1000;
                int seconds, minutes, hours;
                // Same split as the progress tick. For example, a duration of 754 s shows as
                // 12:34, and 3725 s as 01:02:05.
                hours = d / (60 * 60);
                minutes = d / 60;
                seconds = d % 60;
                minutes %= 60;
                if (hours > 0) {
                    durationText.setText(String.format("%02d:%02d:%02d", hours, minutes, seconds));
                } else {
                    durationText.setText(String.format("%02d:%02d", minutes, seconds));
                }

                // Playback starts as soon as preparation ends, and the progress tick begins here.
                videoView.start();
                isPaused = false;
                playButton.setImageResource(R.drawable.control_pause_selector);
                scheduleHide();
                uiHandler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Closes the effect panel and its popup before deciding what plays next.
                if (effectPanel.getVisibility() == View.VISIBLE) {
                    effectPanel.setVisibility(View.GONE);
                    if (presetPopup != null) {
                        if (presetPopup.isShowing()) {
                            presetPopup.dismiss();
                        }
                    }
                }
                // Advances the shared index. While entries remain it loads the next one. After the
                // last entry it saves that entry and the position, resets the index and closes.
                if (VideoLibraryActivity.videoList != null) {
                    VideoLibraryActivity.spareCounter = VideoLibraryActivity.spareCounter + 1;
                    if (VideoLibraryActivity.spareCounter < VideoLibraryActivity.videoList.size()) {
                        isNewVideo = true;
                        videoView.setVideoPath(VideoLibraryActivity.videoList.get(VideoLibraryActivity.spareCounter).getPath());
                        // if the ad is showing, hide it
                        if (adLayout != null) {
                            if (adLayout.getVisibility() == View.VISIBLE) {
                                adLayout.setVisibility(View.GONE);
                            }
                        }
                        if (scaleMode == SCALE_STETCH) {
                            scaleMode = SCALE_DEFAULT;
                        }
                        if (effectPanel.getVisibility() == View.VISIBLE) {
                            effectPanel.setVisibility(View.GONE);
                            if (presetPopup != null) {
                                if (presetPopup.isShowing()) {
                                    presetPopup.dismiss();
                                }
                            }
                        }
                    } else {
                        prefsEditor = prefs.edit();
                        // The index now equals the list size, so the finished entry is at
                        // spareCounter - 1. For example, with four videos the counter is 4 and
                        // entry 3 is saved.
                        prefsEditor.putString("historyPath", VideoLibraryActivity.videoList.get(VideoLibraryActivity.spareCounter - 1).getPath());
                        prefsEditor.putString("fileName", VideoLibraryActivity.videoList.get(VideoLibraryActivity.spareCounter - 1).getDisplayName());
                        long p = videoView.getCurrentPosition();
                        prefsEditor.putLong("historySeek", p);
                        prefsEditor.commit();
                        // Resets the shared index, so a later run through the list starts at the
                        // first entry.
                        VideoLibraryActivity.spareCounter = 0;
                        finish();
                    }
                } else {
                    // Without a list, only the position is saved before closing.
                    prefsEditor = prefs.edit();
                    long p = videoView.getCurrentPosition();
                    prefsEditor.putLong("historySeek", p);
                    prefsEditor.commit();
                    finish();
                }
            }
        });
    }

    /**
     * Records the mode and lays the video out for it. Default fits the whole frame inside the
     * screen at the video's aspect ratio. Crop fills the screen at that ratio, so one side runs
     * past the screen. Stretch fills the screen whatever the ratio, and origin uses the video's
     * own pixel size. The screen size includes the navigation bar on its side: width in landscape,
     * height in portrait.
     */
    private void setVideoScale(int mode) {
        Log.e("helloooo", "setVideoScale");
        scaleMode = mode;
        int videoW = videoView.getVideoWidth();
        int videoH = videoView.getVideoHeight();

        switch (mode) {
            case SCALE_DEFAULT:
                if (isLandscape) {
                    int screenW = ScreenUtils.getScreenWidth(this) + ScreenUtils.getNavigationBarWidth(this);
                    int screenH = ScreenUtils.getScreenHeight(this);
                    // If the video size is not known yet (either side is 0), the full screen size
                    // is used unchanged.
                    if (videoW > 0 && videoH > 0) {
                        // Compares aspect ratios by cross-multiplying. A video wider than the
                        // screen keeps the screen width and gets a smaller height. For example,
                        // 2000x800 on 1920x1080 gives 2,160,000 > 1,536,000, so the height becomes
                        // 1920 * 800 / 2000 = 768.
                        if (videoW * screenH > screenW * videoH) {
                            screenH = screenW * videoH / videoW;
                        } else if (videoW * screenH < screenW * videoH) {
                            screenW = screenH * videoW / videoH;
                        }
                    }
                    videoView.layoutVideo(screenW, screenH);
                } else {
                    int screenW = ScreenUtils.getScreenWidth(this);
                    int screenH = ScreenUtils.getScreenHeight(this) + ScreenUtils.getNavigationBarHeight(this);
                    if (videoW > 0 && videoH > 0) {
                        if (videoW * screenH > screenW * videoH) {
                            screenH = screenW * videoH / videoW;
                        } else if (videoW * screenH < screenW * videoH) {
                            screenW = screenH * videoW / videoH;
                        }
                    }
                    videoView.layoutVideo(screenW, screenH);
                }
                scaleButton.setImageResource(R.drawable.screen_fit);
                break;
            case SCALE_STETCH:
                if (isLandscape) {
                    // Stretch uses the cached display size from readScreenSize, not a fresh
                    // ScreenUtils query.
                    int screenW = screenWidth + ScreenUtils.getNavigationBarWidth(this);
                    int screenH = screenHeight;
                    videoView.layoutVideo(screenW, screenH);
                } else {
                    int screenW = screenWidth;
                    int screenH = screenHeight + ScreenUtils.getNavigationBarHeight(this);
                    videoView.layoutVideo(screenW, screenH);
                }
                scaleButton.setImageResource(R.drawable.screen_stetch);
                break;
            case SCALE_ORIGIN:
                // Uses the video's pixel size as it is, so a large video can be bigger than the
                // screen and a small one leaves borders.
                videoView.layoutVideo(videoW, videoH);
                scaleButton.setImageResource(R.drawable.screen_original);
                break;
            case SCALE_CROP:
                if (isLandscape) {
                    int screenW = ScreenUtils.getScreenWidth(this) + ScreenUtils.getNavigationBarWidth(this);
                    int screenH = ScreenUtils.getScreenHeight(this);
                    if (videoW > 0 && videoH > 0) {
                        // The comparisons are reversed from the default mode, so the side that
                        // would leave a gap is enlarged. For example, 1000x1000 on 1920x1080
                        // becomes 1920x1920 and runs past the screen vertically.
                        if (videoW * screenH < screenW * videoH) {
                            screenH = screenW * videoH / videoW;
                        } else if (videoW * screenH > screenW * videoH) {
                            screenW = screenH * videoW / videoH;
                        }
                    }
                    videoView.layoutVideo(screenW, screenH);
                } else {
                    int screenW = ScreenUtils.getScreenWidth(this);
                    int screenH = ScreenUtils.getScreenHeight(this) + ScreenUtils.getNavigationBarHeight(this);
                    if (videoW > 0 && videoH > 0) {
                        if (videoW * screenH < screenW * videoH) {
                            screenH = screenW * videoH / videoW;
                        } else if (videoW * screenH > screenW * videoH) {
                            screenW = screenH * videoW / videoH;
                        }
                    }
                    videoView.layoutVideo(screenW, screenH);
                }
                scaleButton.setImageResource(R.drawable.screen_crop);
                break;
            default:
                break;

        }
    }

    /**
     * Builds the effect panel fresh on each call from the landscape or portrait layout. It
     * connects every control to the VideoView's audio effects, loads their current values from the
     * VideoView, and shows the panel in place of the controls. The band sliders run from 0 to max
     * minus min, so slider progress plus the VideoView's minimum EQ level gives the band level.
     */
    private void showEffectPanel() {
        if (adLayout != null) {
            if (adLayout.getVisibility() == View.VISIBLE) {
                adLayout.setVisibility(View.GONE);
            }
        }
        cancelHide();
        if (isLandscape) {
            effectLayout = (LinearLayout) inflater.inflate(R.layout.video_effect_layout2, null);
        } else {
            effectLayout = (LinearLayout) inflater.inflate(R.layout.video_effect_layout, null);
        }

        // Clears the earlier inflation, so the panel holds only one copy of the layout and all
        // fields point at the new views.
        effectPanel.removeAllViews();
        effectPanel.addView(effectLayout);
        reverbText = (TextView) effectLayout.findViewById(R.id.presetreverb);
        presetText = (TextView) effectLayout.findViewById(R.id.preset);
        arcBassBar = (ArcProgressBar) effectLayout.findViewById(R.id.arc_bass_view);
        arc3dBar = (ArcProgressBar) effectLayout.findViewById(R.id.arc_3d_view);
        bassValueText = (TextView) effectLayout.findViewById(R.id.bass_value_tv);
        value3dText = (TextView) effectLayout.findViewById(R.id.the_3d_value_tv);

        // Chooses the knob image from the arc's enabled state, so a disabled arc looks closed.
        arcBassBar.setImageResources(R.drawable.eq_bg_circle_on_close, arcBassBar.isEnabled() ? R.drawable.eq_button_adjust : R.drawable.eq_button_adjust_close);
        arc3dBar.setImageResources(R.drawable.eq_bg_circle_on_close, arc3dBar.isEnabled() ? R.drawable.eq_button_adjust : R.drawable.eq_button_adjust_close);

        eqBand1 = (MySeekBar) effectLayout.findViewById(R.id.bar1);
        eqBand2 = (MySeekBar) effectLayout.findViewById(R.id.bar2);
        eqBand3 = (MySeekBar) effectLayout.findViewById(R.id.bar3);
        eqBand4 = (MySeekBar) effectLayout.findViewById(R.id.bar4);
        eqBand5 = (MySeekBar) effectLayout.findViewById(R.id.bar5);
        // 音效開關
        effectToggleButton = (ImageView) effectLayout.findViewById(R.id.effect_button);
        // 全局增益
        volumeBar = (MySeekBar) effectLayout.findViewById(R.id.barVulume);
        panSeekBar = (SeekBar) effectLayout.findViewById(R.id.panseekBar);
        effectToggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelHide();
                // ison is the state before the click. The effect flag is inverted, and the
                // controls are enabled or disabled to match the new state.
                boolean ison = videoView.get_effect_on();
                if (videoView != null) {
                    videoView.setSoundEffectEnabled(!ison);
                    videoView.setEffect_on(!ison);
                }

                if (!ison) {
                    effectToggleButton.setImageResource(R.drawable.video_eq_on);
                    panSeekBar.setEnabled(true);
                    arcBassBar.setEnable(true);
                    arc3dBar.setEnable(true);
                    arcBassBar.setImageResources(R.drawable.eq_bg_circle_on_close, arcBassBar.isEnabled() ? R.drawable.eq_button_adjust : R.drawable.eq_button_adjust_close);
                    arc3dBar.setImageResources(R.drawable.eq_bg_circle_on_close, arc3dBar.isEnabled() ? R.drawable.eq_button_adjust : R.drawable.eq_button_adjust_close);
                    volumeBar.setEnabled(true);
                    eqBand1.setEnabled(true);
                    eqBand2.setEnabled(true);
                    eqBand3.setEnabled(true);
                    eqBand4.setEnabled(true);
                    eqBand5.setEnabled(true);
                    reverbText.setEnabled(true);
                    presetText.setEnabled(true);
                } else {
                    effectToggleButton.setImageResource(R.drawable.video_eq_off);
                    reverbText.setEnabled(false);
                    presetText.setEnabled(false);
                    panSeekBar.setEnabled(false);
                    arcBassBar.setEnable(false);
                    arc3dBar.setEnable(false);
                    arcBassBar.setImageResources(R.drawable.eq_bg_circle_on_close, arcBassBar.isEnabled() ? R.drawable.eq_button_adjust : R.drawable.eq_button_adjust_close);
                    arc3dBar.setImageResources(R.drawable.eq_bg_circle_on_close, arc3dBar.isEnabled() ? R.drawable.eq_button_adjust : R.drawable.eq_button_adjust_close);
                    volumeBar.setEnabled(false);
                    eqBand1.setEnabled(false);
                    eqBand2.setEnabled(false);
                    eqBand3.setEnabled(false);
                    eqBand4.setEnabled(false);
                    eqBand5.setEnabled(false);
                }
                scheduleHideDelayed(LONG_DELAY_TIME);
            }
        });
        // Pan slider from 0 to 100. Each change sets the pan and passes the current volume so it
        // stays the same.
        panSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                scheduleHideDelayed(LONG_DELAY_TIME);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (videoView != null) {
                    videoView.setVolumePan(progress, videoView.getVolume());
                }
                cancelHide();
                scheduleHideDelayed(LONG_DELAY_TIME);
            }
        });
        // Rebuilds the preset popup from the current PresetDao contents and shows it below the
        // label. If the popup is already showing, it is dismissed instead.
        presetText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelHide();
                showPresetMenu();
                if (presetPopup.isShowing()) {
                    presetPopup.dismiss();
                } else {
                    presetPopup.showAsDropDown(v, 0, 0);
                }
                scheduleHideDelayed(LONG_DELAY_TIME);
            }
        });
        // Reverb chooser. The dialog's item index maps in order to the PresetReverb values from
        // none to plate, and the chosen item's text becomes the label.
        reverbText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String[] items = getResources().getStringArray(R.array.preset_reverb_valune);
                AlertDialog.Builder builder = new AlertDialog.Builder(VideoPlayerActivity.this);
                builder.setTitle(R.string.reverb);
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                videoView.setReverb(PresetReverb.PRESET_NONE);
                                break;
                            case 1:
                                videoView.setReverb(PresetReverb.PRESET_SMALLROOM);
                                break;
                            case 2:
                                videoView.setReverb(PresetReverb.PRESET_MEDIUMROOM);
                                break;
                            case 3:
                                videoView.setReverb(PresetReverb.PRESET_LARGEROOM);
                                break;
                            case 4:
                                videoView.setReverb(PresetReverb.PRESET_MEDIUMHALL);
                                break;
                            case 5:
                                videoView.setReverb(PresetReverb.PRESET_LARGEHALL);
                                break;
                            case 6:
                                videoView.setReverb(PresetReverb.PRESET_PLATE);
                                break;
                            default:
                                break;
                        }
                        reverbText.setText(items[which]);
                        cancelHide();
                        scheduleHideDelayed(LONG_DELAY_TIME);
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
                cancelHide();
                scheduleHideDelayed(LONG_DELAY_TIME);
            }
        });
        // Attaches one listener to each of the five band sliders. barIndex is captured as final,
        // so each listener sets its own band, 0 to 4.
        SeekBar[] bars = { eqBand1, eqBand2, eqBand3, eqBand4, eqBand5 };
        for (int i = 0; i < 5; i++) {
            final int barIndex = i;
            bars[i].setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    scheduleHideDelayed(LONG_DELAY_TIME);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Converts progress back to a band level. For example, a minimum of -1500 and
                    // progress 900 set the band to -600. Progress 0 leaves the band unchanged.
                    if (videoView != null) {
                        if (progress != 0)
                            videoView.setBandLevel(barIndex, videoView.get_minEQLevel() + progress);
                    }
                    // Moving a slider by hand relabels the preset as user and lets the save button
                    // appear. Preset loading turns this off through isApplyingPreset.
                    if (!isApplyingPreset) {
                        presetText.setText(R.string.user);
                        presetName = getResources().getString(R.string.user);
                        isUserPreset = true;
                    }
                    cancelHide();
                    scheduleHideDelayed(LONG_DELAY_TIME);
                }
            });
        }
        // The arc reports a percent, and the VideoView takes ten times that. For example, 50%
        // sends 500. The loading code below divides by 10 to get the percent back.
        arcBassBar.setOnPercentChangeListener(new ArcProgressBar.OnPercentChangeListener() {
            @Override
            public void onPercentChanged(int progress) {
                if (videoView != null) {
                    videoView.setBassLevel((progress * 10));
                    bassValueText.setText(String.valueOf(progress) + "%");
                }
                cancelHide();
                scheduleHideDelayed(LONG_DELAY_TIME);
            }
        });

        arc3dBar.setOnPercentChangeListener(new ArcProgressBar.OnPercentChangeListener() {
            @Override
            public void onPercentChanged(int progress) {
                if (videoView != null) {
                    videoView.setVirtualizerLevel((progress * 10));
                    value3dText.setText(String.valueOf(progress) + "%");
                }
                cancelHide();
                scheduleHideDelayed(LONG_DELAY_TIME);
            }
        });

        volumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                scheduleHideDelayed(LONG_DELAY_TIME);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Volume slider from 0 to 100. It keeps the current pan. Progress 0 sends nothing.
                if (videoView != null) {
                    if (progress != 0)
                        videoView.setVolumePan(videoView.getPan(), progress);
                }
                cancelHide();
                scheduleHideDelayed(LONG_DELAY_TIME);
            }
        });

        // Sizes the panel by window-relative margins: in landscape, 1/8 of the width at each side
        // and 1/10 of the height at top and bottom. For example, a 1920x1080 window gives 240 and
        // 108. Portrait uses 1/10 and 1/6, so 1080x1920 gives 108 and 320.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) effectPanel.getLayoutParams();
        if (isLandscape) {
            int leftMargin = getWindow().getDecorView().getWidth() / 8;
            int topMargin = getWindow().getDecorView().getHeight() / 10;
            params.setMargins(leftMargin, topMargin, leftMargin, topMargin);
        } else {
            int leftMargin = getWindow().getDecorView().getWidth() / 10;
            int topMargin = getWindow().getDecorView().getHeight() / 6;
            params.setMargins(leftMargin, topMargin, leftMargin, topMargin);
        }
        effectPanel.setLayoutParams(params);
        // Consumes every touch on the panel, so taps on its empty areas do not reach the
        // activity's gesture detector and close the panel.
        effectPanel.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // The arcs take the raw levels, and the labels show them divided by 10 as percents. For
        // example, a bass level of 500 shows 50%.
        arcBassBar.setValue(videoView.getBassLevel());
        arc3dBar.setValue(videoView.getVirtualizerLevel());
        bassValueText.setText(String.valueOf(videoView.getBassLevel() / 10) + "%");
        value3dText.setText(String.valueOf(videoView.getVirtualizerLevel() / 10) + "%");

        // Slider range is the span of band levels. For example, -1500..1500 gives a maximum of
        // 3000, and each progress is the band level minus the minimum.
        int maxEQLevel = videoView.get_maxEQLevel() - videoView.get_minEQLevel();
        eqBand1.setMax(maxEQLevel);
        eqBand2.setMax(maxEQLevel);
        eqBand3.setMax(maxEQLevel);
        eqBand4.setMax(maxEQLevel);
        eqBand5.setMax(maxEQLevel);

        eqBand1.setProgress(videoView.getBandLevel(0) - videoView.get_minEQLevel());
        eqBand2.setProgress(videoView.getBandLevel(1) - videoView.get_minEQLevel());
        eqBand3.setProgress(videoView.getBandLevel(2) - videoView.get_minEQLevel());
        eqBand4.setProgress(videoView.getBandLevel(3) - videoView.get_minEQLevel());
        eqBand5.setProgress(videoView.getBandLevel(4) - videoView.get_minEQLevel());

        volumeBar.setMax(100);
        panSeekBar.setMax(100);
        volumeBar.setProgress(videoView.getVolume());
        panSeekBar.setProgress(videoView.getPan());

        final String[] items = getResources().getStringArray(R.array.preset_reverb_valune);
        // Reverb levels 0 to 6 pick the matching label. Any other value leaves the label as
        // inflated.
        switch (videoView.getReverbLevel()) {
            case 0:
                reverbText.setText(items[0]);
                break;
            case 1:
                reverbText.setText(items[1]);
                break;
            case 2:
                reverbText.setText(items[2]);
                break;
            case 3:
                reverbText.setText(items[3]);
                break;
            case 4:
                reverbText.setText(items[4]);
                break;
            case 5:
                reverbText.setText(items[5]);
                break;
            case 6:
                reverbText.setText(items[6]);
                break;
            default:
                break;
        }

        // Compares all five band levels with each stored preset and stops at the first match. Each
        // non-matching preset sets the label to user before the loop moves on, so the label ends
        // as the matched name or user. An empty preset list leaves the label and presetName
        // unchanged.
        for (int i = 0; i < presets.size(); i++) {
            if (videoView.getBandLevel(0) == presets.get(i).getBand1() && videoView.getBandLevel(1) == presets.get(i).getBand2() && videoView.getBandLevel(2) == presets.get(i).getBand3() && videoView.getBandLevel(3) == presets.get(i).getBand4() && videoView.getBandLevel(4) == presets.get(i).getBand5()) {
                presetText.setText(presets.get(i).getName());
                presetName = presets.get(i).getName();
                isUserPreset = false;
                break;
            } else {
                presetText.setText(R.string.user);
                presetName = getString(R.string.user);
                isUserPreset = true;
            }
        }
        // Enables or disables every effect control to match the VideoView's effect flag, in the
        // same way as the toggle button.
        if (videoView.get_effect_on()) {
            effectToggleButton.setImageResource(R.drawable.video_eq_on);
            panSeekBar.setEnabled(true);
            arcBassBar.setEnable(true);
            arc3dBar.setEnable(true);
            arcBassBar.setImageResources(R.drawable.eq_bg_circle_on_close, arcBassBar.isEnabled() ? R.drawable.eq_button_adjust : R.drawable.eq_button_adjust_close);
            arc3dBar.setImageResources(R.drawable.eq_bg_circle_on_close, arc3dBar.isEnabled() ? R.drawable.eq_button_adjust : R.drawable.eq_button_adjust_close);
            volumeBar.setEnabled(true);
            eqBand1.setEnabled(true);
            eqBand2.setEnabled(true);
            eqBand3.setEnabled(true);
            eqBand4.setEnabled(true);
            eqBand5.setEnabled(true);
            reverbText.setEnabled(true);
            presetText.setEnabled(true);
        } else {
            effectToggleButton.setImageResource(R.drawable.video_eq_off);
            reverbText.setEnabled(false);
            presetText.setEnabled(false);
            panSeekBar.setEnabled(false);
            arcBassBar.setEnable(false);
            arc3dBar.setEnable(false);

            arcBassBar.setImageResources(R.drawable.eq_bg_circle_on_close, arcBassBar.isEnabled() ? R.drawable.eq_button_adjust : R.drawable.eq_button_adjust_close);
            arc3dBar.setImageResources(R.drawable.eq_bg_circle_on_close, arc3dBar.isEnabled() ? R.drawable.eq_button_adjust : R.drawable.eq_button_adjust_close);
            volumeBar.setEnabled(false);
            eqBand1.setEnabled(false);
            eqBand2.setEnabled(false);
            eqBand3.setEnabled(false);
            eqBand4.setEnabled(false);
            eqBand5.setEnabled(false);
        }
        effectPanel.setVisibility(View.VISIBLE);
        // The flag is toggled rather than set, even though the panel is always made visible here.
        effectPanelVisible = !effectPanelVisible;

        // Hides the controls if they were showing, so the panel replaces them on screen.
        if (videoControlLayout.getVisibility() == View.VISIBLE) {
            videoControlLayout.setVisibility(View.GONE);
            controlBar.setVisibility(View.INVISIBLE);
            setFullscreenFlags(true);
            controlsVisible = false;
        }
        scheduleHideDelayed(LONG_DELAY_TIME);
    }

    /**
     * Ends a drag when the finger lifts. It clears the start values, restarts playback that a seek
     * drag paused, and hides the gesture panels. It then either hides a control row the seek had
     * shown, or queues the normal hide.
     */
    private void resetGesture() {
        startVolume = -1;
        startBrightness = -1.0f;
        if (resumeAfterScroll) {
            videoView.start();
            resumeAfterScroll = false;
        }
        gestureMode = TOUCH_NONE;
        volumeBrightnessPanel.setVisibility(View.GONE);
        seekTimePanel.setVisibility(View.GONE);
        if (seekControlsShown) {
            videoControlLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
            seekControlsShown = false;
        } else {
            scheduleHide();
        }

    }

    /**
     * Reads the current display size, here and again in onConfigurationChanged, so stretch mode
     * follows rotation.
     */
    private void readScreenSize() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenHeight = dm.heightPixels;
        screenWidth = dm.widthPixels;
    }

    /**
     * Queues the 3000 ms hide. Earlier hides are not removed, so callers that want only this
     * timing call cancelHide first.
     */
    public void scheduleHide() {
        uiHandler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLS, MSG_HIDE_CONTROLS_DELAY);
    }

    /**
     * Seeks relative to the position at the start of the drag. delta is the horizontal drag
     * divided by the window width. It is cut to whole percents, each worth SEEK_TIME ms. For
     * example, a start of 60000 and delta 0.257 give 25 * 1000 = 25000 and a target of 85000,
     * shown as 01:25 and [+00:25].
     */
    public void seekByGesture(float delta) {
        if (!isAdjusting) {
            isAdjusting = true;
            int s = SEEK_TIME;
            int deltaPosition = (int) (delta * 100) * s;
            int target = seekStartPosition + deltaPosition;
            // Clamps the target to the start and end of the video. deltaPosition is recomputed so
            // the shown change matches the clamped seek. For example, a start of 10000 dragged
            // back 30 s shows [-00:10].
            if (target < 0) {
                deltaPosition = seekStartPosition;
                target = 0;
            }
            if (target > videoView.getDuration()) {
                target = videoView.getDuration();
                deltaPosition = target - seekStartPosition;
            }
            videoView.seekTo(target);

            seekTimePanel.setVisibility(View.VISIBLE);
            target /= 1000;
            int seconds, minutes, hours;
            hours = target / (60 * 60);
            minutes = target / 60;
            seconds = target % 60;
            minutes %= 60;
            String targetTime;
            if (hours > 0) {
                targetTime = String.format("%02d:%02d:%02d", hours, minutes, seconds);
            } else {
                targetTime = String.format("%02d:%02d", minutes, seconds);
            }
            seekTimeText.setText(targetTime);
            // Turns the change back into whole seconds and drops its sign. The sign shown comes
            // from delta.
            s = deltaPosition / s;
            if (s < 0) {
                s = -s;
            }
            minutes = s / 60;
            seconds = s % 60;
            minutes %= 60;
            String detalTime = String.format("%02d:%02d", minutes, seconds);
            if (delta >= 0) {
                seekDeltaText.setText("[+" + detalTime + "]");
            } else {
                seekDeltaText.setText("[-" + detalTime + "]");
            }

            // If the control row was hidden, it is shown for the drag, and resetGesture is told to
            // hide it again. If it was already showing, queued hides are removed so it stays
            // during the drag.
            if (videoControlLayout.getVisibility() == View.GONE) {
                videoControlLayout.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.GONE);
                seekControlsShown = true;
            } else {
                cancelHide();
            }
        }
        isAdjusting = false;
    }

    /**
     * Posts a hide after delayMillis ms. It does not remove hides already queued, so callers that
     * want only the new timing call cancelHide first.
     */
    public void scheduleHideDelayed(int delayMillis) {
        uiHandler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLS, delayMillis);
    }

    /**
     * Builds system UI flags. Full screen hides the status and navigation bars. Otherwise only the
     * layout flags remain, and they keep content laid out behind the bars so the video does not
     * move when the bars appear.
     */
    public void setFullscreenFlags(boolean isFullscreen) {
        int uiOption = isFullscreen ? View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                : View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;

        // immersive sticky on API 19+, low profile on older versions
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            uiOption |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        } else {
            uiOption |= View.SYSTEM_UI_FLAG_LOW_PROFILE;
        }
        // setSystemUiVisibility exists only from API 11, so older devices rely on the window flag
        // set in onCreate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            getWindow().getDecorView().setSystemUiVisibility(uiOption);
        }
    }

    /**
     * Removes every queued hide message, whatever delay it was posted with.
     */
    public void cancelHide() {
        uiHandler.removeMessages(MSG_HIDE_CONTROLS);
    }

    /**
     * Rebuilds the preset popup. It reloads the presets from PresetDao, inflates the list and sets
     * up save, select, and long-press edit. The save button is shown only while isUserPreset is
     * set, that is, while the bands match no stored preset.
     */
    public void showPresetMenu() {
        presetPopup = null;
        presets = presetDao.getAll();
        View presetPopupContent = getLayoutInflater().inflate(R.layout.video_preset_list_layout, null);

        presetListView = (ListView) presetPopupContent.findViewById(R.id.preset_list);
        saveUserButton = (TextView) presetPopupContent.findViewById(R.id.save_user);
        if (isUserPreset) {
            saveUserButton.setVisibility(View.VISIBLE);
        } else {
            saveUserButton.setVisibility(View.GONE);
        }
        // Closes the popup and asks for a name. A non-empty name inserts a preset built from the
        // current slider positions converted back to band levels. An exception whose message
        // starts with UNIQUE is treated as a duplicate name, and the user is offered to replace
        // that stored preset's levels.
        saveUserButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presetPopup != null) {
                    if (presetPopup.isShowing()) {
                        presetPopup.dismiss();
                    }
                }
                final EditText text = new EditText(VideoPlayerActivity.this);
                DialogInterface.OnClickListener l = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                // An empty name saves nothing and shows the hint toast instead.
                                if (!text.getText().toString().equals("")) {
                                    Preset preset = new Preset();
                                    preset.setName(text.getText().toString());
                                    preset.setBand1(eqBand1.getProgress() + videoView.get_minEQLevel());
                                    preset.setBand2(eqBand2.getProgress() + videoView.get_minEQLevel());
                                    preset.setBand3(eqBand3.getProgress() + videoView.get_minEQLevel());
                                    preset.setBand4(eqBand4.getProgress() + videoView.get_minEQLevel());
                                    preset.setBand5(eqBand5.getProgress() + videoView.get_minEQLevel());
                                    try {
                                        presetDao.insert(preset);
                                        presetText.setText(text.getText().toString());
                                        presetName = text.getText().toString();
                                        isUserPreset = false;
                                        InputMethodManager iManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                        if (iManager.isActive()) {
                                            iManager.hideSoftInputFromWindow(text.getWindowToken(), 0);
                                        }
                                    } catch (Exception e) {
                                        if (e.getMessage().startsWith("UNIQUE")) {
                                            DialogInterface.OnClickListener replaceListener = new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    switch (which) {
                                                        case DialogInterface.BUTTON_POSITIVE:
                                                            Preset preset = new Preset();
                                                            preset.setName(text.getText().toString());
                                                            preset.setBand1(eqBand1.getProgress() + videoView.get_minEQLevel());
                                                            preset.setBand2(eqBand2.getProgress() + videoView.get_minEQLevel());
                                                            preset.setBand3(eqBand3.getProgress() + videoView.get_minEQLevel());
                                                            preset.setBand4(eqBand4.getProgress() + videoView.get_minEQLevel());
                                                            preset.setBand5(eqBand5.getProgress() + videoView.get_minEQLevel());
                                                            // Replacing keeps the existing name and overwrites
                                                            // its band levels through update, then shows the
                                                            // name as the active preset.
                                                            presetDao.update(preset, text.getText().toString());
                                                            presetText.setText(text.getText().toString());
                                                            presetName = text.getText().toString();
                                                            isUserPreset = false;
                                                            break;
                                                        case DialogInterface.BUTTON_NEGATIVE:
                                                            break;
                                                        default:
                                                            break;
                                                    }
                                                }
                                            };
                                            AlertDialog.Builder replaceBuilder = new AlertDialog.Builder(VideoPlayerActivity.this);
                                            replaceBuilder.setTitle(getString(R.string.replace));
                                            replaceBuilder.setPositiveButton(R.string.replace, replaceListener);
                                            replaceBuilder.setNegativeButton(R.string.cancel, replaceListener);
                                            replaceBuilder.setMessage(R.string.isHavePreset);

                                            AlertDialog replaceAlert = replaceBuilder.create();
                                            replaceAlert.show();
                                        }
                                    }

                                } else {
                                    Toast.makeText(VideoPlayerActivity.this, getString(R.string.enter_preset_name_hint), Toast.LENGTH_SHORT).show();
                                }
                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                                break;
                            default:
                                break;
                        }
                        // Hides the soft keyboard after any button, so it does not stay open over
                        // the video.
                        InputMethodManager iManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        if (iManager.isActive()) {
                            iManager.hideSoftInputFromWindow(text.getWindowToken(), 0);
                        }
                    }
                };
                AlertDialog.Builder builder = new AlertDialog.Builder(VideoPlayerActivity.this);
                builder.setTitle(getString(R.string.save_user));
                builder.setPositiveButton(R.string.save, l);
                builder.setNegativeButton(R.string.cancel, l);
                builder.setView(text);
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
                // Focuses the field and forces the keyboard open, so typing can start at once.
                text.requestFocus();
                InputMethodManager iManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                iManager.showSoftInput(text, InputMethodManager.SHOW_FORCED);
                iManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
            }
        });
        final PresetAdapter adapter = new PresetAdapter(VideoPlayerActivity.this, presets);
        presetListView.setAdapter(adapter);
        // Applies a stored preset. It sets each slider and band level and shows the preset's name.
        // isApplyingPreset stays true meanwhile, so the slider listeners do not switch the label
        // to user.
        presetListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                presetPopup.dismiss();
                isApplyingPreset = true;
                presetText.setText(presets.get(position).getName());
                presetName = presets.get(position).getName();
                isUserPreset = false;
                SeekBar[] bars = { eqBand1, eqBand2, eqBand3, eqBand4, eqBand5 };
                bars[0].setProgress(presets.get(position).getBand1() - videoView.get_minEQLevel());
                videoView.setBandLevel(0, presets.get(position).getBand1());
                bars[1].setProgress(presets.get(position).getBand2() - videoView.get_minEQLevel());
                videoView.setBandLevel(1, presets.get(position).getBand2());
                bars[2].setProgress(presets.get(position).getBand3() - videoView.get_minEQLevel());
                videoView.setBandLevel(2, presets.get(position).getBand3());
                bars[3].setProgress(presets.get(position).getBand4() - videoView.get_minEQLevel());
                videoView.setBandLevel(3, presets.get(position).getBand4());
                bars[4].setProgress(presets.get(position).getBand5() - videoView.get_minEQLevel());
                videoView.setBandLevel(4, presets.get(position).getBand5());
                adapter.notifyDataSetChanged();
                presetListView.invalidate();
                isApplyingPreset = false;
                // The bands now match a stored preset, so the save button is hidden.
                if (saveUserButton.getVisibility() == View.VISIBLE) {
                    saveUserButton.setVisibility(View.GONE);
                }
            }
        });
        // Opens an edit dialog pre-filled with the preset's name. Save renames the preset through
        // update, delete removes it, and cancel does nothing. If the label showed that preset, it
        // follows the rename or falls back to user after a delete.
        presetListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                if (presetPopup != null) {
                    if (presetPopup.isShowing()) {
                        presetPopup.dismiss();
                    }
                }
                final EditText text = new EditText(VideoPlayerActivity.this);
                text.setHint(R.string.enter_preset_name_hint);
                text.setText(presets.get(position).getName());
                text.selectAll();
                DialogInterface.OnClickListener l = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                if (!text.getText().toString().equals("")) {
                                    try {
                                        if (presetText.getText().equals(presets.get(position).getName())) {
                                            presetText.setText(text.getText().toString());
                                            presetName = text.getText().toString();
                                            isUserPreset = false;
                                        }
                                        presetDao.update(presets.get(position), text.getText().toString());
                                    } catch (Exception e) {
                                        // A duplicate name, detected by a message starting with
                                        // UNIQUE, only shows a toast. Other exceptions are
                                        // ignored.
                                        if (e.getMessage().startsWith("UNIQUE")) {
                                            Toast.makeText(VideoPlayerActivity.this, getString(R.string.isHavePreset), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                } else {
                                    Toast.makeText(VideoPlayerActivity.this, getString(R.string.enter_preset_name_hint), Toast.LENGTH_SHORT).show();
                                }
                                break;
                            case DialogInterface.BUTTON_NEUTRAL:
                                presetDao.delete(presets.get(position));
                                if (presetText.getText().equals(presets.get(position).getName())) {
                                    presetText.setText(R.string.user);
                                    presetName = getResources().getString(R.string.user);
                                    isUserPreset = true;
                                }
                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                                break;
                            default:
                                break;
                        }
                        InputMethodManager iManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        if (iManager.isActive()) {
                            iManager.hideSoftInputFromWindow(text.getWindowToken(), 0);
                        }
                    }
                };
                AlertDialog.Builder builder = new AlertDialog.Builder(VideoPlayerActivity.this);
                builder.setTitle(getString(R.string.edit));
                builder.setPositiveButton(R.string.save, l);
                builder.setNeutralButton(R.string.delete, l);
                builder.setNegativeButton(R.string.cancel, l);
                builder.setView(text);
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
                text.requestFocus();
                InputMethodManager iManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                iManager.showSoftInput(text, InputMethodManager.SHOW_FORCED);
                iManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                return false;
            }
        });

        // Popup 120 dp wide. A background drawable is set together with outside-touchable so that
        // a tap outside closes it, and focusable lets it receive keys.
        presetPopup = new PopupWindow(presetPopupContent, ScreenUtils.dpToPx(VideoPlayerActivity.this, 120.0f), ViewGroup.LayoutParams.WRAP_CONTENT);
        presetPopup.setOutsideTouchable(true);
        presetPopup.setBackgroundDrawable(new BitmapDrawable());
        presetPopup.setFocusable(true);
    }

    /**
     * When locked, back does nothing here, and onKeyUp also consumes the back key. With the effect
     * panel open, back closes the overlay. Otherwise it saves the current list entry and position,
     * then finishes.
     */
    @Override
    public void onBackPressed() {
        if (!isLocked) {
            if (effectPanel.getVisibility() == View.VISIBLE) {
                applyPanelState(0);
            } else {
                if (VideoLibraryActivity.videoList != null) {
                    prefsEditor = prefs.edit();
                    // Writes the same historyPath, fileName and historySeek keys that completion
                    // writes, under the private video_player preferences.
                    prefsEditor.putString("historyPath", VideoLibraryActivity.videoList.get(VideoLibraryActivity.spareCounter).getPath());
                    prefsEditor.putString("fileName", VideoLibraryActivity.videoList.get(VideoLibraryActivity.spareCounter).getDisplayName());
                    long p = videoView.getCurrentPosition();
                    prefsEditor.putLong("historySeek", p);
                    prefsEditor.commit();
                }
                finish();
            }
        }
    }

    /**
     * Rereads the screen size and reapplies the scale mode for the new dimensions. Controls that
     * were showing are collapsed and a fresh hide is queued.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        readScreenSize();
        setVideoScale(scaleMode);
        if (controlsVisible) {
            cancelHide();
            applyPanelState(0);
            cancelHide();
            if (isLocked) {
                if (lockButton.getVisibility() == View.VISIBLE) {
                    applyPanelState(3);
                }
            }

            scheduleHide();
        }
        Log.e("helloooo", "onconfiguration");
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Broadcasts a pause command before the player sets up.
        sendBroadcast(new Intent("cn.voilet.musicplaypro.musicservicecommand.pause"));
        // Before KitKat the immersive flags used by setFullscreenFlags do not exist, so the window
        // is made full screen through its flag instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        super.onCreate(savedInstanceState);
        setFullscreenFlags(true);
        presetDao = new PresetDao(this);
        // The presets are loaded before any effect panel can open, because showEffectPanel
        // compares the band levels against this list.
        presets = presetDao.getAll();
        setContentView(R.layout.video_playback);
        initViews();

        // Preferences are opened after initViews. The listeners read prefs only on later events,
        // and onPause and onResume run after onCreate.
        prefs = getSharedPreferences("video_player", Context.MODE_PRIVATE);
        Intent intent = getIntent();
        if (intent == null) {
            finish();
        } else {
            intentUri = intent.getData();
            // A data URI from the intent takes priority over a videoPath extra.
            if (intentUri != null) {
                videoView.setVideoURI(intentUri);
            } else {
                // Runs only when initViews did not already set a source from the videoPath extra.
                if (!hasVideoPath) {
                    videoView.setVideoPath(getIntent().getStringExtra("videoPath"));
                    if (effectPanelVisible) {
                        effectPanel.setVisibility(View.GONE);
                        if (presetPopup != null) {
                            if (presetPopup.isShowing()) {
                                presetPopup.dismiss();
                            }
                        }
                        effectPanelVisible = false;
                    }
                    setVideoScale(scaleMode);
                }
            }

            // ad mob initialization
            adView = new AdView(this);
            adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
            adView.setAdSize(AdSize.SMART_BANNER);
            adLayout = (LinearLayout) findViewById(R.id.ad_layout);

            // The banner goes inside ad_layout, and play, pause and navigation show or hide that
            // layout.
            adLayout.addView(adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);

            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    // Records that an ad has arrived.
                    adLoaded = true;
                }

            });
        }
    }

    /**
     * Removes the progress loop and queued hides so no message reaches the views after
     * destruction, then stops playback and drops the view reference.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        uiHandler.removeMessages(MSG_UPDATE_PROGRESS);
        uiHandler.removeMessages(MSG_HIDE_CONTROLS);
        if (videoView.isPlaying()) {
            videoView.stopPlayback();
        }
        videoView = null;
        isNewVideo = true;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // While locked, every key release is consumed. Back toggles the lock row: it hides the row
        // if shown, or shows it and queues a hide.
        if (isLocked) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (lockButton.getVisibility() == View.VISIBLE) {
                    cancelHide();
                    applyPanelState(3);
                } else {
                    applyOverlayState(3);
                    scheduleHide();
                }
            }
            return true;
        } else {
            return super.onKeyUp(keyCode, event);
        }

    }

    /**
     * Saves the current position to historySeek and pauses. wasPaused makes onResume restore that
     * position from preferences.
     */
    @Override
    protected void onPause() {
        super.onPause();
        prefsEditor = prefs.edit();
        long p = videoView.getCurrentPosition();
        prefsEditor.putLong("historySeek", p);
        prefsEditor.commit();
        Log.e("onPuase", p + "");
        videoView.pause();
        isPaused = true;
        wasPaused = true;
        playButton.setImageResource(R.drawable.control_play_selector);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        // Chooses the resume position. After a pause it comes from preferences. Otherwise it comes
        // from the launching intent's historySeek extra, and 0 if that is absent.
        long seek = wasPaused ? prefs.getLong("historySeek", 0) : getIntent().getLongExtra("historySeek", 0);
        videoView.seekTo((int) seek);

        cancelHide();
        // A locked player with its lock row showing hides that row on return.
        if (isLocked) {
            if (lockButton.getVisibility() == View.VISIBLE) {
                applyPanelState(3);
            }
        }

        // If the video is already playing, the pause icon is shown and a hide is queued.
        if (videoView.isPlaying()) {
            playButton.setImageResource(R.drawable.control_pause_selector);
            scheduleHide();
        }
        super.onResume();
        MobclickAgent.onResume(this);
        wasPaused = false;
    }

    /**
     * Sends touches to the gesture detector first. Only when the detector does not consume an
     * ACTION_UP does resetGesture end the drag.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (gestureDetector.onTouchEvent(event)) {
            return true;
        }
        // 處理手勢結束
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_UP:
                resetGesture();
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Turns scrolls into volume, brightness or seek drags, and single taps into overlay toggles.
     */
    class VideoGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // The first movement that qualifies picks a mode from where the drag started and its
            // direction. A vertical move over 80 px with less than 40 px sideways sets volume on
            // the right half and brightness on the left. A horizontal move over 80 px with less
            // than 40 px vertical sets seek and records the start position. Later events use the
            // distance from e1, the down event, not from the last event.
            if (!isLocked) {
                float mOldX = e1.getX(), mOldY = e1.getY();
                int newX = (int) e2.getX();
                int newY = (int) e2.getY();

                Display display = getWindowManager().getDefaultDisplay();
                int windowWidth = display.getWidth();
                int windowHeight = display.getHeight();

                if (gestureMode == TOUCH_NONE) {
                    if (mOldX > windowWidth / 2 && Math.abs(mOldY - newY) > 80 && Math.abs(mOldX - newX) < 40) {
                        gestureMode = TOUCH_VOLUME;
                    } else if (mOldX < windowWidth / 2 && Math.abs(mOldY - newY) > 80 && Math.abs(mOldX - newX) < 40) {
                        gestureMode = TOUCH_BRIGHTNESS;
                    } else if (Math.abs(mOldX - newX) > 80 && Math.abs(mOldY - newY) < 40) {
                        gestureMode = TOUCH_SEEKBAR;
                        seekStartPosition = videoView.getCurrentPosition();
                    }
                } else if (gestureMode == TOUCH_VOLUME) {
                    // Dragging up gives a positive delta. Doubling the distance over the window
                    // height means half the height covers the full range.
                    adjustVolume((mOldY - newY) * 2.0f / windowHeight);
                    gestureMode = TOUCH_VOLUME;

                } else if (gestureMode == TOUCH_BRIGHTNESS) {
                    adjustBrightness((mOldY - newY) * 2.0f / windowHeight);

                } else if (gestureMode == TOUCH_SEEKBAR) {
                    // Pauses during a seek drag and marks it, so resetGesture resumes playback
                    // only if it was playing before.
                    if (videoView.isPlaying()) {
                        videoView.pause();
                        resumeAfterScroll = true;
                    }

                    seekByGesture((newX - mOldX) / (float) windowWidth);
                }
            }
            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // A tap first closes an open effect panel. Otherwise it toggles the overlay. When
            // locked, only the lock row toggles. When unlocked, the overlay shows and a hide is
            // queued only while playing, so paused controls stay up.
            if (effectPanel.getVisibility() == View.VISIBLE) {
                effectPanel.setVisibility(View.GONE);
                if (presetPopup != null) {
                    if (presetPopup.isShowing()) {
                        presetPopup.dismiss();
                    }
                }
                effectPanelVisible = false;

            } else {
                if (!controlsVisible) {
                    cancelHide();
                    if (isLocked) {
                        if (lockButton.getVisibility() == View.VISIBLE) {
                            applyPanelState(3);
                        } else {
                            applyOverlayState(3);
                            scheduleHide();
                        }
                    } else {
                        applyOverlayState(0);
                        if (!isPaused) {
                            scheduleHide();
                        }
                    }
                } else {
                    cancelHide();
                    applyPanelState(0);
                }
            }
            return true;
        }
    }
}
