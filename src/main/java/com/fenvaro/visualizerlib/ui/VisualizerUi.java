/*
 * Static state for the visualizer screens: colours, display density, application context and three
 * saved settings. setup and initialize store context and density. setup also stages the controls
 * and highlight colours behind the UPDATE_COLORS bit, and takePendingColors moves them into
 * controlsColorList and highlightColor. apply does this only after setEnabled(true), while
 * applyPendingUpdates does it every time.
 */
package com.fenvaro.visualizerlib.ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.ContextMenu;
import android.view.Menu;
import android.widget.Toast;

/**
 * Colours, settings and helpers shared by the visualizer screens. Colours given to setup wait in
 * pendingUpdateFlags until apply or applyPendingUpdates takes them.
 */
public final class VisualizerUi {

    public static ColorStateList controlsColorList;
    public static int highlightColor = 0xff00fcff;
    public static int backgroundColor = Color.BLACK;
    /**
     * Bit set of staged changes; takePendingColors resets it to 0 whatever bits it held.
     */
    public static int pendingUpdateFlags;
    public static boolean visualizerPortrait = true;
    public static boolean showOverLockScreen;
    public static boolean rotationLocked;

    private static final int UPDATE_COLORS = 1;
    private static Context appContext;
    /**
     * Stays 1 until setup or initialize runs, so dpToPx then returns dp unchanged.
     */
    private static float density = 1f;
    private static boolean enabled;
    private static int pendingControlsColor;
    private static int pendingHighlightColor;

    private VisualizerUi() {
    }

    public static void setup(Activity activity, int controlsColor, int highlight) {
        appContext = activity.getApplicationContext();
        density = activity.getResources().getDisplayMetrics().density;
        pendingControlsColor = controlsColor;
        pendingHighlightColor = highlight;
        pendingUpdateFlags |= UPDATE_COLORS;
    }

    public static void setEnabled(boolean enabled) {
        VisualizerUi.enabled = enabled;
    }

    public static void apply() {
        // With the flag off or nothing staged, the current colours stay as they are.
        if (enabled && pendingUpdateFlags != 0) {
            takePendingColors();
        }
    }

    public static void applyPendingUpdates(Activity activity) {
        // Takes staged colours even while setEnabled(false) is in force.
        takePendingColors();
    }

    private static void takePendingColors() {
        if ((pendingUpdateFlags & UPDATE_COLORS) != 0) {
            controlsColorList = ColorStateList.valueOf(pendingControlsColor);
            highlightColor = pendingHighlightColor;
        }
        // Cleared in every case, so a second call without a new setup changes nothing.
        pendingUpdateFlags = 0;
    }

    public static void initialize(Activity activity, DisplayMetrics metrics, DisplayMetrics realMetrics) {
        appContext = activity.getApplicationContext();
        // Unlike setup, this stages no colours and leaves pendingUpdateFlags untouched.
        density = metrics.density;
    }

    /**
     * Gives the controls their default colours on a dark or light background, unless set already.
     */
    public static void prepare(boolean dark) {
        backgroundColor = dark ? Color.BLACK : Color.WHITE;
        // Only the first call sets the controls colour, and one already taken from setup is kept,
        // while the background always follows dark.
        if (controlsColorList == null) {
            controlsColorList = ColorStateList.valueOf(dark ? Color.WHITE : Color.BLACK);
        }
    }

    public static void loadSettings() {
        // Before any context is stored, the saved settings are not read and the fields keep their
        // values.
        if (appContext == null) {
            return;
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
        // Each current value serves as the default, so a missing key keeps it.
        visualizerPortrait = prefs.getBoolean("visualizer_portrait", visualizerPortrait);
        showOverLockScreen = prefs.getBoolean("visualizer_over_lock_screen", showOverLockScreen);
        rotationLocked = prefs.getBoolean("visualizer_rotation_locked", rotationLocked);
    }

    public static int dpToPx(int dp) {
        // Example: density 2.75 and 10 dp gives 27.5, which rounds to 28 pixels.
        return Math.round(dp * density);
    }

    public static void toast(int resId) {
        if (appContext != null) {
            Toast.makeText(appContext, resId, Toast.LENGTH_SHORT).show();
        }
    }

    public static void prepareContextMenu(ContextMenu menu) {
        menu.clearHeader();
    }

    /**
     * A disabled, empty item that parts the groups of a menu.
     */
    public static void addSeparator(ContextMenu menu, int groupId, int order) {
        menu.add(groupId, Menu.NONE, order, "").setEnabled(false);
    }

    public static final class ScreenState {
        public boolean isLandscape;
        public int screenWidth;
        public int screenHeight;

        /**
         * A size of 0 takes the display's own.
         */
        public void update(Activity activity, int width, int height) {
            // A non-positive value in either dimension replaces both with the display's size.
            if (width <= 0 || height <= 0) {
                DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
                width = metrics.widthPixels;
                height = metrics.heightPixels;
            }
            screenWidth = width;
            screenHeight = height;
            // A square size counts as portrait.
            isLandscape = width > height;
        }
    }
}
