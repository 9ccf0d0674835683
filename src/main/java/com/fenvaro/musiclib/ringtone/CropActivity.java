/*
 * Drives an audio trimming screen: it loads a source file, draws its waveform with two draggable
 * markers, plays the selection and saves the cut as a ringtone, notification, alarm or contact
 * tone. onCreate reads the launch intent, builds the views and starts background loading, and
 * reloadSoundFile then sizes the markers to the decoded audio. Marker drags, waveform touches, the
 * +/- buttons and the time text fields all change startFrame and endFrame, then call updateLayout,
 * which positions the marker views and rewrites the time labels. Saving runs showSaveDialog,
 * confirmSave, saveRingtone, a background save thread, writeTagsAndScan and finally finishSaving.
 * The playback, layout and scroll fields are shared by all of these paths, and updateLayout,
 * pausePlayback and startPlayback all lock on the activity.
 */
package com.fenvaro.musiclib.ringtone;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.fenvaro.musiccutter.ringtone.MarkerView;
import com.fenvaro.musiclib.R;

import java.io.File;
import java.io.FileInputStream;
import java.lang.ref.WeakReference;
import java.text.DecimalFormat;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;

import unnamed.MediaStoreHelper;
import unnamed.SoundFile;
import unnamed.AppConfig;
import unnamed.SetStartClickListener;
import unnamed.PlaybackCompletionListener;
import unnamed.DialogCancelClickListener;
import unnamed.DialogIncrementClickListener;
import unnamed.DialogDecrementClickListener;
import unnamed.DialogResetClickListener;
import unnamed.ConfirmSaveListener;
import unnamed.CancelSaveListener;
import unnamed.DialogShowListener;
import unnamed.UpdateRunnable;
import unnamed.ProgressCancelListener;
import unnamed.LoadCallback;
import unnamed.LoadThread;
import unnamed.SaveLoadThread;
import unnamed.ThreadNamer;
import unnamed.CropTitleClickListener;
import unnamed.StartTextWatcher;
import unnamed.EndTextWatcher;
import unnamed.ToastUtil;
import unnamed.RingtoneUtils;
import unnamed.SourceTitleLoader;
import unnamed.Logger;
import unnamed.ViewTreeHelper;
import unnamed.LayoutChangeListener;
import unnamed.UiHandler;
import unnamed.RewindClickListener;
import unnamed.ForwardClickListener;
import unnamed.PlayClickListener;
import unnamed.ZoomClickListener;
import unnamed.PostSaveRunnable;
import unnamed.FocusRunnable;
import unnamed.PermissionPositiveListener;
import unnamed.PermissionNegativeListener;
import unnamed.ErrorDismissListener;
import unnamed.SaveThread;
import unnamed.ScanPostRunnable;

/**
 CropActivity：音频剪辑页面，支持波形预览、裁剪、标记拖动，设置铃声、通知和闹钟，以及导出保存、扫描媒体库和联系人铃声
 */
public class CropActivity extends AppCompatActivity implements MarkerView.MarkerListener, WaveformView.WaveformListener {
    /**
     * Read again in every onResume. Tablet layout measures each marker's distance from the right
     * edge of the waveform, while phone layout measures it from the left.
     */
    public boolean isTablet;

    public String artist;
    public WaveformView waveformView;
    public MarkerView startMarker;
    public MarkerView endMarker;
    public ImageView coverImage;
    public TextView infoText;
    public TextView durationLabel;
    public TextView titleLabel;
    public EditText startTimeInput;
    public EditText endTimeInput;

    /**
     * Screen title shown in the title bar and the song label. It is set from the launch bundle and
     * falls back to a string resource.
     */
    public String titleText;
    /**
     * Milliseconds to add to MediaPlayer.getCurrentPosition() to get the position in the whole
     * file. It is nonzero only when a byte range of the file is playing, because that player
     * reports positions relative to the start of the range.
     */
    public int playbackSeekOffset;
    /**
     * Milliseconds. Playback pauses when the absolute position reaches it.
     */
    public int playbackEndMs;
    /**
     * File suffix including the dot, such as ".m4a". It is used in the suggested name, the saved
     * file path and the MediaStore display name.
     */
    public String fileExtension;

    public ImageButton playButton;
    public ImageButton zoomInButton;
    public ImageButton setStartButton;
    public ImageButton previousButton;
    public ImageButton nextButton;
    public String newFileName;

    /**
     * Selection bounds in waveform pixels, not audio frames. Every change keeps 0 <= startFrame <=
     * endFrame <= totalFrames.
     */
    public int startFrame;
    public int endFrame;

    /**
     * When true, startPlayback feeds the player only the byte range between the seekable frame
     * offsets instead of the whole file. loadAudioFile resets it to false.
     */
    public boolean useSegmentPlayback;

    /**
     * Output type chosen in the save dialog: 0 ringtone, 1 notification, 2 alarm, 3 contact tone,
     * and -1 for none, which saves the file as plain music.
     */
    public int ringtoneType = -1;
    public String contactName;
    public String sourceId;
    public String contactId;
    public String sourceUri;
    public String filePath;
    public String savedPath;
    public boolean isPlaying;

    public MediaPlayer mediaPlayer;
    /**
     * While false, the next forced updateLayout copies startSeconds and endSeconds into the two
     * text fields and then sets the flag to true. Later forced layouts therefore leave typed text
     * alone until some marker change clears the flag again.
     */
    public boolean isTextDirty = true;
    public long startTimeMillis;
    /**
     * Reset to -1 whenever the sound file is attached. The layout code shown here never reads
     * these fields.
     */
    public int lastStartFrame;
    public int lastEndFrame;
    /**
     * Millisecond position where the current playback began. A tap during playback seeks only if
     * it lands between this position and playbackEndMs, and any other tap pauses playback.
     */
    public int playbackStartOffset;
    public long audioId = -1L;
    public boolean isLoading;
    /**
     * Right end of the waveform in pixels, taken from waveformView.maxPos(). It stays 0 until a
     * sound file is attached, and every frame clamp uses it.
     */
    public int totalFrames;
    /**
     * Measured waveform width, cached on each draw callback. Subtracting half of it centres a
     * marker or the playhead on screen.
     */
    public int waveformWidth;
    public ProgressDialog progressDialog;
    public SoundFile soundFile;
    public File audioFile;
    public DeepCropTitle titleBar;
    public String durationText = "";
    public Handler handler = new Handler();
    public double startSeconds;
    public double endSeconds;
    /**
     * Returned to the caller as the "hasCut" extra on back press.
     */
    public boolean hasSaved = false;
    /**
     * pickedView is the row that opened the contact picker. selectedLayout is the row currently
     * highlighted for the chosen type.
     */
    public View pickedView;
    public RelativeLayout selectedLayout;
    public float density;
    public String sourceTitle;
    /**
     * Written by writeTagsAndScan and later read by finishSaving as the saved file's path and its
     * duration in milliseconds.
     */
    public String outputPath;
    public int outputDuration;

    public boolean hasWindowFocus = false;

    /**
     * Static, so the offsets outlive a single activity instance. updateLayout fills
     * rightMarkerOffset with the start marker's width only while it is still 0.
     */
    public static int leftMarkerOffset;
    public static int rightMarkerOffset;

    /**
     * Marker margins in pixels, scaled once from AppConfig.density when the class loads. The start
     * marker sits below the top margin, and the end marker sits above the bottom margin of the
     * waveform.
     */
    public static final int markerTopMargin = (int) (30f * AppConfig.density);
    public static final int markerBottomMargin = (int) (15f * AppConfig.density);

    /**
     * Touch coordinates of the current waveform gesture. A tap is recognised by comparing the up Y
     * with touchDownY.
     */
    public float touchDownX = 0.0F;
    public float touchDownY = 0.0F;
    public float lastTouchX = 0.0F;
    public float lastTouchY = 0.0F;

    public int screenWidth;
    public MediaScannerConnection mediaScanner;
    /**
     * scrollPosition is the pixel drawn at the left edge of the waveform. targetScrollPosition is
     * where it should settle, and updateScrollAnimation moves the first toward the second.
     */
    public int scrollPosition;
    public int targetScrollPosition;
    /**
     * Follow-playhead state: IDLE, then START once playback is seen, then ANIMATING, which is
     * entered from outside this class. Any manual waveform drag sets it back to IDLE.
     */
    public int scrollState = SCROLL_STATE_IDLE;
    /**
     * Keeps a second delayed message from being scheduled while one is pending. It is cleared when
     * the scroll animation reaches its target.
     */
    public boolean isMessagePending = false;
    /**
     * True while a marker or the waveform is held down. setScrollOffset ignores new targets during
     * a drag, so the view doesn't jump under the finger.
     */
    public boolean isDragging;
    public float dragStartX;
    /**
     * Set during key-driven marker moves. While it is set, onWaveformDraw does not relayout just
     * because the scroll target differs.
     */
    public boolean isMarkerAdjusting;
    /**
     * Snapshot taken at touch down. Drag offsets are applied to these values rather than
     * accumulated move by move.
     */
    public int dragStartScroll;
    public int dragStartStartFrame;
    public int dragStartEndFrame;
    public long dragStartTime;
    /**
     * Handles the delayed scroll message sent from updateLayout. onDestroy sets it to null after
     * removing its callbacks.
     */
    public Handler uiHandler = new UiHandler(this);

    /**
     * Values for scrollState.
     */
    private static final int SCROLL_STATE_IDLE = 0;
    private static final int SCROLL_STATE_START = 1;
    private static final int SCROLL_STATE_ANIMATING = 2;

    /**
     * Message id scheduled 5000 ms after playback starts to follow the playhead.
     */
    private static final int MESSAGE_WHAT_1 = 1001;

    /**
     * Counts unforced layout passes with nothing moving. shouldRedraw stops invalidating the
     * waveform after six such passes in a row.
     */
    public int idleRedrawCount;

    // 获取输出目录
    public final String getOutputDirectory() {
        // mkdirs result is ignored. Only isDirectory decides whether the configured directory is
        // usable, and "/sdcard" is the fallback when it is not.
        final String directory = AppConfig.saveDirectory;
        File file = new File(directory);
        file.mkdirs();
        if (file.isDirectory()){
            return directory;
        }else {
            return "/sdcard";
        }
    }

    // 暂停音频播放
    public final synchronized void pausePlayback() {
        // Synchronized on the activity, like updateLayout and startPlayback, so a pause can't
        // interleave with a layout pass that reads the player. Passing -1 gives the waveform no
        // playhead pixel, and the play button icon is refreshed to match isPlaying.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        if (waveformView != null) {
            waveformView.setPlayback(-1);
        }
        isPlaying = false;
        updatePlayButton();
    }

    // 初始化视图
    public final void initViews() {
        // If the layout fails to inflate the activity finishes, but the code below still runs its
        // lookups.
        try {
            setContentView(R.layout.activity_crop);
        } catch (Throwable th) {
            Logger.log("", "异常##" + th.getMessage());
            finish();
        }
        density = AppConfig.density;
        titleBar = findViewById(R.id.lt_crop_title);
        coverImage = findViewById(R.id.iv_cover);
        playButton = findViewById(R.id.play);
        playButton.setOnClickListener(playClickListener);
        zoomInButton = findViewById(R.id.zoom);
        zoomInButton.setOnClickListener(zoomClickListener);
        setStartButton = findViewById(R.id.start);
        setStartButton.setOnClickListener(setStartClickListener);
        previousButton = findViewById(R.id.rewind);
        previousButton.setOnClickListener(rewindClickListener);
        nextButton = findViewById(R.id.ffwd);
        nextButton.setOnClickListener(forwardClickListener);
        titleLabel = findViewById(R.id.namesong);
        titleLabel.setText(titleText);
        updatePlayButton();
        waveformView = findViewById(R.id.waveform);
        waveformView.setListener(this);
        waveformView.setHandler(handler);
        infoText = findViewById(R.id.info);
        infoText.setText(durationText);
        // Stays 0 until a decoded sound file exists. When initViews runs before loading finishes,
        // reloadSoundFile sets the real value later.
        totalFrames = 0;
        lastStartFrame = -1;
        lastEndFrame = -1;
        if (soundFile != null) {
            waveformView.setSoundFile(soundFile);
            waveformView.applyDensity(density);
            totalFrames = waveformView.maxPos();
        }
        startMarker = findViewById(R.id.startmarker);
        startMarker.setListener(this);
        startMarker.setAlpha(255);
        startMarker.setFocusable(true);
        startMarker.setFocusableInTouchMode(true);
        endMarker = findViewById(R.id.endmarker);
        endMarker.setListener(this);
        endMarker.setAlpha(255);
        endMarker.setFocusable(true);
        endMarker.setFocusableInTouchMode(true);

        durationLabel = findViewById(R.id.duration);
        startTimeInput = findViewById(R.id.starttime);
        endTimeInput = findViewById(R.id.endtime);
        // Number input with a decimal point. The watchers take the typed seconds back into the
        // selection.
        startTimeInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        startTimeInput.addTextChangedListener(new StartTextWatcher(this));

        endTimeInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        endTimeInput.addTextChangedListener(new EndTextWatcher(this));
        // Registers a layout listener on the view tree, so marker positions can be redone once
        // views have real sizes.
        ViewTreeHelper.register(this, new LayoutChangeListener(this));
        updateTitle();
        setupTitleClick();
        // Forced, so the text fields and duration label get their first values.
        updateLayout(true);
    }

    /**
     * Stops and releases the player, then removes pending callbacks from both handlers and sets
     * them to null. MediaScanListener checks handler for null, so a scan that finishes after
     * destruction posts nothing.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying())
            {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
            uiHandler = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (waveformView != null) {
            waveformView = null;
        }
    }

    /**
     * Pauses the player without changing isPlaying.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    /**
     * Tablet detection can change between visits, so it is refreshed and the options menu is
     * rebuilt.
     */
    @Override
    public void onResume() {
        super.onResume();
        isTablet  = RingtoneUtils.isTablet();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            invalidateOptionsMenu();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        hasWindowFocus = true;
    }

    // 开始加载音频文件
    public final void loadAudioFile() {
        // Suffix extraction: "/music/song.m4a" gives ".m4a". A path with no dot makes
        // substring(-1) throw, the exception is swallowed and ".mp3" stays.
        audioFile = new File(sourceUri);
        fileExtension = ".mp3";

        try {

            fileExtension = sourceUri.substring(sourceUri.lastIndexOf('.'));
        } catch (Throwable ignored ) {}

        sourceTitle = new SourceTitleLoader(this, sourceUri).title;
        setTitle(sourceTitle);

        // Load start time and the loading flag are set before the worker threads start, so those
        // threads can read them.
        startTimeMillis = System.currentTimeMillis();
        isLoading = true;

        // A horizontal, non-cancelable progress dialog. The threads started below are expected to
        // update and dismiss it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setTitle("progress_dialog_loading");
        progressDialog.setCancelable(false);
        progressDialog.setOnCancelListener(new ProgressCancelListener(this));
        progressDialog.show();

        final LoadCallback loadCallback = new LoadCallback(this);
        // Cleared before each load, so playback starts from the whole file unless something turns
        // segment playback on again.
        useSegmentPlayback = false;
        // Two threads run in parallel: one loads the file, and the other receives loadCallback to
        // report back to the screen.
        Thread t = new LoadThread(this);
        ThreadNamer.setThreadName(t, "\u200bcom.fenvaro.musiclib.ringtone.CropActivity");
        t.start();
        t = new SaveLoadThread(this,loadCallback);
        ThreadNamer.setThreadName(t, "\u200bcom.fenvaro.musiclib.ringtone.CropActivity");
        t.start();
    }

    /**
     * Eases scrollPosition toward its target by a tenth of the gap per call, with a minimum step
     * of one pixel. A gap of 55 moves 5, a gap of 7 moves 1 and a gap of -25 moves -2. A zero gap
     * ends the animation.
     */
    public final void updateScrollAnimation() {
        int distance = targetScrollPosition - scrollPosition;
        int speed = 0;
        if (distance > 10) {
            speed = distance / 10;
        } else if (distance > 0) {
            speed = 1;
        } else if (distance < -10) {
            speed = distance / 10;
        } else if (distance < 0) {
            speed = -1;
        }
        scrollPosition += speed;
        if (speed == 0) {
            scrollState = SCROLL_STATE_IDLE;
            isMessagePending = false;
        }
    }

    // 显示保存对话框
    public final void showSaveDialog() {
        // Two cases are refused: the untouched full range (start 0, end totalFrames) and an empty
        // selection.
        if (startFrame == 0 && endFrame == totalFrames) {
            ToastUtil.show(
                    Toast.makeText(
                            getApplicationContext(),
                            R.string.tip_duration_not_change,
                            Toast.LENGTH_SHORT)
            );
            return;
        }
        if(startFrame == endFrame){
            ToastUtil.show(
                    Toast.makeText(
                            getApplicationContext(),
                            R.string.tip_duration_not_change,
                            Toast.LENGTH_SHORT)
            );
            return;
        }
        if (isPlaying) {
            pausePlayback();
        }

        // Clears any type chosen in an earlier dialog, so the new dialog starts with none
        // selected.
        ringtoneType = -1;

        LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
        View dialogView = inflater.inflate(R.layout.save_file, null);
        EditText fileNameInput = dialogView.findViewById(R.id.savefile);
        // Proposes a name that does not clash with an existing file and puts the cursor after it.
        newFileName = makeUniqueName(sourceTitle, fileExtension);
        fileNameInput.setText(newFileName);
        String name = newFileName;
        fileNameInput.setSelection(name != null ? name.length() : 0);
        fileNameInput.setFocusable(true);
        fileNameInput.setFocusableInTouchMode(true);
        fileNameInput.requestFocus();
        // The cancel, increment, decrement and reset buttons live inside the inflated view, and
        // their listeners get the activity.
        dialogView.findViewById(R.id.cancel).setOnClickListener(new DialogCancelClickListener(this));
        dialogView.findViewById(R.id.plus).setOnClickListener(new DialogIncrementClickListener(this));
        dialogView.findViewById(R.id.min).setOnClickListener(new DialogDecrementClickListener(this));
        dialogView.findViewById(R.id.clear).setOnClickListener(new DialogResetClickListener(this));

        AlertDialog alertDialog = new AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog_Alert)
                .setTitle(R.string.saving_ring)
                .setView(dialogView)
                .setPositiveButton(R.string.ok, new ConfirmSaveListener(this, fileNameInput))
                .setNegativeButton(R.string.cancel, new CancelSaveListener(this))
                .create();
        alertDialog.setOnShowListener(new DialogShowListener(this, fileNameInput));
        alertDialog.show();
    }

    // 添加结束时间
    public void addEnd(View v) {
        // Nudge buttons: addEnd and addStart add 0.1 s, while secStart and secEnd subtract it.
        nudgeEndTime(true);
    }

    // 添加开始时间
    public void addStart(View v) {
        nudgeStartTime(true);
    }

    // 分发按键事件
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Enter is always consumed. It hides the keyboard, drops focus from both time fields and
        // repairs an end marker that typing left before the start.
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER){
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (inputMethodManager.isActive()){
                inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),0);
                startTimeInput.clearFocus();
                endTimeInput.clearFocus();
            }
            // 如果结束标志在开始标志的左侧
            if (endFrame < startFrame) {
                // Snaps the end to the start, moves the end time and focus to match, and tells the
                // user why.
                endFrame = startFrame;
                scrollToEndMarker();
                endSeconds = frameToSeconds(startFrame);
                waveformView.setLineStart(false);
                endMarker.requestFocus();
                isTextDirty = false;
                updateLayout(true);
                ToastUtil.show(
                        Toast.makeText(
                                this,
                                getString(R.string.tip_set_end_marker),
                                Toast.LENGTH_LONG)
                );
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    // 处理Activity结果
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // On Android Q and above, this request code returns from a system prompt. On success the
        // save finishes with the URI kept in savedPath, and on failure nothing more happens.
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 4657){
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                return;
            }
            if (resultCode == RESULT_OK) {
                Logger.log(CropActivity.class.getSimpleName(),"授权成功");
                finishSaving(Uri.parse(savedPath));
            }else {
                Logger.log(CropActivity.class.getSimpleName(),"授权失败");
            }
            return;
        }
        // Request 101 reopens the save dialog. Result code 301 carries a contact chosen in the
        // picker. Any other OK result carries a new source URI to load, unless that URI is
        // "record".
        if (requestCode == 101) {
            showSaveDialog();
        }else if (resultCode == 301) {
            if (intent != null) {
                contactId = intent.getStringExtra("contactID");
                contactName = intent.getStringExtra("contactName");
                if (contactId != null && contactId.length() > 0) {
                    // Highlights the picker row and clears the old highlight, unless the old
                    // choice was already the contact type.
                    setChildrenSelected((RelativeLayout) pickedView, true);
                    if (ringtoneType != 3) {
                        setChildrenSelected(selectedLayout, false);
                    }
                    selectedLayout = (RelativeLayout) pickedView;
                    ringtoneType = 3;
                }
            }
        } else if (resultCode == RESULT_OK){
            sourceUri = intent.getData().toString();

            sourceId = intent.getStringExtra("id");
            if (!sourceUri.equals("record")) {
                loadAudioFile();
            }
        }
    }

    /**
     * Reports whether anything was saved, then finishes with a slide-out animation.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("hasCut", this.hasSaved);
        setResult(RESULT_OK, intent);
        finish();
        overridePendingTransition(R.anim.push_right_in, R.anim.slide_right_to_left_out);
    }

    /**
     * readIntentExtras must run before initViews, because the views read titleText. If the extras
     * are missing, only a toast appears and no views are built.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.normal_black));
        }

        isTablet = RingtoneUtils.isTablet();
        AppConfig.init(this);

        // 获取屏幕宽度
        screenWidth = RingtoneUtils.getScreenWidth(this);

        if (!readIntentExtras()) {
            ToastUtil.show(Toast.makeText(this, getString(R.string.read_file_error), Toast.LENGTH_SHORT));
        } else {
            initViews();
            if (handler != null) {
                // Starts the periodic update runnable 100 ms after the views exist.
                handler.postDelayed(updateRunnable, 100L);  
            }
            try {
                loadAudioFile();
            } catch (Exception e) {
                Logger.log("测试", "异常--" + CropActivity.class.getSimpleName() + " "+e.getMessage());
            }
        }
    }

    /**
     * Home acts like back. The save and reset items route to the same methods as the on-screen
     * controls.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }else if (item.getItemId() == R.id.save) { // 保存
            showSaveDialog();
        } else if (item.getItemId() == R.id.reset_selection) {// 清空选择
            resetSelection();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_crop, menu);
        return super.onCreateOptionsMenu(menu);
    }

    // 标记按键抬起
    @Override
    public void onKeyReleased() {
        // After key-driven marker moves end, the scroll follows again and the text fields are
        // rewritten.
        isMarkerAdjusting = false;
        isTextDirty = false;
        updateLayout(true);
    }

    // 波形绘制回调
    @Override
    public void onWaveformDraw() {
        // Keeps redrawing while the scroll is still moving toward its target (unless keys are
        // adjusting a marker) and while playing, so the playhead keeps moving.
        waveformWidth = waveformView.getMeasuredWidth();
        if (targetScrollPosition != scrollPosition && !isMarkerAdjusting) {
            updateLayout(false);
        } else if (isPlaying) {
            updateLayout(false);
        }
    }

    // 微调开始或结束时间
    public void secStart(View view) {
        // Same as addStart, but subtracts 0.1 s.
        nudgeStartTime(false);
    }

    public void secEnd(View view) {
        nudgeEndTime(false);
    }

    // 以当前播放位置设置开始或结束标志
    public void setStart(View view) {
        // setStart and setEnd place a marker at the current playback position.
        setMarkerByButton(true);
    }

    public void setEnd(View view) {
        setMarkerByButton(false);
    }

    // 重置选区
    public void resetSelection() {
        // Resets to 0-15 s, capped at the file length, and scrolls back to the start.
        isTextDirty = false;
        startFrame = waveformView.secondsToPixels(0.0);
        endFrame = waveformView.secondsToPixels(15.0);
        if (endFrame > totalFrames) {
            endFrame = totalFrames;
        }
        startSeconds = frameToSeconds(startFrame);
        endSeconds = frameToSeconds(endFrame);

        isTextDirty = false;
        targetScrollPosition = 0;
        updateLayout(true);
        ToastUtil.show(Toast.makeText(getApplicationContext(), R.string.tip_restore_selection, Toast.LENGTH_SHORT));
    }

    // 标志获得焦点
    @Override
    public void onFocus(MarkerView markerView) {
        // Changes only the scroll target for the focused marker, without a forced layout. A focus
        // runnable runs 100 ms later.
        isMarkerAdjusting = false;
        if(markerView == startMarker){
            setScrollToStartMarker();
        }else{
            setScrollToEndMarker();
        }
        handler.postDelayed(new FocusRunnable(this), 100L);
    }

    // 帧转秒
    public final double frameToSeconds(int frame) {
        // Converts to seconds rounded to one decimal. These rounded values are what the text
        // fields show.
        return roundToTenth(waveformView.pixelsToSeconds(frame));
    }

    /**
     * Clamps to 0 and to the rounded file length. With a 30.04 s file, 31.0 gives 30.0, -1.0 gives
     * 0.0 and 12.37 gives 12.4.
     */
    public final double clampSeconds(double sec) {
        if (sec < 0.0) {
            return 0.0;
        }
        double maxSec = roundToTenth(waveformView.pixelsToSeconds(totalFrames));
        if (sec > maxSec) {
            return maxSec;
        }
        return roundToTenth(sec);
    }

    /**
     * Keeps a pixel position inside 0..totalFrames.
     */
    public final int clampFrame(int pos) {
        if (pos < 0) {
            return 0;
        }
        if (pos > totalFrames) {
            return totalFrames;
        }
        return pos;
    }

    /**
     * Rounds through DecimalFormat, so 3.14159 formats as "3.1 " and parses as 3.1. When the
     * locale's separator makes parsing fail, the catch keeps one digit after the "." of the plain
     * text form, which truncates instead: 1.56 gives 1.5.
     */
    public double roundToTenth(Double val) {
        try {
            DecimalFormat decFmt = new DecimalFormat("0.0 ");
            String smallStr = decFmt.format(val);
            return Double.parseDouble(smallStr);
        } catch (NumberFormatException e) {
            String str = String.valueOf(val);
            int decimalIndex = str.indexOf(".");
            return Double.valueOf(str.substring(0, decimalIndex + 2));
        }
    }

    /**
     * Shows titleText in the title bar with room left for the status bar.
     */
    public final void updateTitle() {
        titleBar.setAddStatusHeight(true);
        titleBar.setTitleText(titleText);
    }

    // 微调开始或结束时间
    public final void nudgeStartTime(boolean isStart) {
        // A collapsed selection (start == end) is remembered before the move, so both markers
        // travel together. Otherwise the start can't pass the end.
        boolean isSameFrame = false;
        isTextDirty = false;
        if (startFrame == endFrame) {
            isSameFrame = true;
        }

        // For example, startSeconds 2.0 with isStart true becomes 2.1, clamped to the file length.
        double delta = isStart ? 0.1 : -0.1;
        startSeconds = clampSeconds(startSeconds + delta);
        startTimeInput.setText(startSeconds + "");
        startFrame = waveformView.secondsToPixels(startSeconds);
        if (startFrame < 0) {
            startFrame = 0;
        }

        if (isSameFrame) {
            if (startFrame > totalFrames) {
                startFrame = totalFrames;
            }
            endFrame = startFrame;
        } else if (startFrame > endFrame) {
            startFrame = endFrame;
        }
        scrollToStartMarker();
        updateLayout(true);
    }

    /**
     * Moves the end by 0.1 s and keeps it between the start and totalFrames.
     */
    public final void nudgeEndTime(boolean isStart) {
        isTextDirty = false;
        boolean isSameFrame = false;
        if (startFrame == endFrame) {
            isSameFrame = true;
        }

        if (isSameFrame) {
            if (isStart) {
                clampSeconds(endSeconds + 0.1);
            }
        } else {
            clampSeconds(endSeconds + (isStart ? 0.1 : -0.1));
        }
        // A collapsed selection always adds 0.1 s here, whatever the button, so it can only grow.
        endSeconds = clampSeconds(endSeconds + ((isSameFrame || isStart) ? 0.1 : -0.1));
        endTimeInput.setText(endSeconds + "");
        endFrame = waveformView.secondsToPixels(endSeconds);
        if (endFrame > totalFrames) {
            endFrame = totalFrames;
        }
        if (endFrame < startFrame) {
            endFrame = startFrame;
        }
        scrollToEndMarker();
        updateLayout(true);
    }

    /**
     * The icon follows isPlaying, so call this after every change to that flag.
     */
    public final void updatePlayButton() {
        if (isPlaying) {
            playButton.setImageDrawable(getResources().getDrawable(R.drawable.pause));
        } else {
            playButton.setImageDrawable(getResources().getDrawable(R.drawable.play));
        }
    }

    public final void updateZoomButtons() {
        // A single button serves both directions, so it stays enabled while either zoom is
        // possible.
        zoomInButton.setEnabled(waveformView.canZoomIn() || waveformView.canZoomOut());
    }

    /**
     * Attaches a newly decoded file. It resets scroll and drag state and restores the default 0-15
     * s selection. An OutOfMemoryError while building the waveform is logged, and maxPos is read
     * anyway.
     */
    public final void reloadSoundFile() {
        isTextDirty = false;
        try {
            waveformView.setSoundFile(soundFile);
            waveformView.applyDensity(density);
        } catch (OutOfMemoryError e) {
            Logger.log("", "异常##" + e.getMessage());
        }
        totalFrames = waveformView.maxPos();
        lastStartFrame = -1;
        lastEndFrame = -1;
        isDragging = false;
        scrollPosition = 0;
        targetScrollPosition = 0;
        updateMarkerValues();
        if (endFrame > totalFrames) {
            endFrame = totalFrames;
        }
        // Info line in the form "<type>, <rate> Hz, <kbps> kbps, mm:ss ".
        durationText = soundFile.getFiletype() + ", " + soundFile.getSampleRate() + " Hz, " + soundFile.getAvgBitrateKbps() + " kbps, " + formatTime(totalFrames) + " ";
        infoText.setText(durationText);
        updateLayout(true);
    }

    public final void updateMarkerValues() {
        // Default selection: the first 15 s, or the whole file when it is shorter.
        startFrame = waveformView.secondsToPixels(0.0);
        endFrame = waveformView.secondsToPixels(15.0);
        if (endFrame > totalFrames) {
            endFrame = totalFrames;
        }

        Log.d("onTextChanged: ===",startFrame + "==" + endFrame);

        startSeconds = frameToSeconds(startFrame);
        endSeconds = frameToSeconds(endFrame);
        isTextDirty = false;
    }

    // 以 mm:ss 格式显示整秒
    public final String formatTime(int frame) {
        // Whole seconds as zero-padded mm:ss, so 125 s becomes "02:05". Before the waveform is
        // initialised it returns "" and marks the text fields as set.
        if (waveformView != null && waveformView.isInitialized()) {
            int seconds = (int) waveformView.pixelsToSeconds(frame);
            int min = seconds / 60;
            int sec = seconds % 60;
            StringBuffer tmpStr = new StringBuffer();
            if (min >= 10) {
                tmpStr.append(min);
            } else {
                tmpStr.append("0" + min);
            }
            tmpStr.append(":");
            if (sec >= 10) {
                tmpStr.append(sec);
            } else {
                tmpStr.append("0" + sec);
            }
            return tmpStr.toString();
        }
        isTextDirty = true;
        return "";
    }

    /**
     * Same rule as formatTime, but keeps tenths of a second through formatSeconds.
     */
    public final String formatFrameTime(int frame) {
        if (waveformView != null && waveformView.isInitialized()) {
            double seconds = waveformView.pixelsToSeconds(frame);
            return formatSeconds(seconds);
        }
        isTextDirty = true;
        return "";
    }

    /**
     * Minutes are truncated and the seconds remainder is rounded to tenths. For example, 65.0
     * gives "01:05.0" and 75.34 gives "01:15.3".
     */
    public final String formatSeconds(double seconds) {
        int min = (int) (seconds / 60.0);
        double sec = seconds % 60.0;
        sec = roundToTenth(sec);
        StringBuffer tmpStr = new StringBuffer();
        if (min >= 10) {
            tmpStr.append(min);
        } else {
            tmpStr.append("0" + min);
        }
        tmpStr.append(":");
        if (sec >= 10) {
            tmpStr.append(sec);
        } else {
            tmpStr.append("0" + sec);
        }
        return tmpStr.toString();
    }

    /**
     * Text that is not a number throws NumberFormatException from Double.valueOf to the caller.
     */
    public final double parseSeconds(String seconds) {
        return roundToTenth(Double.valueOf(seconds));
    }


    /**
     * The scrollTo variants centre the marker and run a forced layout. For example, a marker at
     * pixel 500 in a 400-pixel view targets scroll 300.
     */
    public final void scrollToStartMarker() {
        scrollToPosition(startFrame - waveformWidth / 2);
    }

    public final void scrollToEndMarker() {
        scrollToPosition(endFrame - waveformWidth / 2);
    }

    /**
     * The setScrollTo variants only change the target, leaving the next draw to pick it up.
     */
    public final void setScrollToStartMarker() {
        setScrollOffset(startFrame - waveformWidth / 2);
    }

    public final void setScrollToEndMarker() {
        setScrollOffset(endFrame - waveformWidth / 2);
    }

    public final void scrollToPosition(int offset) {
        setScrollOffset(offset);
        updateLayout(true);
    }

    /**
     * The upper bound is applied before the lower one, so a file shorter than half the view ends
     * at 0. For example, with 1000 total pixels and a width of 400, an offset of 900 becomes 800.
     */
    public final void setScrollOffset(int offset) {
        if (isDragging) {
            return;
        }
        targetScrollPosition = offset;
        if (targetScrollPosition + waveformWidth / 2 > totalFrames) {
            targetScrollPosition = totalFrames - waveformWidth / 2;
        }
        if (targetScrollPosition < 0) {
            targetScrollPosition = 0;
        }
    }

    /**
     * Runs on every draw, touch, key and timer pass. It moves the playhead and pauses at
     * playbackEndMs, drives the follow-scroll state, positions both marker views and, when forced,
     * refreshes the text fields and duration label.
     */
    public final synchronized void updateLayout(boolean force) {
        if (isPlaying) {
            // Absolute position in the file, which stays correct when a byte range is playing.
            int currentMs = mediaPlayer.getCurrentPosition() + playbackSeekOffset;
            int currentPixel = waveformView.millisecsToPixels(currentMs);
            waveformView.setPlayback(currentPixel);
            setScrollOffset(currentPixel - waveformWidth / 2);
            if (currentMs >= playbackEndMs) {
                pausePlayback();
            }
        }
        if (!isDragging) {
            // The first pass while playing moves IDLE to START and schedules the message once.
            // Passes in ANIMATING step the scroll.
            if (isPlaying && (scrollState == SCROLL_STATE_IDLE || scrollState == SCROLL_STATE_ANIMATING)) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    scrollState = SCROLL_STATE_START;
                }
                if (scrollState == SCROLL_STATE_START && !isMessagePending) {
                    isMessagePending = true;
                    uiHandler.removeCallbacksAndMessages(null);
                    uiHandler.sendEmptyMessageDelayed(MESSAGE_WHAT_1, 5000);
                } else if (scrollState == SCROLL_STATE_ANIMATING) {
                    updateScrollAnimation();
                }
            }
        }
        // Lazily takes the marker width once the view has been measured. Before that, getWidth()
        // is 0 and the check repeats on the next pass.
        if (rightMarkerOffset == 0) {
            leftMarkerOffset = 0;
            rightMarkerOffset = startMarker.getWidth();
        }

        // Passes half the marker width, so the selection lines are drawn at the centre of the
        // handles.
        waveformView.setParameters(startFrame, endFrame, scrollPosition, startMarker.getWidth() / 2);
        if (shouldRedraw(force)) {
            waveformView.invalidate();
        }

        // A start marker scrolled fully off the left edge is hidden and parked at x = 0.
        int startX = startFrame -scrollPosition - leftMarkerOffset;
        if (startX +startMarker.getWidth() >= 0) {
            startMarker.setAlpha(255);
        } else {
            startX = 0;
            startMarker.setAlpha(0);
        }


        // The end marker is anchored by its right edge, shifted right by rightMarkerOffset.
        int endX = endFrame - scrollPosition - endMarker.getWidth();
        endX += rightMarkerOffset;
        if (endX + endMarker.getWidth() >= 0) {
            endMarker.setAlpha(255);
        } else {
            endX = 0;
            endMarker.setAlpha(0);
        }


        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        int p = 0;

        // On tablets the marker is placed with a right margin. It is hidden when that margin would
        // push it past screenWidth minus its own width.
        if (isTablet) {
            p = waveformView.getWidth() - startMarker.getWidth() / 2 - startX;
            if (p > screenWidth - startMarker.getWidth()) {
                startMarker.setAlpha(0);
                p = waveformView.getWidth() - startMarker.getWidth() / 2;
                startX = 0;
            } else {
                startMarker.setAlpha(255);
            }
        }
        lp.setMargins(
                isTablet ? 0 : startX,
                markerTopMargin,
                isTablet ? p : 0,
                0);
        startMarker.setLayoutParams(lp);


        int p2=0;
        if (isTablet) {
            p2 = waveformView.getWidth() - startMarker.getWidth() / 2 - endX;
            if (p2 > screenWidth - startMarker.getWidth()) {
                endMarker.setAlpha(0);
                p2 = waveformView.getWidth() - startMarker.getWidth() / 2 - 0;
                endX = 0;
            } else {
                endMarker.setAlpha(255);
            }
        }

        lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        int mEndX = 0;
        if (isTablet) {
            // On tablets, and for phone right margins, an endX beyond 630 becomes a negative right
            // margin equal to the excess.
            mEndX = endX > 630 ? -(endX-630) : 0;
        } else {
            mEndX = endX;
        }

        // 设置结束控制柄位置
        lp.setMargins(
                mEndX,
                waveformView.getMeasuredHeight() - endMarker.getHeight() - markerBottomMargin,
                isTablet ? p2 : (endX > 630 ? -(endX-630) : 0),
                0);
        endMarker.setLayoutParams(lp);
        // 更新输入时间
        if (force) {
            if (!isTextDirty) {
                isTextDirty = true;

                String startValue = startSeconds + "";
                String endValue = endSeconds + "";
                startTimeInput.setText(startValue);
                endTimeInput.setText(endValue);
            }
            // The duration label shows the selection length with tenths of a second.
            int selectedFrame = endFrame - startFrame;

            // 设置时长文字
            durationLabel.setText(formatFrameTime(selectedFrame));
        }
    }

    /**
     * Forced, playing or dragging passes always redraw and reset the counter. Idle passes redraw
     * at counts 0 through 5 and stop from 6 on, so six idle passes in a row redraw, then none do
     * until something resets the counter.
     */
    public final boolean shouldRedraw(boolean force) {
        if (!force && !isPlaying && !isDragging) {
            if (idleRedrawCount > 5) {
                return false;
            }
            idleRedrawCount++;
        } else {
            idleRedrawCount = 0;
        }
        return true;
    }

    // 标志触摸事件
    @Override
    public void onPress(MarkerView markerView, float x) {
        // Tells the waveform which selection edge is active, and records the drag origin and both
        // bounds as the reference for onMove.
        waveformView.setLineStart(markerView == startMarker);
        isDragging = true;
        dragStartX = x;
        dragStartStartFrame = startFrame;
        dragStartEndFrame = endFrame;
    }

    /**
     * Key or long-press move to the left. Moving the start shifts the end by the distance the
     * start actually moved: start 10, end 50 and offset 15 give start 0 and end 40.
     */
    @Override
    public void onMoveLeft(MarkerView markerView, int offset) {
        isMarkerAdjusting = true;
        isTextDirty = false;

        if (markerView == startMarker) {
            int longFastSpeed = startFrame;
            startFrame = clampFrame(longFastSpeed - offset);
            endFrame = clampFrame(endFrame - (longFastSpeed - startFrame));
            scrollToStartMarker();
        }
        if (markerView == endMarker) {
            // When both markers coincide, moving the end carries the start with it. Otherwise the
            // end stops at the start.
            if (endFrame == startFrame) {
                int tmp = clampFrame(startFrame - offset);
                startFrame = tmp;
                endFrame = tmp;
            } else {
                endFrame = clampFrame(endFrame - offset);
                if (endFrame < startFrame) {
                    endFrame = startFrame;
                }
            }
            scrollToEndMarker();
        }
        updateLayout(true);
    }

    /**
     * Offsets are taken from the press snapshot. Dragging the start shifts the whole selection,
     * with each bound clamped on its own, so 900-980 of 1000 dragged +50 becomes 950-1000.
     * Dragging the end never lets it go past the start.
     */
    @Override
    public void onMove(MarkerView markerView, float x) {
        isTextDirty = false;
        float offsetX = x - dragStartX;
        if (markerView == startMarker) {
            startFrame = clampFrame((int) (dragStartStartFrame + offsetX));
            endFrame = clampFrame((int) (dragStartEndFrame + offsetX));
        } else {
            endFrame = clampFrame((int) (dragStartEndFrame + offsetX));
            if (endFrame < startFrame) {
                endFrame = startFrame;
            }
        }
        // Keeps the seconds fields in step with the pixel bounds for the forced layout that
        // follows.
        startSeconds = frameToSeconds(startFrame);
        endSeconds = frameToSeconds(endFrame);
        updateLayout(true);
    }

    /**
     * Ends the drag before centring, because setScrollOffset ignores targets while isDragging is
     * set.
     */
    @Override
    public void onRelease(MarkerView markerView) {
        isDragging = false;
        if (markerView == startMarker) {
            scrollToStartMarker();
        } else {
            scrollToEndMarker();
        }
    }

    /**
     * Moves right, clamped at totalFrames. Moving the start carries the end by the same amount, so
     * 100-150 of 160 with a step of 20 becomes 120-160.
     */
    @Override
    public void onMoveRight(MarkerView markerView, int longFastSpeed) {
        isMarkerAdjusting = true;
        isTextDirty = false;
        if (markerView == startMarker) {
            int l = startFrame;
            int r = startFrame + longFastSpeed;
            startFrame = r;
            if (startFrame > totalFrames) {
                startFrame = totalFrames;
            }
            endFrame += startFrame - l;
            if (endFrame > totalFrames) {
                endFrame = totalFrames;
            }
            scrollToStartMarker();
        }
        if (markerView == endMarker) {
            endFrame += longFastSpeed;
            if (endFrame > totalFrames) {
                endFrame = totalFrames;
            }
            scrollToEndMarker();
        }
        updateLayout(true);
    }

    @Override
    public void onRedraw() {
    }

    @Override
    public void onSelect(MarkerView markerView) {

    }

    // 波形触摸事件处理
    @Override
    public void onWaveformTouchStart(float x, float y) {
        // Starts a waveform drag, recording the scroll and finger position so moves can be applied
        // as offsets.
        isDragging = true;
        dragStartX = x;
        dragStartScroll = scrollPosition;
        dragStartTime = System.currentTimeMillis();
        touchDownX = x;
        touchDownY = y;
    }

    /**
     * Manual scrolling cancels any follow-scroll animation. Dragging right decreases the scroll
     * position.
     */
    @Override
    public void onWaveformTouchMove(float x, float y) {
        if (scrollState != SCROLL_STATE_IDLE) {
            scrollState = SCROLL_STATE_IDLE;
        }
        scrollPosition = clampFrame((int) (dragStartScroll + (dragStartX - x)));
        isTextDirty = false;
        updateLayout(false);
        lastTouchX = x;
    }

    /**
     * A gesture whose vertical travel is under 20 pixels counts as a tap, and the tap position is
     * the touch-down X plus the current scroll. While playing, a tap inside the playing range
     * seeks and any other tap pauses. When stopped, playback starts at the tapped pixel.
     */
    @Override
    public void onWaveformTouchEnd(float y) {
        boolean pass = false;
        lastTouchY = y;
        isDragging = false;
        // Makes the current position the target, so the scroll animation doesn't pull back to an
        // older target.
        targetScrollPosition = scrollPosition;
        pass = Math.abs(lastTouchY - touchDownY) < 20;

        if (pass) {
            if (isPlaying) {
                int tapMs = waveformView.pixelsToMillisecs((int)(dragStartX + scrollPosition));
                if (tapMs >= playbackStartOffset && tapMs < playbackEndMs) {
                    mediaPlayer.seekTo(tapMs - playbackSeekOffset);
                } else {
                    pausePlayback();
                }
            } else {
                startPlayback((int)(dragStartX + scrollPosition));
            }
        }
        lastTouchX = 0;
        touchDownX = 0;
    }

    // 设置标志快捷方式
    public final void setMarkerByButton(boolean isStart) {
        // Needs active playback, because the marker takes the player's current position.
        if (!isPlaying) {
            ToastUtil.show(Toast.makeText(this, getString(R.string.tip_play_first), Toast.LENGTH_LONG));
            return;
        }

        int currentMs = mediaPlayer.getCurrentPosition() + playbackSeekOffset;
        int markerFrame = waveformView.millisecsToPixels(currentMs);
        if (isStart) {
            // A start set at or after the end marker is refused with a toast.
            if (markerFrame < endFrame) {
                startFrame = markerFrame;
                scrollToStartMarker();
                startSeconds = frameToSeconds(markerFrame);

                Log.d("setCurrentPos: ",startSeconds + "==" + startFrame);
                waveformView.setLineStart(true);
                startMarker.requestFocus();
            } else {
                ToastUtil.show(Toast.makeText(this, getString(R.string.tip_start_less_marker), Toast.LENGTH_LONG));
            }
        } else {
            // Setting the end also pauses playback. An end set at or before the start is refused.
            if (markerFrame > startFrame) {
                endFrame = markerFrame;
                scrollToEndMarker();
                endSeconds = frameToSeconds(markerFrame);
                if (isPlaying) {
                    pausePlayback();
                }
                waveformView.setLineStart(false);
                endMarker.requestFocus();

            } else {
                ToastUtil.show(Toast.makeText(this, getString(R.string.tip_end_greater_marker), Toast.LENGTH_LONG));
            }
        }
        isTextDirty = false;
        updateLayout(true);
    }

    /**
     * Acts as a toggle: if already playing it pauses and returns. Without a player it does
     * nothing.
     */
    public final void startPlayback(int seekFrame) {
        synchronized (this) {
            isTextDirty = false;
            if (isPlaying) {
                pausePlayback();
                return;
            }
            if (mediaPlayer == null) {
                return;
            }
            try {
                // playbackStartOffset and playbackEndMs are milliseconds. The stop point
                // depends on where the tap lands. A tap before the selection plays up to its
                // start. A tap after it plays to the end of the file. A tap inside it plays to the
                // selection end.
                playbackStartOffset = waveformView.pixelsToMillisecs(seekFrame);
                if (seekFrame < startFrame) {
                    playbackEndMs = waveformView.pixelsToMillisecs(startFrame);
                } else if (seekFrame > endFrame) {
                    playbackEndMs = waveformView.pixelsToMillisecs(totalFrames);
                } else {
                    playbackEndMs = waveformView.pixelsToMillisecs(endFrame);
                }
                playbackSeekOffset = 0;
                // Converts the millisecond bounds to decoded frame indices, then to the byte
                // offsets where decoding can start.
                int startTime = waveformView.secondsToFrames(playbackStartOffset * 0.001);
                int endTime = waveformView.secondsToFrames(playbackEndMs * 0.001);
                int startFrameIndex = soundFile.getSeekableFrameOffset(startTime);
                int endFrameIndex = soundFile.getSeekableFrameOffset(endTime);
                if (useSegmentPlayback && startFrameIndex >= 0 && endFrameIndex >= 0) {
                    try {
                        mediaPlayer.reset();
                        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        FileInputStream subsetInputStream = new FileInputStream(audioFile.getAbsolutePath());
                        mediaPlayer.setDataSource(subsetInputStream.getFD(), startFrameIndex, endFrameIndex - startFrameIndex);
                        mediaPlayer.prepare();
                        // The player now starts at the range start, so later positions must add
                        // this offset. If the range can't be opened, the whole file is reloaded
                        // with no offset.
                        playbackSeekOffset = playbackStartOffset;
                    } catch (Exception e) {
                        mediaPlayer.reset();
                        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        mediaPlayer.setDataSource(audioFile.getAbsolutePath());
                        mediaPlayer.prepare();
                        playbackSeekOffset = 0;
                    }
                }
                // 设置播放完成监听器
                mediaPlayer.setOnCompletionListener(new PlaybackCompletionListener(this));
                isPlaying = true;
                // Only whole-file playback needs an explicit seek to the start point.
                if (playbackSeekOffset == 0) {
                    mediaPlayer.seekTo(playbackStartOffset);
                }
                mediaPlayer.start();
                updateLayout(true);
                updatePlayButton();
            } catch (Exception e) {
                // Any failure while preparing or starting playback is shown in a modal error
                // dialog.
                showErrorDialog(e, getResources().getString(R.string.read_file_error));
            }
        }
    }

    // 显示错误弹窗
    public final void showErrorDialog(Exception e, CharSequence msg) {
        // With an exception, the result is set to cancelled and the exception title is used.
        // Without one, the license error title is used.
        isTextDirty = true;
        String msgTitle;
        if (e != null) {
            msgTitle = getResources().getString(R.string.exception);
            setResult(RESULT_CANCELED, new Intent());
        } else {
            msgTitle = getResources().getString(R.string.license_error_title);
        }
        new AlertDialog.Builder(this)
                .setTitle(msgTitle)
                .setMessage(msg)
                .setPositiveButton(getResources().getString(R.string.ok), new ErrorDismissListener(this))
                .setCancelable(false)
                .show();
    }

    // 切换类型选择
    public final void toggleSelection(RelativeLayout layout, int newType) {
        // Tapping the selected type again clears it. Tapping another type moves the highlight:
        // with type 0 selected, tapping type 1 clears the old row and sets ringtoneType to 1.
        setChildrenSelected(layout, ringtoneType != newType);
        if (ringtoneType == newType) {
            selectedLayout = null;
            ringtoneType = -1;
        } else {
            setChildrenSelected(selectedLayout, false);
            selectedLayout = layout;
            ringtoneType = newType;
        }
    }

    // 设置子视图选中状态
    public final void setChildrenSelected(RelativeLayout layout, boolean selected) {
        // A null layout is ignored, which covers the case where nothing was selected before.
        if (layout == null) {
            return;
        }
        for (int i = 0; i < layout.getChildCount(); i++) {
            View view = layout.getChildAt(i);
            view.setSelected(selected);
        }
    }

    /**
     * On Q and above the name is checked against MediaStore and no file path is built, so
     * outputFile stays null. Below Q the file is "<dir>/<name><ext>" and an existing file blocks
     * the save.
     */
    public final void saveRingtone(CharSequence newName) {
        Logger.log(CropActivity.class.getSimpleName(),"保存...铃声");
        if (newName == null) {
            return;
        }
        String outputFile = null;
        File outputFileFile = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (MediaStoreHelper.nameExists(this,
                    newName.toString().trim())) {
                ToastUtil.show(Toast.makeText(getApplicationContext(), R.string.same_name_exists, Toast.LENGTH_SHORT));
                return;
            }
        } else {
            outputFile = getOutputDirectory() + File.separator + newName.toString() + fileExtension;
            outputFileFile = new File(outputFile);
            if (outputFileFile.exists()) {
                ToastUtil.show(Toast.makeText(getApplicationContext(), R.string.same_name_exists, Toast.LENGTH_SHORT));
                return;
            }
        }
        // Pixel bounds go to seconds and then to decoded frame indices for the save thread.
        double startTime = waveformView.pixelsToSeconds(startFrame);
        Log.e("time", "startTime:" + startTime);
        double endTime = waveformView.pixelsToSeconds(endFrame);
        Log.e("time", "endTime:" + endTime);
        int startFrameIndex = waveformView.secondsToFrames(startTime);
        Log.e("time", "startFrame:" + startFrameIndex);
        int endFrameIndex = waveformView.secondsToFrames(endTime);
        Log.e("time", "endFrame:" + endFrameIndex);
        // The cast applies before the multiply, so the duration is whole seconds rounded half up:
        // 12.3 s gives 12000 and 12.6 s gives 13000.
        int duration = (int) (endTime - startTime + 0.5) * 1000;
        Log.e("time", "duration:" + duration);


        // A blocking spinner, dismissed in writeTagsAndScan on the pre-Q path.
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setTitle(getResources().getString(R.string.progressdialog_saving));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();
        Thread t = new SaveThread(this, newName, duration, startFrameIndex, endFrameIndex, outputFileFile, outputFile);
        ThreadNamer.setThreadName(t, "\u200bcom.fenvaro.musiclib.ringtone.CropActivity");
        t.start();
    }

    // 生成不重复的文件名
    public final String makeUniqueName(String title, String extension) {
        // A null title throws here.
        String name = title.toString();
        int i = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // On Q and above it uses one more than the highest existing tone number: {2, 5, 3}
            // gives "Title - Tone6", and none found gives "Title - Tone". No number is checked for
            // the file extension.
            int[] numbers = MediaStoreHelper.findToneNumbers(this, title + " - Tone");
            if (numbers != null && numbers.length != 0) {
                int max = numbers[0];
                for (; i < numbers.length; i++) {
                    if (max < numbers[i]) {
                        max = numbers[i];
                    }
                }
                max++;
                return title + " - Tone" + max;
            }
            return title + " - Tone";
        }
        String directory = getOutputDirectory();
        // Below Q it tries "Title - Tone", then "Title - Tone1" up to "Title - Tone99", stopping
        // at the first free path. If all of them exist, the last name tried is returned.
        for (; i < 100; i++) {
            String path;
            if (i > 0) {
                name = title + " - Tone" + i;
                path = directory + "/" + name + extension;
            } else {
                name = title + " - Tone";
                path = directory + "/" + name + extension;
            }
            if (!new File(path).exists()) {
                break;
            }
        }
        return name;
    }

    /**
     * Runs after the save thread has written the output. It returns at once for an empty path. On
     * Q and above only content: URIs continue, on the main handler.
     */
    public final void writeTagsAndScan(CharSequence newName, final String path, final File outputFileFile, final int newDuration) {
        String artistTag = getString(R.string.tips_tag);
        if (TextUtils.isEmpty(path)) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (path.startsWith("content:")) {
                handler.post(new PostSaveRunnable(this,path));
            }
        } else {
            try {
                File outFile = new File(path);
                if (outFile.exists()) {
                    // Below Q it writes artist, album and title tags into the file when the file
                    // exists. A tagging failure only marks the text fields and does not stop the
                    // save.
                    AudioFile audioTag = AudioFileIO.read(outFile);
                    Tag tag = audioTag.getTagOrCreateAndSetDefault();
                    tag.setField(FieldKey.ARTIST, artistTag);
                    tag.setField(FieldKey.ALBUM, "RingToneCutter");
                    tag.setField(FieldKey.TITLE, newName.toString());
                    AudioFileIO.write(audioTag);
                }
            } catch (final Exception e) {
                isTextDirty = true;
            }

            progressDialog.dismiss();
            // Keeps the path and duration for finishSaving, which runs after the media scan.
            outputPath = path;
            outputDuration = newDuration;

            CropActivity.MediaScanListener listener = new CropActivity.MediaScanListener(CropActivity.this, path);
            mediaScanner =
                    new MediaScannerConnection(getApplicationContext(), listener);

            // Scanning continues in MediaScanListener, which needs mediaScanner assigned before
            // connect returns its callback.
            mediaScanner.connect();
            hasSaved = true;
        }
    }

    /**
     * Holds the activity weakly, so a pending scanner connection does not keep a destroyed
     * activity in memory.
     */
    public static class MediaScanListener implements MediaScannerConnection.MediaScannerConnectionClient {
        public WeakReference<CropActivity> activityRef;
        // 媒体文件的路径
        public String path;

        public MediaScanListener(CropActivity activity, String path) {
            activityRef = new WeakReference<>(activity);
            this.path = path;
        }

        // 媒体扫描连接成功后扫描文件
        @Override
        public void onMediaScannerConnected() {
            // Starts the scan once connected. If the activity is gone, nothing is scanned.
            CropActivity activity = activityRef.get();
            if (activity != null) {
                activity.mediaScanner.scanFile(path, null);
            }
        }

        // 媒体扫描完成后在主线程处理结果并断开连接
        @Override
        public void onScanCompleted(String path, Uri uri) {
            // Hands the new URI to the main thread and disconnects. This happens only while the
            // activity exists and onDestroy has not yet cleared its handler.
            CropActivity activity = activityRef.get();
            if (activity != null && activity.handler != null) {
                ScanPostRunnable scanPostRunnable = new ScanPostRunnable(this, activity, uri);
                activity.handler.post(scanPostRunnable );
                activity.mediaScanner.disconnect();
                activity.mediaScanner = null;
            }
        }
    }

    /**
     * Marks the saved media entry by type and applies it as a system default where chosen. It then
     * broadcasts refresh intents and shows one toast, and resets the type and contact state.
     */
    public final void finishSaving(Uri uri) {
        String title = newFileName;
        String artist = getString(R.string.tips_tag);
        String album = "RingToneCutter";


        // The MediaStore id is the last URI segment: ".../audio/media/42" gives "42". A null URI
        // gives "".
        String uri2 = uri != null?uri.toString():"";
        String path=uri2.substring(uri2.lastIndexOf("/")+1, uri2.length());

        Media media = new Media();
        media.setID(path);
        media.setMusic(true);
        media.setPath(outputPath);
        media.setTitle(title);
        media.setDisplayName(title + fileExtension);
        // 设置媒体长度
        media.setDuration(outputDuration);
        Log.e("time", "newDuration:" + outputDuration);
        media.setArist(artist);
        media.setAlbum(album);


        String selectFlag = "";
        String[] tipArray = {
                getResources().getString(R.string.insert_audio_into_media), // 0
                getResources().getString(R.string.set_notification_failed), // 1
                getResources().getString(R.string.set_calendar_alert),  // 2
                getResources().getString(R.string.set_ringtone_failed)   // 3
        };

        ContentValues values = new ContentValues();
        // Exactly one of the ringtone, notification and alarm flags is set for types 0-2. Any
        // other type, including contact, is stored as music.
        values.put("is_ringtone", ringtoneType == 0 ? 1 : 0);
        values.put("is_notification", ringtoneType == 1 ? 1 : 0);
        values.put("is_alarm", ringtoneType == 2 ? 1 : 0);
        values.put("is_music", ringtoneType >= 0 && ringtoneType <= 2 ? 0 : 1);

        try {
            // On Q and above the flags are written only for types 0-2. Below Q they are always
            // written, keyed by the id.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
                if (ringtoneType >= 0 && ringtoneType <= 2) {
                    MediaStoreHelper.updateRingtoneFlags(this, values, getContentResolver(), path, uri);
                }
            }else{
                getContentResolver().update(uri, values, "_id=?", new String[]{path});
            }
        } catch (Throwable e) {
            Logger.log("","Error##" + e.getMessage());
        }

        // Below Q the duration column is also set to the value measured when saving.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            ContentValues valuesex = new ContentValues();
            try {
                valuesex.put("duration", outputDuration);
                getContentResolver().update(uri, valuesex, "_id=?", new String[]{String.valueOf(path)});
            } catch (Throwable e) {
                Logger.log("","Error##" + e.getMessage());
            }
        }

        media.setRingTone(ringtoneType == 0);
        media.setNotification(ringtoneType == 1);
        media.setAlarm(ringtoneType == 2);
        media.setContact(ringtoneType == 3);
        media.setMusic(ringtoneType < 0 || ringtoneType > 2);


        // Types 0-2 set the system default. Type 3 only builds a message with the contact name in
        // place of "$contact".
        switch (ringtoneType) {
            case 0:
                selectFlag = getString(R.string.file_set_default_ringtone_successfully);
                RingtoneUtils.setRingtone(this, uri);
                break;
            case 1:
                selectFlag = getString(R.string.file_set_default_notification_successfully);
                RingtoneUtils.setNotification(this, uri);
                break;
            case 2:
                selectFlag = getString(R.string.file_set_default_alarm_successfully);
                RingtoneUtils.setAlarm(this, uri);
                break;
            case 3:
                selectFlag = getString(R.string.contact_set_ring);
                selectFlag = selectFlag.replace("$contact", contactName);
                break;
            default:
                break;
        }
        Intent intent = new Intent("action_track_current_item_notify");
        Intent intent2 = new Intent("cutter_folder_notify");
        sendBroadcast(intent);
        sendBroadcast(intent2);
        String message1 = getResources().getString(R.string.save_success);
        // "$ring" in the type message becomes the saved title.
        ToastUtil.show(Toast.makeText(
                this,
                message1 + selectFlag.replace("$ring",media.getTitle()),
                Toast.LENGTH_SHORT)
        );

        contactName = null;
        contactId = null;

        ringtoneType = -1;
        hasSaved = true;
    }

    /**
     * Rejects empty and invalid names. For types 0-2 on Android M and above, saving needs
     * Settings.System.canWrite. Without that permission, a dialog asks for it instead of saving.
     */
    public final void confirmSave(EditText fileNameInput) {
        newFileName = fileNameInput.getText().toString();
        if (newFileName.isEmpty()) {
            ToastUtil.show(Toast.makeText(getApplicationContext(), R.string.valid_file_name, Toast.LENGTH_SHORT));
            return;
        }

        if (!RingtoneUtils.isValidFileName(newFileName)) {
            ToastUtil.show(Toast.makeText(getApplicationContext(), R.string.invalid_file_name, Toast.LENGTH_SHORT));
            return;
        }

        int selectedType = ringtoneType;
        if (selectedType >= 0 && selectedType <= 2) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.System.canWrite(this)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog_Alert);
                    builder.setTitle(R.string.permission);
                    builder.setMessage(R.string.permission_write_message);
                    builder.setPositiveButton(R.string.ok,
                            new PermissionPositiveListener(this));
                    builder.setNegativeButton(R.string.cancel,
                            new PermissionNegativeListener(this));
                    builder.create().show();
                } else {
                    ringtoneType = selectedType;
                    saveRingtone(newFileName);
                }
            } else {
                ringtoneType = selectedType;
                saveRingtone(newFileName);
            }
        } else {
            ringtoneType = selectedType;
            saveRingtone(newFileName);
        }
    }

    /**
     * Counts every error in the activity's preferences. If "err_server_allowed" is 1 the dialog
     * always shows. Otherwise it shows only while the count before this error is below
     * "err_server_check" (default 1), so by default only the first error shows.
     */
    public final void logError(final CharSequence taskName, final CharSequence errorMsg, final Exception exception) {
        isTextDirty = true;
        // 错误次数
        SharedPreferences sharedPreference = getPreferences(MODE_PRIVATE);
        int errorCount = sharedPreference.getInt("error_count", 0);

        SharedPreferences.Editor editor = sharedPreference.edit();
        editor.putInt("error_count", errorCount + 1);
        editor.commit();

        int errorServerAllowed = sharedPreference.getInt("err_server_allowed", 0);
        if (errorServerAllowed == 1) {
            showErrorDialog(exception, errorMsg);
        } else {
            int errorServerCheck = sharedPreference.getInt("err_server_check", 1);
            if (errorCount >= errorServerCheck){
                return;
            } else {
                showErrorDialog(exception, errorMsg);
            }
        }
    }

    // 在onCreate()中读取Intent中的参数
    public final boolean readIntentExtras() {
        // Clears player and decoded state before reading. getData() is dereferenced without a
        // check, so a launch without a data URI throws.
        mediaPlayer = null;
        soundFile = null;

        audioId = getIntent() != null ? getIntent().getLongExtra("audioId", -1L) : -1L;
        Logger.log("CropActivity", "audioId=" + audioId);
        sourceUri = getIntent().getData().toString();
        Bundle bundle = getIntent().getBundleExtra("bundle");
        titleText = getResources().getString(R.string.creativetitle);
        // Returns true only when the "bundle" extra exists. Its title replaces the default title
        // from the string resource.
        if (bundle != null) {
            sourceId = bundle.getString("id");
            titleText = bundle.getString("title");
            artist = bundle.getString("artist");
            filePath = bundle.getString("path");
            return true;
        }
        return false;
    }

    /**
     * Wires the title bar's click handler, built with the activity.
     */
    public final void setupTitleClick(){
        CropTitleClickListener listener = new CropTitleClickListener(this);

        titleBar.setCropTitleOnClickListener(listener);
    }

    /**
     * Listener fields are created with the activity during construction, before initViews attaches
     * them to the buttons.
     */
    public View.OnClickListener rewindClickListener = new RewindClickListener(this);

    public View.OnClickListener forwardClickListener = new ForwardClickListener(this);

    public View.OnClickListener playClickListener = new PlayClickListener(this);

    public View.OnClickListener zoomClickListener = new ZoomClickListener(this);

    public View.OnClickListener setStartClickListener = new SetStartClickListener(this);

    /**
     * Posted from onCreate 100 ms after the views are built.
     */
    public Runnable updateRunnable = new UpdateRunnable(this);
}
