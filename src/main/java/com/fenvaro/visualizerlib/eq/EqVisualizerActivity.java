/*
 * Hosts a full-screen music visualizer that shows either a native OpenGL renderer (an
 * OpenGLVisualizerJni used as a VisualizerController) or a canvas VisualizerView with one of four
 * renderers, chosen by visualizerIndex. Indices below the number of configured visualizer types
 * select an OpenGL mode described by an Intent from buildVisualizerIntent, and the four indices
 * just past that count select the canvas renderers. onCreate runs an order-dependent setup chain,
 * and changeVisualizer later swaps the child of visualizerContainer when the next or previous
 * button or onStateChanged fires. When the OpenGL visualizer asks for hidden controls, a message
 * posted through MessageUtil hides the control bar 4 seconds after the last touch or key press,
 * and AnimTimer ticks fade it in and out. The index is kept in instance state and written to
 * default shared preferences on every pause.
 */
package com.fenvaro.visualizerlib.eq;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import br.com.carlosrafaelgn.fplay.visualizer.OpenGLVisualizerJni;

import com.fenvaro.visualizerlib.AnimIds;
import com.fenvaro.visualizerlib.LayoutIds;
import com.fenvaro.visualizerlib.StringIds;
import com.fenvaro.visualizerlib.VisualizerActivity;
import com.fenvaro.visualizerlib.ViewIds;
import com.fenvaro.visualizerlib.core.AudioFeeder;
import com.fenvaro.visualizerlib.core.MessageUtil;
import com.fenvaro.visualizerlib.core.VisualizerConfig;
import com.fenvaro.visualizerlib.listener.MenuListener;
import com.fenvaro.visualizerlib.listener.StateListener;
import com.fenvaro.visualizerlib.listener.VisualizerController;
import com.fenvaro.visualizerlib.timer.AnimTimer;
import com.fenvaro.visualizerlib.util.Logger;
import com.fenvaro.visualizerlib.util.PermissionUtils;
import com.fenvaro.visualizerlib.util.RotationUtil;
import com.fenvaro.visualizerlib.util.SettingsLauncher;
import com.fenvaro.visualizerlib.util.ThemeHelper;
import com.fenvaro.visualizerlib.view.AlphaLayer;
import com.fenvaro.visualizerlib.view.EqBackgroundDrawable;
import com.fenvaro.visualizerlib.view.InterceptableLayout;
import com.fenvaro.visualizerlib.view.TextIconDrawable;
import com.fenvaro.visualizerlib.view.ViewTinter;
import com.fenvaro.visualizerlib.ui.VisualizerUi;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own click, touch, menu, Handler.Callback and timer listener, so all buttons,
 * the visualizer views and the delayed hide messages route back into this one object.
 */
public class EqVisualizerActivity extends AppCompatActivity implements MenuListener,
        Handler.Callback, View.OnClickListener, MenuItem.OnMenuItemClickListener, View.OnCreateContextMenuListener, View.OnTouchListener, AnimTimer.FrameListener, StateListener {

    /**
     * The hide message carries the renderToken that was current when it was posted in arg1, so
     * handleMessage can tell the newest request from an older one.
     */
    private static final int MESSAGE_HIDE_CONTROLS = 1024;
    /**
     * arg1 of this message is the HIDE_NAVIGATION bit of the new system UI visibility;
     * handleMessage treats 0 as bars shown.
     */
    private static final int MESSAGE_UI_VISIBILITY_CHANGED = 1025;

    @Nullable
    private RelativeLayout controlsLayout;
    @Nullable
    private ImageView backView;
    @Nullable
    private ImageView menuView;
    @Nullable
    private ImageButton nextButton;
    @Nullable
    private ImageButton previousButton;
    /**
     * Canvas view used only for indices past the OpenGL range; changeVisualizer releases it and
     * sets it to null before switching to an OpenGL mode.
     */
    @Nullable
    private VisualizerView visualizerView;
    /**
     * Parent of whichever visualizer view is active; it forwards intercepted touches to onTouch so
     * any finger down can bring the controls back.
     */
    @Nullable
    private InterceptableLayout visualizerContainer;
    /**
     * Both overlays receive the same alpha on every fade tick in onTick.
     */
    @Nullable
    private AlphaLayer topOverlay;
    @Nullable
    private AlphaLayer bottomOverlay;
    /**
     * Background of the control bar; onTick keeps its alpha at half the overlay alpha, so a fully
     * shown bar stays semi-transparent.
     */
    @Nullable
    private EqBackgroundDrawable backgroundDrawable;
    /**
     * Created only when requiresHiddenControls is true; while it is null, setControlsVisible and
     * onTick return at once and the controls never fade.
     */
    @Nullable
    private AnimTimer uiTimer;
    /**
     * Created only when VisualizerUi.controlsColorList exists; while null, layout updates,
     * configuration handling, context menus and menu clicks do nothing.
     */
    @Nullable
    private VisualizerUi.ScreenState screenState;
    /**
     * Also cast to View wherever it is added to, removed from or laid out in visualizerContainer.
     */
    @Nullable
    private VisualizerController currentVisualizer;
    /**
     * Exists only while the OpenGL visualizer reports a non-zero requiredDataType; a visualizer
     * without data needs is loaded directly instead.
     */
    @Nullable
    private AudioFeeder audioFeeder;

    @Nullable
    private View toolbarSpacer;

    /**
     * Incremented by each scheduleAutoHide; a hide message whose arg1 no longer equals it is
     * ignored.
     */
    private int renderToken;
    /**
     * Uptime in milliseconds truncated to int; onTick subtracts it from the current time to get
     * the elapsed step.
     */
    private int lastFrameTime;
    /**
     * -1 while the controls fade out, 1 while they fade in, 0 when no fade is running.
     */
    private int fadeDirection;
    /**
     * Visibility of the controls from 0.0 (gone) to 1.0 (fully shown).
     */
    private float fadeProgress;

    /**
     * Combined index: 0 to visualizerTypes.length - 1 selects an OpenGL mode, and the next four
     * values select the bar, color bar, dual line and curve canvas renderers.
     */
    private int visualizerIndex = 0;

    /**
     * Orientation asked for by the OpenGL visualizer: 0 follows the user preference, 2 forces
     * portrait and any other value forces landscape (see configureWindow).
     */
    private int requiredOrientation;
    /**
     * Reported by the OpenGL visualizer; it turns on auto-hiding controls, the system UI helper
     * and the fade timer.
     */
    private boolean requiresHiddenControls;
    private boolean isFullscreen;
    /**
     * The delayed hide only runs while the window has focus.
     */
    private boolean windowFocused;
    /**
     * Recomputed on each touch or key down before the controls are shown, so a tap on the
     * visualizer is forwarded to it only when the controls were already fully shown.
     */
    private boolean controlsShown;
    /**
     * Keeps onActivityPause from being sent twice to the same visualizer.
     */
    private boolean paused;
    /**
     * Reentrancy guard for switchVisualizer: false while a switch is running, true otherwise.
     */
    private boolean switching = true;
    @Nullable
    private SystemUiHelper systemUiHelper;

    /**
     * Wraps the decor view's system UI flags and relays visibility changes to the activity as
     * MESSAGE_UI_VISIBILITY_CHANGED; it holds the view and callback until detachListener clears
     * them.
     */
    @SuppressLint("InlinedApi")
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private static final class SystemUiHelper implements View.OnSystemUiVisibilityChangeListener {
        private Handler.Callback callback;
        private View decorView;

        public SystemUiHelper(View decorView, Handler.Callback callback) {
            this.decorView = decorView;
            this.callback = callback;
        }

        /**
         * Unregisters first and then drops both references, so any later call on this helper
         * returns without touching a view or posting a message.
         */
        public void detachListener() {
            if (decorView != null) {
                try {
                    decorView.setOnSystemUiVisibilityChangeListener(null);
                } catch (Throwable t) {
                    t.printStackTrace();
                }
                decorView = null;
            }
            callback = null;
        }

        /**
         * Adds hiding of the navigation bar and low-profile mode on top of the full-screen layout
         * flags; a failure from setSystemUiVisibility is printed and ignored.
         */
        public void setImmersiveFlags() {
            if (decorView == null)
                return;
            try {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE |
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_LOW_PROFILE);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

        /**
         * Clears the hiding flags before registering, so the bars are visible when listening
         * starts and the first change reported is a real one.
         */
        public void attachListener() {
            clearImmersiveFlags();
            if (decorView == null)
                return;
            try {
                decorView.setOnSystemUiVisibilityChangeListener(this);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

        /**
         * Keeps the same layout flags but drops the hiding ones, so the bars reappear while the
         * content stays laid out behind them and does not jump.
         */
        public void clearImmersiveFlags() {
            if (decorView == null)
                return;
            try {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE |
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

        /**
         * Forwards only the navigation bit as arg1; for example, a visibility that includes
         * SYSTEM_UI_FLAG_HIDE_NAVIGATION gives a non-zero arg1, which handleMessage treats as a
         * request to hide the controls.
         */
        @Override
        public void onSystemUiVisibilityChange(int visibility) {
            if (decorView == null)
                return;
            if (callback != null)
                MessageUtil.sendMessage(callback, MESSAGE_UI_VISIBILITY_CHANGED, (visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION), 0);
        }
    }

    /**
     * Only releases when requiresHiddenControls is true, matching startSystemUiHelper, which
     * creates the helper only in that case.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void releaseSystemUiHelper() {
        if (requiresHiddenControls && (systemUiHelper != null)) {
            systemUiHelper.detachListener();
            systemUiHelper = null;
        }
    }

    /**
     * In landscape, gives the visualizer container a right margin equal to the navigation bar
     * height so content is not drawn under the bar. A height of 0 leaves the layout untouched, and
     * any exception, including one from a null container, is logged and swallowed.
     */
    private void applyLandscapeMargin() {
        try {
            int navBarHeight = ThemeHelper.getNavigationBarHeight(EqVisualizerActivity.this);
            if (navBarHeight > 0) {
                // Builds new FrameLayout parameters copied from the current ones so the size is
                // kept and only the margins change.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(visualizerContainer.getLayoutParams());
                params.setMargins(0, 0, navBarHeight, 0);
                visualizerContainer.setLayoutParams(params);
                Logger.debug("2这里水平的时候设置右侧偏移距离为：" + navBarHeight);
            }
        } catch (Exception e) {
            Logger.debugWithTag("initViewAndListener", "异常##" + e.getMessage());
        }
    }

    /**
     * Resets all container margins to 0 for portrait; like applyLandscapeMargin, it changes
     * nothing when the navigation bar height is 0.
     */
    private void clearLandscapeMargin() {
        try {
            int navBarHeight = ThemeHelper.getNavigationBarHeight(EqVisualizerActivity.this);
            if (navBarHeight > 0) {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(visualizerContainer.getLayoutParams());
                params.setMargins(0, 0, 0, 0);
                visualizerContainer.setLayoutParams(params);
                Logger.debug("1这里水平的时候设置右侧偏移距离为：" + navBarHeight);
            }
        } catch (Exception e) {
            Logger.debugWithTag("initViewAndListener", "异常##" + e.getMessage());
        }
    }

    /**
     * Tears down the OpenGL side in a set order: the feeder is disabled before release, loading is
     * cancelled before the visualizer is released, and onHideMenu then pauses it, releases its
     * view and clears currentVisualizer. Nulling the container and the other views makes the
     * checks in onPause and onDestroy skip a second call after the first.
     */
    private void releaseResources() {
        Log.d("TAGF", "finalCleanup_" + (audioFeeder != null) + "_" + (currentVisualizer != null));
        if (audioFeeder != null) {
            audioFeeder.setEnabled(false);
            audioFeeder.release();
            audioFeeder = null;
        }

        if (currentVisualizer != null) {
            currentVisualizer.cancelLoading();
            currentVisualizer.release();
            onHideMenu();
        }

        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)) {
            releaseSystemUiHelper();
        }
        if (uiTimer != null)
            uiTimer.stop();
        screenState = null;
        visualizerContainer = null;
        controlsLayout = null;
        backView = null;
        menuView = null;
        uiTimer = null;
        topOverlay = null;
        bottomOverlay = null;
        backgroundDrawable = null;
    }

    /**
     * Releases the canvas view and its renderers; callers check visualizerView first, so this runs
     * at most once per view.
     */
    private void releaseView() {
        if (visualizerView != null) {
            visualizerView.clearRenderers();
            visualizerView.release();
            visualizerView = null;
        }
    }

    /**
     * Does nothing unless the controls auto-hide. Otherwise it cancels the pending hide and posts
     * a new one 4000 ms ahead with the bumped token; for example, a token of 6 posts a message
     * with arg1 7, and handleMessage acts on it only while renderToken is still 7.
     */
    private void scheduleAutoHide() {
        if (!requiresHiddenControls) {
            return;
        } else {
            renderToken += 1;
            MessageUtil.removeMessages(this, MESSAGE_HIDE_CONTROLS);
            MessageUtil.sendMessageAtTime(this, MESSAGE_HIDE_CONTROLS, renderToken, 0, SystemClock.uptimeMillis() + 4000L);
        }
    }

    /**
     * On Lollipop and later, clears translucent bars, lays the content out under the status and
     * navigation bars and makes both bars transparent. On KitKat it sets translucent bars instead,
     * and earlier versions are left unchanged.
     */
    public static void setFullscreenFlags(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS |
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    /**
     * Hides the bars through the helper only in hidden-controls mode, but always sets
     * FLAG_FULLSCREEN on the window.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void hideSystemUi() {
        if (requiresHiddenControls && (systemUiHelper != null))
            systemUiHelper.setImmersiveFlags();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void initVisualizerManager() {
        VisualizerConfig.getInstance().init(getApplication());
    }

    /**
     * Overlays and screenState depend on the control color list; if it is missing, screenState
     * stays null and most layout code becomes a no-op.
     */
    private void initBackgroundViews() {
        windowFocused = true;
        if (VisualizerUi.controlsColorList != null) {
            topOverlay = new AlphaLayer(VisualizerUi.controlsColorList.getDefaultColor(), VisualizerUi.highlightColor);
            bottomOverlay = new AlphaLayer(VisualizerUi.controlsColorList.getDefaultColor(), VisualizerUi.controlsColorList.getDefaultColor());
            screenState = new VisualizerUi.ScreenState();
        }
    }

    /**
     * Builds a new canvas view and picks its renderer from visualizerIndex; for example, with 8
     * visualizer types, index 9 adds the color bar renderer. An index outside the four canvas
     * slots leaves the view with no renderer. The audio feeder is disabled first so the OpenGL
     * path no longer receives data while the canvas view is shown.
     */
    private void initEqVisualizer() {

        Log.d("TAGF", "initEqVisualizer");
        if (audioFeeder != null)
            audioFeeder.setEnabled(false);
        visualizerView = new VisualizerView(this);
        visualizerView.setOnClickListener(this);
        visualizerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        visualizerView.linkAudioSession(0);
        int modeCount = VisualizerConfig.getInstance().visualizerTypes.length;
        if (visualizerIndex == modeCount) {
            addBarVisualizer();
        } else if (visualizerIndex == modeCount + 1) {
            addColorBarVisuazlization();
        } else if (visualizerIndex == modeCount + 2) {
            addDualLineVsiuazlization();
        } else if (visualizerIndex == modeCount + 3) {
            addCurveVisuazlization();
        }
    }

    private void resetMessages() {
        MessageUtil.reset();
    }

    private void applyTheme() {
        if (VisualizerUi.pendingUpdateFlags != 0)
            VisualizerUi.applyPendingUpdates(this);
    }

    private void setupSystemUiHelper() {
        startSystemUiHelper();
    }

    /**
     * Picks the orientation: with requiredOrientation 0 it follows
     * VisualizerUi.visualizerPortrait, with 2 it is portrait, and with any other value it is
     * landscape. Hidden-controls mode also shows over the lock screen and runs full screen, while
     * the other mode sets the lock-screen flags from showOverLockScreen; both keep the screen on.
     */
    private void configureWindow() {
        setRequestedOrientation(
                requiredOrientation == 0 ?
                        (!VisualizerUi.visualizerPortrait ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                        : (requiredOrientation == 2 ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
        );
        getWindow().setBackgroundDrawable(new EqBackgroundDrawable(VisualizerUi.backgroundColor));

        if (requiresHiddenControls)
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                    | WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                    | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        else {
            if (VisualizerUi.showOverLockScreen)
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
            else
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * The same screen metric is passed for both size arguments. The record-audio request uses code
     * 1002, which onRequestPermissionsResult answers by rebuilding the visualizer.
     */
    private void initUiState() {
        VisualizerUi.initialize(this, ThemeHelper.getScreenMetric(this), ThemeHelper.getScreenMetric(this));
        VisualizerUi.prepare(true);
        VisualizerUi.loadSettings();
        PermissionUtils.requestRecordAudioPermission(this, 1002);
    }

    /**
     * Must run after setContentView, since every field here comes from findViewById; the next and
     * previous buttons are raised so they sit above the visualizer added later.
     */
    private void initViews() {
        visualizerContainer = (InterceptableLayout) findViewById(ViewIds.visualizerContainer);
        controlsLayout = (RelativeLayout) findViewById(ViewIds.controlsLayout);
        backView = (ImageView) findViewById(ViewIds.backButton);
        // In right-to-left layouts, the back arrow is turned 180 degrees about its center, and
        // fillAfter keeps it turned after the zero-length animation ends.
        if (RotationUtil.Companion.isRtl()) {
            RotateAnimation rotateAnimation = new RotateAnimation(0, 180, RotateAnimation.RELATIVE_TO_SELF,
                    0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setFillAfter(true);
            backView.startAnimation(rotateAnimation);
        }

        menuView = (ImageView) findViewById(ViewIds.menuButton);
        nextButton = (ImageButton) findViewById(ViewIds.nextButton);
        previousButton = (ImageButton) findViewById(ViewIds.previousButton);
        nextButton.bringToFront();
        previousButton.bringToFront();
        visualizerContainer.setOnClickListener(this);
        visualizerContainer.setInterceptedTouchEventListener(this);
        backView.setOnClickListener(this);
        menuView.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        previousButton.setOnClickListener(this);

        toolbarSpacer = findViewById(ViewIds.toolbarSpacer);
        try {
            boolean verticalScreen = ThemeHelper.isPortrait(EqVisualizerActivity.this);
            if (verticalScreen) {
                clearLandscapeMargin();
            } else {
                applyLandscapeMargin();
            }

        } catch (Exception e) {
            Logger.debugWithTag("initViewAndListener", "异常##" + e.getMessage());
        }
        // The window draws under the status bar (see setFullscreenFlags), so this spacer reserves
        // the status bar height above the controls.
        ViewGroup.LayoutParams layoutParams = toolbarSpacer.getLayoutParams();
        layoutParams.height = VisualizerActivity.getStatusBarHeight(this);
        toolbarSpacer.setLayoutParams(layoutParams);
    }

    /**
     * Creates the OpenGL visualizer for VisualizerConfig.currentIndex, records its orientation,
     * control and data needs, resumes it, and then either loads it directly or gives it an
     * AudioFeeder.
     */
    private void initOpenGlVisualizer() {
        if (visualizerView != null)
            visualizerView.release();
        final Intent intent = buildVisualizerIntent(VisualizerConfig.getInstance().currentIndex);
        if (intent != null) {
            String clsName = intent.getStringExtra("com.fenvaro.visualizerlib.ActivityVisualizer.VISUALIZER_CLASS_NAME");
            // An intent whose class-name extra does not start with the expected package prefix
            // stops here, leaving currentVisualizer as it was; an intent without that extra goes
            // on.
            if (clsName != null && !clsName.startsWith("br.com.carlosrafaelgn.fplay")) {
                return;
            }
        }
        final boolean requiresData;
        currentVisualizer = new OpenGLVisualizerJni(this, true, intent);
        if (currentVisualizer != null) {
            requiredOrientation = currentVisualizer.requiredOrientation();
            requiresHiddenControls = currentVisualizer.requiresHiddenControls();
            requiresData = (currentVisualizer.requiredDataType() != 0);
        } else {
            requiredOrientation = 0;
            requiresHiddenControls = false;
            requiresData = false;
        }
        audioFeeder = null;

        if (currentVisualizer != null) {
            paused = false;
            currentVisualizer.onActivityResume();
            if (!requiresData) {
                currentVisualizer.load();
            } else {
                audioFeeder = new AudioFeeder(currentVisualizer, this);
            }
        }
    }

    /**
     * True only for the OpenGL range; for example, with 8 types, indices 0 to 7 pass and 8 to 11
     * are canvas modes.
     */
    private boolean isValidVisualizerIndex(int index) {
        return index >= 0 && index < VisualizerConfig.getInstance().visualizerTypes.length;
    }

    /**
     * Creates the helper lazily on the decor view and re-attaches it on each call, which also
     * clears the hiding flags so the bars show again after a layout change.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void startSystemUiHelper() {
        if (!requiresHiddenControls) {
            return;
        } else {
            if (systemUiHelper == null)
                systemUiHelper = new SystemUiHelper(getWindow().getDecorView(), this);
            systemUiHelper.attachListener();
        }
    }

    /**
     * Resets the fade to fully shown and sizes the OpenGL view: full screen fills the parent,
     * hidden-controls mode centers it at the visualizer's desired size, and otherwise it fills the
     * space below the control bar. The canvas view keeps its own MATCH_PARENT parameters.
     */
    private void updateVisualizerLayout(boolean createScreenState) {
        if (screenState == null) {
            return;
        } else {
            final VisualizerController controller = currentVisualizer;
            if (createScreenState)
                updateScreenState(null);
            fadeDirection = 0;
            fadeProgress = 1.0f;
            if (controller != null) {
                RelativeLayout.LayoutParams controllerParams;
                if (isFullscreen) {
                    controllerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                } else if (requiresHiddenControls) {
                    // The desired size is computed from the current screen size in screenState, so
                    // it must be updated first (createScreenState or onConfigurationChanged).
                    final Point desiredSize = controller.getDesiredSize(screenState.screenWidth, screenState.screenHeight);
                    controllerParams = new RelativeLayout.LayoutParams(desiredSize.x, desiredSize.y);
                    // This verb takes no anchor view.
                    controllerParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                } else {
                    controllerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    // Anchoring below the controls and to the parent's bottom makes the view fill
                    // everything under the control bar.
                    controllerParams.addRule(RelativeLayout.BELOW, ViewIds.controlsLayout);
                    controllerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                }
                View controllerView = (View) controller;
                controllerView.setLayoutParams(controllerParams);
            }
            visualizerContainer.requestLayout();
        }
    }


    // ---------------------------------------------------- 私有方法区 ------------------------------------------------------

    private Intent buildVisualizerIntent(int index) {
        // Maps the configured type name at index to Intent extras for OpenGLVisualizerJni;
        // "NORMAL" sets only the class name, and an unknown name returns an intent with no extras.
        // The index must be within visualizerTypes.
        Intent intent = new Intent();
        switch (VisualizerConfig.getInstance().visualizerTypes[index]) {
            case "LIQUIE_POWER_SAVER":
                intent.putExtra("com.fenvaro.visualizerlib.OpenGLVisualizerJni.EXTRA_VISUALIZER_TYPE", 7)
                        .putExtra("com.fenvaro.visualizerlib.ActivityVisualizer.VISUALIZER_CLASS_NAME", OpenGLVisualizerJni.class.getName());
                break;
            case "NORMAL":
                intent.putExtra("com.fenvaro.visualizerlib.ActivityVisualizer.VISUALIZER_CLASS_NAME", OpenGLVisualizerJni.class.getName());
                break;
            case "PARTICE_IMMERSIVE":
                intent.putExtra("com.fenvaro.visualizerlib.OpenGLVisualizerJni.EXTRA_VISUALIZER_TYPE", 4)
                        .putExtra("com.fenvaro.visualizerlib.ActivityVisualizer.VISUALIZER_CLASS_NAME", OpenGLVisualizerJni.class.getName());
                break;
            case "PARTICLE":
                intent.putExtra("com.fenvaro.visualizerlib.OpenGLVisualizerJni.EXTRA_VISUALIZER_TYPE", 3)
                        .putExtra("com.fenvaro.visualizerlib.ActivityVisualizer.VISUALIZER_CLASS_NAME", OpenGLVisualizerJni.class.getName());
                break;
            case "LIQUID":
                intent.putExtra("com.fenvaro.visualizerlib.OpenGLVisualizerJni.EXTRA_VISUALIZER_TYPE", 1)
                        .putExtra("com.fenvaro.visualizerlib.ActivityVisualizer.VISUALIZER_CLASS_NAME", OpenGLVisualizerJni.class.getName());
                break;
            case "SPIN":
                intent.putExtra("com.fenvaro.visualizerlib.OpenGLVisualizerJni.EXTRA_VISUALIZER_TYPE", 2)
                        .putExtra("com.fenvaro.visualizerlib.ActivityVisualizer.VISUALIZER_CLASS_NAME", OpenGLVisualizerJni.class.getName());
                break;
            case "COLOR_WAVES":
                intent.putExtra("com.fenvaro.visualizerlib.OpenGLVisualizerJni.EXTRA_VISUALIZER_TYPE", 8)
                        .putExtra("com.fenvaro.visualizerlib.ActivityVisualizer.VISUALIZER_CLASS_NAME", OpenGLVisualizerJni.class.getName());
                break;
            case "SPECTRUM2":
                intent.putExtra("com.fenvaro.visualizerlib.OpenGLVisualizerJni.EXTRA_VISUALIZER_TYPE", 6)
                        .putExtra("com.fenvaro.visualizerlib.ActivityVisualizer.VISUALIZER_CLASS_NAME", OpenGLVisualizerJni.class.getName());
                break;
        }
        return intent;
    }

    /**
     * Configuration is initialized before the UI state that reads it, and messages are reset and
     * the theme applied before the background views take their colors from VisualizerUi.
     */
    private void initComponents() {
        initVisualizerManager();
        initUiState();
        resetMessages();
        applyTheme();
        initBackgroundViews();
        VisualizerConfig.getInstance().attachActivity(this);
    }

    /**
     * An alpha of 127 matches what onTick sets at full visibility (255 >> 1 = 127). Without touch
     * mode, for example with a keyboard or D-pad, focus goes to the back button so the controls
     * can be reached.
     */
    private void initControlsOverlay() {

        backgroundDrawable = new EqBackgroundDrawable(VisualizerUi.backgroundColor);
        backgroundDrawable.setAlpha(127);
        controlsLayout.setBackgroundDrawable(backgroundDrawable);
        if (!backView.isInTouchMode())
            backView.requestFocus();
    }

    /**
     * Does nothing without a control bar or a fade timer, so controls are only animated in
     * hidden-controls mode. Showing makes the bar visible before fading in; hiding removes the
     * arrow buttons at once and fades only the bar. If the timer is already running, changing
     * fadeDirection reverses the fade in progress.
     */
    private void setControlsVisible(boolean show) {
        if (controlsLayout == null || uiTimer == null)
            return;
        else if (show) {
            if (controlsLayout.getVisibility() != View.VISIBLE) {
                controlsLayout.setVisibility(View.VISIBLE);
            }

            // The buttons are shown and raised only when both are hidden, which keeps them above a
            // visualizer view that may have been added since.
            if (nextButton.getVisibility() != View.VISIBLE && previousButton.getVisibility() != View.VISIBLE) {
                nextButton.setVisibility(View.VISIBLE);
                previousButton.setVisibility(View.VISIBLE);
                nextButton.bringToFront();
                previousButton.bringToFront();
            }
            fadeDirection = 1;
            if (!uiTimer.isRunning()) {
                lastFrameTime = (int) SystemClock.uptimeMillis();
                uiTimer.start(16);
            }
        } else {
            nextButton.setVisibility(View.GONE);
            previousButton.setVisibility(View.GONE);
            // A bar that is already gone needs no fade-out.
            if (controlsLayout.getVisibility() == View.GONE)
                return;
            fadeDirection = -1;
            if (!uiTimer.isRunning()) {
                lastFrameTime = (int) SystemClock.uptimeMillis();
                uiTimer.start(16);
            }
        }
    }

    /**
     * Clears the bar hiding only through the helper, but always removes FLAG_FULLSCREEN from the
     * window.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void showSystemUi() {
        if (requiresHiddenControls && systemUiHelper != null)
            systemUiHelper.clearImmersiveFlags();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * The timer exists only in hidden-controls mode; without it the fade code paths all return
     * early.
     */
    private void createUiTimer() {
        uiTimer = (requiresHiddenControls ? new AnimTimer(this, "UI Anim Timer", false, true, false) : null);
    }

    /**
     * Fills screenState from the configuration's dp sizes converted to pixels, falling back to the
     * current resources when none is given; before Ice Cream Sandwich it reports 0 by 0. Callers
     * must ensure screenState is not null.
     */
    private void updateScreenState(Configuration configuration) {
        if (configuration == null) {
            configuration = getResources().getConfiguration();
        }

        if (configuration != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            screenState.update(this,
                    VisualizerUi.dpToPx(configuration.screenWidthDp),
                    VisualizerUi.dpToPx(configuration.screenHeightDp));
        } else {
            screenState.update(this, 0, 0);
        }

    }

    @Override
    public void onTick(AnimTimer timer, Object ctx) {
        if (controlsLayout == null || uiTimer == null || screenState == null)
            return;
        final int time = (int) SystemClock.uptimeMillis();
        // Elapsed milliseconds are scaled by 1/512, so a full fade takes about 512 ms; for
        // example, a 16 ms step moves fadeProgress by 0.03125.
        final float ms = (float) (time - lastFrameTime) * (1.0f / 512.0f);
        int alpha;
        lastFrameTime = time;
        if (fadeDirection < 0) {
            if ((fadeProgress -= ms) <= 0.0f) {
                fadeDirection = 0;
                fadeProgress = 0.0f;
                uiTimer.stop();
                // The bar is set to GONE only when the fade-out finishes, so it stays touchable
                // while fading.
                controlsLayout.setVisibility(View.GONE);
            }
        } else {
            if ((fadeProgress += ms) >= 1.0f) {
                fadeDirection = 0;
                fadeProgress = 1.0f;
                uiTimer.stop();
            }
        }

        // No alpha is set at 0, since the bar has just been set to GONE; the background gets half
        // the overlay alpha, for example 127 at full visibility.
        if (fadeProgress != 0.0f) {
            alpha = (int) (255.0f * fadeProgress);
            if (backgroundDrawable != null)
                backgroundDrawable.setAlpha(alpha >> 1);
            topOverlay.updateAlpha(alpha);
            bottomOverlay.updateAlpha(alpha);
        }
    }

    // ------------------------------------------ MENU LISTENER -------------------------------------

    @Override
    public void onShowMenu() {
        // The menu is shown by onPrepareOptionsMenu; this callback only shows a toast.
        VisualizerUi.toast(StringIds.showMenuMessage);
    }

    /**
     * Pauses the visualizer only if it is not already paused, releases its view and drops the
     * reference, so later calls do nothing until a new visualizer is created.
     */
    @Override
    public void onHideMenu() {
        final VisualizerController controller = currentVisualizer;
        if (controller != null) {
            if (!paused) {
                paused = true;
                controller.onActivityPause();
            }
            controller.releaseView();
            currentVisualizer = null;
        }
    }

    /**
     * A hide request runs only if no newer one was scheduled and the window has focus. A
     * visibility change shows the controls when the bars reappear and restarts the hide delay.
     * Every message is reported as handled.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MESSAGE_HIDE_CONTROLS:
                if (msg.arg1 == renderToken && windowFocused) {
                    setControlsVisible(false);
                    hideSystemUi();
                }
                break;
            case MESSAGE_UI_VISIBILITY_CHANGED:
                boolean visible = msg.arg1 == 0;
                setControlsVisible(visible);
                if (visible)
                    scheduleAutoHide();
                break;
        }
        return true;
    }


    /**
     * Results are passed on to the OpenGL visualizer, if one is shown.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (currentVisualizer != null)
            currentVisualizer.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Replaces the default exit animation with the library's back transition after the
        // activity starts finishing.
        overridePendingTransition(AnimIds.backEnter, AnimIds.backExit);
    }

    /**
     * Routes every click: back finishes the activity, the menu button opens the popup, and taps on
     * the OpenGL view or container reach the visualizer only while controls were already shown.
     * Taps on the canvas view show the controls, and the arrow buttons step visualizerIndex and
     * rebuild.
     */
    @Override
    public void onClick(View v) {
        if (v == backView) {
            onBackPressed();
        } else if (v == menuView) {
            // Calling onPrepareOptionsMenu directly opens the popup anchored to the menu button;
            // the null menu is never used there.
            onPrepareOptionsMenu(null);
        } else if (v == currentVisualizer || v == visualizerContainer) {
            if (currentVisualizer != null) {
                if (controlsShown)
                    currentVisualizer.onClick();
            }
        } else if (v == visualizerView) {
            setControlsVisible(true);
        } else if (v == nextButton) {
            // Wraps around the full list of OpenGL and canvas indices kept by
            // EqVisualizerManager.modeCount.
            if (++visualizerIndex >= EqVisualizerManager.modeCount)
                visualizerIndex = 0;
            changeVisualizer();
        } else if (v == previousButton) {
            // Stepping back from 0 wraps to the last index, modeCount - 1.
            if (--visualizerIndex < 0)
                visualizerIndex = EqVisualizerManager.modeCount - 1;
            changeVisualizer();
        }
    }

    /**
     * Sets the container margins for the new orientation, then, if the screen size or orientation
     * really changed, rebuilds the canvas view from scratch, tells the OpenGL visualizer, redoes
     * the layout, re-attaches the system UI helper and restarts the hide delay. If nothing
     * changed, only the margins and logs are updated.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.d("TAGF", "onConfigurationChanged_eqVisualizerView=" + (visualizerView == null));
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:// 竖屏
                clearLandscapeMargin();
                Logger.debugWithTag(getClass().getSimpleName(), "#切换到竖屏了#");
                break;
            case Configuration.ORIENTATION_LANDSCAPE: // 横屏
                applyLandscapeMargin();
                Logger.debugWithTag(getClass().getSimpleName(), "#切换到横屏了#");
                break;
            default:
        }
        if (screenState == null)
            return;
        boolean oldLandscape = screenState.isLandscape;
        int oldScreenWidth = screenState.screenWidth;
        int oldScreenHeight = screenState.screenHeight;
        updateScreenState(newConfig);
        if (oldLandscape != screenState.isLandscape ||
                oldScreenWidth != screenState.screenWidth ||
                oldScreenHeight != screenState.screenHeight) {
            // The canvas view is disposed of and rebuilt rather than resized, so its renderer is
            // created again for the current visualizerIndex and new size; the buttons are then
            // raised back above it.
            if (visualizerView != null) {
                visualizerView.clearRenderers();
                visualizerContainer.removeView(visualizerView);
                visualizerView.release();
                visualizerView.dispose();
                visualizerView = null;
                initEqVisualizer();
                visualizerContainer.addView(visualizerView);
                controlsLayout.bringToFront();
                nextButton.bringToFront();
                previousButton.bringToFront();
                Log.d("TAGF", "eqVisualizerView_" + visualizerView.getHeight() + "_" + visualizerView.getWidth());
            }
            if (currentVisualizer != null)
                currentVisualizer.configurationChanged(screenState.isLandscape);
            updateVisualizerLayout(false);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                startSystemUiHelper();

            scheduleAutoHide();
            System.gc();
        }
        if (visualizerView != null)
            Log.d("TAGF", "eqVisualizerView_" + visualizerView.getHeight() + "_" + visualizerView.getWidth());
        if (currentVisualizer != null)
            Log.d("TAGF", "visualizer_" + ((View) currentVisualizer).getHeight() + "_" + ((View) currentVisualizer).getWidth());
    }

    @SuppressLint("InlinedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passing null keeps the framework from restoring any saved view or fragment state; only
        // the visualizer index is read back by hand below.
        super.onCreate(null);
        // Without every required permission, setup is skipped and onBackPressed closes the
        // activity.
        final boolean hasPermission = hasPermissions(this, EqVisualizerManager.requiredPermissions);

        if (hasPermission) {
            setFullscreenFlags(this);
            // A saved index takes priority over the "eq_visualizer_index" extra of the launching
            // intent, and both default to 0.
            if (savedInstanceState != null) {
                visualizerIndex = savedInstanceState.getInt("eq_visualizer_index", 0);
            } else {
                final Intent intent = getIntent();
                visualizerIndex = (intent != null ? intent.getIntExtra("eq_visualizer_index", 0) : 0);
            }

            // currentIndex only holds OpenGL indices; a canvas index stores 0 there, and
            // visualizerIndex alone decides the canvas renderer.
            if (isValidVisualizerIndex(visualizerIndex))
                VisualizerConfig.getInstance().currentIndex = visualizerIndex;
            else
                VisualizerConfig.getInstance().currentIndex = 0;
            // Volume keys adjust the music stream while this activity is in front.
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            // Order matters: UI state is set up first, then the layout is inflated, then views
            // are found. The visualizer fills the container before the window, overlay and
            // timer are set up. configureWindow, setupSystemUiHelper, createUiTimer and
            // scheduleAutoHide read requiresHiddenControls, which is set only by
            // setupInitialVisualizer.
            initComponents();
            setContentView(LayoutIds.activityEqVisualizer);
            initViews();
            setupInitialVisualizer();
            configureWindow();
            setupSystemUiHelper();
            initControlsOverlay();
            createUiTimer();
            scheduleAutoHide();
            showSystemUi();
        } else {

            onBackPressed();
        }
    }

    /**
     * Adds the OpenGL view for an index in the OpenGL range or builds the canvas view otherwise,
     * then raises the control bar and the arrow buttons so they draw above it.
     * updateVisualizerLayout(true) updates screenState before sizing.
     */
    private void setupInitialVisualizer() {
        if (isValidVisualizerIndex(visualizerIndex)) {
            initOpenGlVisualizer();
            // isFullscreen is read here because updateVisualizerLayout uses it to choose the
            // layout rule.
            isFullscreen=currentVisualizer.isFullscreen();
            ((View) currentVisualizer).setOnClickListener(this);
            visualizerContainer.addView((View) currentVisualizer);

        } else {
            initEqVisualizer();
            visualizerContainer.addView(visualizerView);
        }
        controlsLayout.bringToFront();
        nextButton.bringToFront();
        previousButton.bringToFront();
        updateVisualizerLayout(true);
    }

    /**
     * Offers a rotation item (id 100) only when rotation is unlocked and the visualizer has no
     * orientation of its own, labeled from the current preference. The visualizer then adds its
     * own items, a separator follows the rotation item if more were added, and a placeholder (id
     * 101) is added when the menu is empty.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        if (screenState == null) {
            return;
        } else {
            int menuCount = 0;
            if (VisualizerUi.pendingUpdateFlags != 0)
                VisualizerUi.applyPendingUpdates(this);
            VisualizerUi.prepareContextMenu(menu);
            if (!VisualizerUi.rotationLocked && requiredOrientation == 0) {
                menu.add(Menu.NONE, 100, menuCount++, (!VisualizerUi.visualizerPortrait ? StringIds.rotationLandscapeLabel : StringIds.rotationPortraitLabel))
                        .setOnMenuItemClickListener(this).setIcon(new TextIconDrawable("@"));
            }

            if (currentVisualizer != null)
                currentVisualizer.onCreateContextMenu(menu);
            if (menuCount > 0 && menu.size() > 1)
                VisualizerUi.addSeparator(menu, 1, 0);
            if (menu.size() < 1)
                menu.add(Menu.NONE, 101, 0, StringIds.noOptionsLabel).setOnMenuItemClickListener(this);
        }
    }

    /**
     * The null checks skip release when onPause already did it while finishing.
     */
    @Override
    protected void onDestroy() {
        if (currentVisualizer != null || visualizerContainer != null)
            releaseResources();
        if (visualizerView != null)
            releaseView();
        super.onDestroy();
        Log.d("TAGF", "EqVisualizerActivity_onDestroy");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (controlsLayout != null) {
            // Any key counts as activity: the controls are shown unless they are fully visible and
            // not fading, and the hide delay is restarted.
            controlsShown = fadeDirection == 0 && controlsLayout.getVisibility() == View.VISIBLE;
            if (!controlsShown) {
                setControlsVisible(true);
            }
        }
        scheduleAutoHide();
        // The key is still passed to super so back and volume keys work normally.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Only id 100 does anything: the assignment flips VisualizerUi.visualizerPortrait first and
     * the new value picks the orientation; for example, false becomes true and the activity turns
     * to portrait. Every item is consumed.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (screenState == null) {
            return true;
        } else {
            if (item.getItemId() == 100)
                setRequestedOrientation((VisualizerUi.visualizerPortrait = !VisualizerUi.visualizerPortrait) ?
                        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            return true;
        }
    }

    /**
     * Writes the index under "visualizer_lib_eq_visualizer_index" on every pause, and releases the
     * visualizers only when the activity is finishing.
     */
    @Override
    protected void onPause() {
        super.onPause();
        Log.d("TAGF", "EqVisualizerActivity_onPause_" + visualizerIndex);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("visualizer_lib_eq_visualizer_index", visualizerIndex);
        editor.apply();
        if (isFinishing()) {
            if (currentVisualizer != null || visualizerContainer != null)
                releaseResources();
            if (visualizerView != null)
                releaseView();
        }
    }

    /**
     * Replaces the system options menu with a popup anchored to the menu button; returning false
     * keeps the standard menu from opening.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (menuView != null) {
            ViewTinter.showPopupMenu(menuView, this);
        }
        return false;
    }

    /**
     * Handles three request codes: 1001 starts a new instance with camera-visualizer extras if the
     * camera is allowed, 1002 rebuilds the current OpenGL visualizer once audio recording is
     * allowed, and 10009 opens the overlay permission settings with request code 1234.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 1001) {
            if (PermissionUtils.hasCameraPermission(EqVisualizerActivity.this))
                startActivity(new Intent(this, EqVisualizerActivity.class)
                        .putExtra("com.fenvaro.visualizerlib.ActivityVisualizer.VISUALIZER_CLASS_NAME", OpenGLVisualizerJni.class.getName())
                        .putExtra("com.fenvaro.visualizerlib.OpenGLVisualizerJni.EXTRA_VISUALIZER_TYPE", 5));

        } else if (requestCode == 1002) {
            if (PermissionUtils.hasRecordAudioPermission(this)) {
                Logger.debug("Activity权限请求成功");
                switchVisualizer(VisualizerConfig.getInstance().currentIndex);
            }
        } else if (requestCode == 10009) {
            SettingsLauncher.openOverlayPermissionSettings(this, 1234);
        }

    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Clearing after super removes everything the framework saved, so only the visualizer
        // index survives.
        outState.clear();
        outState.putInt("eq_visualizer_index", visualizerIndex);
    }

    /**
     * Gets every touch the container intercepts. On any finger down it records whether controls
     * were already shown (used by onClick), shows the controls and bars, and restarts the hide
     * delay. Returning false lets the touch continue to the views below.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_DOWN:
                if (controlsLayout != null) {
                    controlsShown = fadeDirection == 0 && controlsLayout.getVisibility() == View.VISIBLE;
                    if (!controlsShown) {
                        setControlsVisible(true);
                    }
                }
                showSystemUi();
                scheduleAutoHide();
                break;
        }
        return false;
    }

    /**
     * While focus is lost, windowFocused blocks pending hides, so focus coming back must schedule
     * a fresh one.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        windowFocused = hasFocus;
        if (hasFocus)
            scheduleAutoHide();
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Switches to the mode in visualizerIndex. For an OpenGL index, it drops the canvas view and
     * rebuilds through switchVisualizer. For a canvas index, it removes and releases the OpenGL
     * view, disables the feeder and shows the canvas renderer.
     */
    public void changeVisualizer() {

        Log.d("TAGF", "changeAllVisualizer_" + visualizerIndex);
        if (isValidVisualizerIndex(visualizerIndex)) {
            if (visualizerView != null) {
                visualizerView.clearRenderers();
                visualizerContainer.removeView(visualizerView);
                visualizerView.release();
                visualizerView = null;
            }
            // The assignment stores the index in the configuration and passes the same value to
            // switchVisualizer.
            switchVisualizer(VisualizerConfig.getInstance().currentIndex=visualizerIndex);
        } else {
            if (currentVisualizer != null) {
                visualizerContainer.removeView((View) currentVisualizer);
                currentVisualizer.release();
                currentVisualizer = null;
            }
            if (audioFeeder != null)
                audioFeeder.setEnabled(false);
            applyVisualizerIndex(visualizerIndex);
        }
    }

    /**
     * Releases the current OpenGL visualizer and feeder, building a new one for the given index
     * the same way initOpenGlVisualizer does. It then adds the new view under the controls and
     * redoes the layout.
     */
    private void switchVisualizer(int index) {
        // Calls made while a switch is running are ignored.
        if (!switching) return;
        switching = false;
        // A failure while releasing the old visualizer is only logged, so a new one is still
        // created.
        try {
            // 释放旧Visualizer
            if (currentVisualizer != null) {
                visualizerContainer.removeView((View) currentVisualizer);
                currentVisualizer.release();
                currentVisualizer = null;
            }
            if (audioFeeder != null) {
                audioFeeder.stop();
                audioFeeder = null;
            }
        } catch (Throwable e) {
            Logger.debug("release异常##" + e.getMessage());
        }
        Intent intent = buildVisualizerIntent(index);
        // 创建新Visualizer
        currentVisualizer = new OpenGLVisualizerJni(this, true, intent);
        final boolean requiresData;
        if (currentVisualizer != null) {
            requiredOrientation = currentVisualizer.requiredOrientation();
            requiresHiddenControls = currentVisualizer.requiresHiddenControls();
            requiresData = currentVisualizer.requiredDataType() != 0;
        } else {
            requiredOrientation = 0;
            requiresHiddenControls = false;
            requiresData = false;
        }
        audioFeeder = null;

        if (currentVisualizer != null) {
            paused = false;
            currentVisualizer.onActivityResume();
            if (!requiresData) {
                currentVisualizer.load();
            } else {
                audioFeeder = new AudioFeeder(currentVisualizer, this);
            }
        }
        // The view is added only while the container exists, and the control bar and arrow buttons
        // are raised again to stay on top.
        if (currentVisualizer != null && visualizerContainer != null) {
            isFullscreen=currentVisualizer.isFullscreen();
            ((View) currentVisualizer).setOnClickListener(this);
            visualizerContainer.addView((View) currentVisualizer);
            controlsLayout.bringToFront();
            nextButton.bringToFront();
            previousButton.bringToFront();
        }
        updateVisualizerLayout(true);
        switching = true;
    }

    /**
     * Returns true only when every permission in the array is granted; an empty array gives true.
     */
    private boolean hasPermissions(Activity activity, String[] permissions) {
        List<String> deniedPermissions = new ArrayList<>();

        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) {
                deniedPermissions.add(p);
            }
        }

        if (!deniedPermissions.isEmpty()) {
            String[] deniedArray = new String[deniedPermissions.size()];
            for (int i = 0; i < deniedPermissions.size(); i++) {
                deniedArray[i] = deniedPermissions.get(i);
            }
            return false;
        }
        return true;
    }


    /**
     * Any state value rebuilds the visualizer for the current visualizerIndex.
     */
    @Override
    public void onStateChanged(int state) {
        changeVisualizer();
    }

    @Override
    public void onStarted() {

    }

    @Override
    public void onStopped() {

    }

    /**
     * Creates and attaches the canvas view if there is none, and otherwise swaps its renderer for
     * the one matching mode; for example, with 8 types, mode 11 adds the curve renderer. Null
     * checks allow calling it before the views exist. Building a new view uses visualizerIndex
     * rather than mode.
     */
    public void applyVisualizerIndex(int mode) {
        if (visualizerView == null) {
            initEqVisualizer();
            if (visualizerContainer != null) {
                visualizerContainer.addView(visualizerView);
            }
            if (controlsLayout != null) {
                controlsLayout.bringToFront();
            }
            if (nextButton != null) nextButton.bringToFront();
            if (previousButton != null) previousButton.bringToFront();
            updateVisualizerLayout(true);
        } else {
            visualizerView.clearRenderers();
            int modeCount = VisualizerConfig.getInstance().visualizerTypes.length;
            if (mode == modeCount) {
                addBarVisualizer();
            } else if (mode == modeCount + 1) {
                addColorBarVisuazlization();
            } else if (mode == modeCount + 2) {
                addDualLineVsiuazlization();
            } else if (mode == modeCount + 3) {
                addCurveVisuazlization();
            }
        }
    }

    /**
     * A 3-pixel cyan stroke with anti-aliasing for the bar renderer.
     */
    private void addBarVisualizer() {
        final Paint paintFft = new Paint();
        paintFft.setStrokeWidth(3f);
        paintFft.setAntiAlias(true);
        paintFft.setColor(Color.rgb(0, 252, 255));
        BarVisualizer fftRenderer = new BarVisualizer(3, paintFft, true);
        visualizerView.addRenderer(fftRenderer);
    }

    /**
     * The LIGHTEN transfer mode keeps the lighter color where bars overlap what is already drawn.
     */
    private void addColorBarVisuazlization() {
        final Paint bar = new Paint();
        bar.setStrokeWidth(8f * 1);
        bar.setAntiAlias(true);
        bar.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.LIGHTEN));
        bar.setColor(Color.argb(255, 222, 92, 143));
        ColorBarVisualizer renderer = new ColorBarVisualizer(bar, 32, true);
        visualizerView.addRenderer(renderer);
    }

    /**
     * A 3-pixel pink anti-aliased stroke for the curve renderer.
     */
    private void addCurveVisuazlization() {
        final Paint paintWaveform = new Paint();
        paintWaveform.setStrokeWidth(3f);
        paintWaveform.setAntiAlias(true);
        paintWaveform.setColor(Color.argb(255, 222, 92, 143));
        CurveVisualizer waveformRenderer = new CurveVisualizer(paintWaveform, true);
        visualizerView.addRenderer(waveformRenderer);
    }

    /**
     * Two paints are given to the renderer: a thin translucent blue line and a thicker, mostly
     * opaque white one.
     */
    private void addDualLineVsiuazlization() {
        final Paint paintWaveform = new Paint();
        paintWaveform.setStrokeWidth(1f);
        paintWaveform.setAntiAlias(true);
        paintWaveform.setColor(Color.argb(88, 0, 128, 255));

        final Paint antiAliasPaintWaveform = new Paint();
        antiAliasPaintWaveform.setStrokeWidth(5f);
        antiAliasPaintWaveform.setAntiAlias(true);
        antiAliasPaintWaveform.setColor(Color.argb(188, 255, 255, 255));
        DualLineVisualizer waveformAntialiasedLineRenderer = new DualLineVisualizer(paintWaveform, antiAliasPaintWaveform, true);
        visualizerView.addRenderer(waveformAntialiasedLineRenderer);
    }

}
