/*
 * Manages an audio visualizer area inside a host Activity. It switches between OpenGL renderers
 * built from the names in VisualizerConfig and four view-based modes drawn by a VisualizerView.
 * Index changes are posted to a Handler, which tears down the current visualizer, builds the next
 * one and then hides a cover view after a short delay. Clicks are accepted only while that cover
 * is gone. Record-audio permission is requested up front and re-requested through dialogs or the
 * app settings screen. The chosen index is kept in default SharedPreferences, and a full-screen
 * activity can be launched and its result reloaded.
 */
package com.fenvaro.visualizerlib.eq;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import br.com.carlosrafaelgn.fplay.visualizer.OpenGLVisualizerJni;

import com.fenvaro.visualizerlib.StringIds;
import com.fenvaro.visualizerlib.ViewIds;
import com.fenvaro.visualizerlib.core.AudioFeeder;
import com.fenvaro.visualizerlib.core.VisualizerConfig;
import com.fenvaro.visualizerlib.listener.MenuListener;
import com.fenvaro.visualizerlib.listener.VisualizerController;
import com.fenvaro.visualizerlib.ui.VisualizerUi;
import com.fenvaro.visualizerlib.util.Logger;
import com.fenvaro.visualizerlib.util.ThemeHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for every control bound in bindViews and as the MenuListener whose
 * onHideMenu pauses and drops the renderer.
 */
public class EqVisualizerManager implements View.OnClickListener, MenuListener {

    /**
     * SharedPreferences key under which the selected index is read in the constructor and in
     * onActivityResult and written in saveIndex.
     */
    private static final String PREF_INDEX = "visualizer_lib_eq_visualizer_index";
    /**
     * Index space: 0..len-1 are renderer visualizers, where len is the number of configured names,
     * and len..len+3 are the four VisualizerView modes. For example, with 8 names there are 12
     * modes and indices 8 to 11 are view-based. The value is fixed once, when the class is
     * initialised.
     */
    public static final int modeCount = VisualizerConfig.getInstance().visualizerNames.length + 4;
    /**
     * Delay in milliseconds between starting a visualizer change in applyVisualizer and hiding the
     * cover view (message 7): 160 on Android N and later, 250 before.
     */
    public static final int changeDelayMs = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? 160 : 250;

    /**
     * Permissions checked before attaching a visualizer and before handling any click.
     */
    public static final String[] requiredPermissions = {Manifest.permission.RECORD_AUDIO};

    /**
     * Notified when the toggle button is clicked; release clears it.
     */
    public interface ActionListener {
        void onToggleClicked();
    }

    /**
     * Lets a host supply the Intent that message 8 launches; a null result falls back to
     * EqVisualizerActivity.
     */
    public interface IntentProvider {
        Intent provideIntent();
    }

    /**
     * Called from message 3 after all visualizers have been released.
     */
    public interface ChangeListener {
        void onVisualizerChanged();
    }

    /**
     * Current mode, in the range 0..modeCount-1 described at modeCount; setIndex does not
     * bound-check it.
     */
    private int visualizerIndex = 0;
    private VisualizerController renderer;
    private VisualizerView visualizerView;
    private RelativeLayout visualizerContainer;
    private View overlayView;
    private AudioFeeder dataFeeder;
    /**
     * Set in onHideMenu so that onActivityPause runs only once per renderer; cleared whenever a
     * new renderer is resumed.
     */
    private boolean paused;
    private WeakReference<Activity> activityRef;
    private ImageView visualizerButton, toggleButton;
    private View toggleLabel;
    private SharedPreferences prefs;
    /**
     * Gates the automatic permission request made from init.
     */
    private boolean askPermission = true;
    /**
     * Re-entry guard for loadVisualizer: it is false while a load is in progress, so a nested call
     * returns without doing anything.
     */
    private boolean switching = true;
    private ActionListener actionListener;
    private IntentProvider intentProvider = null;
    private ChangeListener changeListener;

    /**
     * Views must be bound before init, because attaching a visualizer needs visualizerContainer,
     * and the saved index must be read first because init chooses a renderer or view by it. The
     * toggle views are not bound here, so toggleButton stays null. The handler field initializer
     * has already run by the time this body executes, so init can post messages.
     */
    public EqVisualizerManager(Activity activity) {
        activityRef = new WeakReference<>(activity);
        bindViews(activityRef.get(), false);
        prefs = PreferenceManager.getDefaultSharedPreferences(activityRef.get());
        visualizerIndex = prefs.getInt(PREF_INDEX, 0);
        init();
    }

    /**
     * Chooses between the two kinds of visualizer by index: a renderer for configured names,
     * otherwise a VisualizerView in one of the four modes.
     */
    private void attachVisualizer() {
        if (isValidIndex(visualizerIndex)) {
            createRendererForIndex();
            visualizerContainer.addView((View) renderer);
        } else {
            createOverlayView();
            visualizerContainer.addView(visualizerView);
        }
    }

    /**
     * Tears down the current renderer and feeder, then builds a new OpenGL renderer for the index.
     * An index past the configured names is reset to 0, and visualizerIndex is reset with it.
     */
    private void loadVisualizer(int requestedIndex) {
        int idx = requestedIndex;
        if (idx >= VisualizerConfig.getInstance().visualizerNames.length) {
            idx = 0;
            visualizerIndex = 0;
        }
        // Returns early while another load is running, so two renderers are not built over each
        // other.
        if (!switching) return;
        switching = false;

        // Release failures are caught and logged so that the new renderer is still created.
        try {
            if (renderer != null) {
                visualizerContainer.removeView((View) renderer);
                renderer.release();
                renderer = null;
            }
            if (dataFeeder != null) {
                dataFeeder.stop();
                dataFeeder = null;
            }
        } catch (Throwable t) {
            Logger.debug("release异常##" + t.getMessage());
        }

        Intent intent = createIntentForIndex(idx);

        VisualizerController r = new OpenGLVisualizerJni(activityRef.get(), true , intent);
        renderer = r;
        // A nonzero required data type means the renderer is fed through an AudioFeeder instead of
        // loading on its own.
        boolean backgroundMusic = renderer != null && renderer.requiredDataType() != 0;
        dataFeeder = null;

        if (renderer != null) {
            paused = false;
            renderer.onActivityResume();

            if (!backgroundMusic) {
                renderer.load();
            } else {
                dataFeeder = new AudioFeeder(renderer, this);
            }
        }

        if (renderer != null) {
            visualizerContainer.addView((View) renderer);
        }

        switching = true;
    }

    /**
     * Requests only the permissions not yet granted, using the given request code. When none are
     * missing, it drops any overlay view, schedules a visualizer change and shows the controls
     * immediately.
     */
    private void requestMissingPermissions(Activity activity, String[] permissions, int requestCode) {
        List<String> missing = new ArrayList<>();
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) {
                missing.add(p);
            }
        }

        if (!missing.isEmpty()) {
            String[] ps = new String[missing.size()];
            // Copies the missing names into the array form that requestPermissions expects.
            for (int i = 0; i < missing.size(); i++) ps[i] = missing.get(i);
            ActivityCompat.requestPermissions(activity, ps, requestCode);
        } else {
            if (visualizerView != null) {
                visualizerView.stop();
                visualizerView.release();
                visualizerView = null;
            }
            scheduleChange();
            showControls();
        }
    }

    /**
     * Returns true only when every listed permission is granted; an empty list returns true.
     */
    private boolean hasAllPermissions(Activity activity, String[] permissions) {
        List<String> missing = new ArrayList<>();
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) {
                missing.add(p);
            }
        }
        if (!missing.isEmpty()) {
            String[] ps = new String[missing.size()];
            for (int i = 0; i < missing.size(); i++) ps[i] = missing.get(i);
            return false;
        }
        return true;
    }

    /**
     * Same steps as requestMissingPermissions. Callers pass code 301 here, so the result is routed
     * to handlePermissionResultWithSettings.
     */
    private void retryPermissionRequest(Activity activity, String[] permissions, int requestCode) {
        List<String> missing = new ArrayList<>();
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) {
                missing.add(p);
            }
        }

        if (!missing.isEmpty()) {
            String[] ps = new String[missing.size()];
            for (int i = 0; i < missing.size(); i++) ps[i] = missing.get(i);
            ActivityCompat.requestPermissions(activity, ps, requestCode);
        } else {
            if (visualizerView != null) {
                visualizerView.stop();
                visualizerView.release();
                visualizerView = null;
            }

            scheduleChange();
            showControls();
        }
    }

    /**
     * Builds an intent for the system app-details screen of this package, where a permission that
     * can no longer be requested in-app can be granted by hand.
     */
    private Intent createAppSettingsIntent() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", activityRef.get().getPackageName(), null));
        return intent;
    }

    /**
     * Builds the view-based visualizer for indices len..len+3. It deactivates any feeder first so
     * audio stops reaching a renderer that is being replaced. For example, with 8 names index 10
     * applies the third mode. An index outside that range leaves the view with no mode applied.
     * The caller adds the view to the container.
     */
    private void createOverlayView() {
        if (dataFeeder != null) {
            dataFeeder.setActive(false);
        }

        visualizerView = new VisualizerView(activityRef.get());
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        visualizerView.setLayoutParams(params);
        visualizerView.setType(0);

        int len = VisualizerConfig.getInstance().visualizerNames.length;
        if (visualizerIndex == len) {
            VisualizerViewModes.applyFirstMode(visualizerView);
        } else if (visualizerIndex == len + 1) {
            VisualizerViewModes.applySecondMode(visualizerView);
        } else if (visualizerIndex == len + 2) {
            VisualizerViewModes.applyThirdMode(visualizerView);
        } else if (visualizerIndex == len + 3) {
            VisualizerViewModes.applyFourthMode(visualizerView);
        }
    }

    /**
     * Configures VisualizerUi with the theme colour for both colour arguments and enables it
     * before any visualizer is attached.
     */
    private void createRenderer() {
        VisualizerUi.setup(activityRef.get(), ThemeHelper.getThemeColor(activityRef.get()), ThemeHelper.getThemeColor(activityRef.get()));
        VisualizerUi.setEnabled(true);
        VisualizerUi.apply();
    }

    /**
     * Makes the hardware volume keys control the music stream while this activity is in front. The
     * config must be initialised before any index is checked against its names.
     */
    private void init() {
        activityRef.get().setVolumeControlStream(AudioManager.STREAM_MUSIC);
        VisualizerConfig.getInstance().init(activityRef.get().getApplication());

        createRenderer();
        if (hasAllPermissions(activityRef.get(), requiredPermissions)) {
            attachVisualizer();
        } else if (askPermission) {
            // Request code 300 routes the answer to handlePermissionResult.
            requestMissingPermissions(activityRef.get(), requiredPermissions, 300);
        }
    }

    /**
     * Looks up the controls on either an Activity or a View root, and routes their clicks to
     * onClick. The toggle views are bound only when hasVisualizer is true. Any other root type
     * throws IllegalArgumentException.
     */
    private void bindViews(Object root, boolean hasVisualizer) {
        if (root instanceof Activity) {
            Activity a = (Activity) root;
            if (hasVisualizer) {
                toggleButton = a.findViewById(ViewIds.toggleButton);
                toggleButton.setOnClickListener(this);
                toggleLabel = a.findViewById(ViewIds.toggleLabel);
            }
            visualizerButton = a.findViewById(ViewIds.visualizerButton);
            visualizerButton.setOnClickListener(this);
            a.findViewById(ViewIds.previousButton).setOnClickListener(this);
            a.findViewById(ViewIds.nextButton).setOnClickListener(this);
            a.findViewById(ViewIds.controlsArea).setOnClickListener(this);
            overlayView = a.findViewById(ViewIds.overlay);
            visualizerContainer = a.findViewById(ViewIds.visualizerContainer);
        } else if (root instanceof View) {
            View v = (View) root;
            if (hasVisualizer) {
                toggleButton = v.findViewById(ViewIds.toggleButton);
                toggleButton.setOnClickListener(this);
                toggleLabel = v.findViewById(ViewIds.toggleLabel);
            }
            visualizerButton = v.findViewById(ViewIds.visualizerButton);
            visualizerButton.setOnClickListener(this);
            v.findViewById(ViewIds.previousButton).setOnClickListener(this);
            v.findViewById(ViewIds.nextButton).setOnClickListener(this);
            v.findViewById(ViewIds.controlsArea).setOnClickListener(this);
            overlayView = v.findViewById(ViewIds.overlay);
            visualizerContainer = v.findViewById(ViewIds.visualizerContainer);
        } else {
            throw new IllegalArgumentException("Object must be Activity or View !");
        }
    }

    /**
     * Builds, resumes and loads a renderer without adding it to the container; attachVisualizer
     * adds it. A class name outside the bundled package returns before the old renderer is
     * released.
     */
    private void createRendererForIndex() {
        if (visualizerView != null) {
            visualizerView.release();
        }
        Intent intent = createIntentForIndex(visualizerIndex);
        if (intent != null) {
            String className = intent.getStringExtra("com.fenvaro.visualizerlib.ActivityVisualizer.VISUALIZER_CLASS_NAME");
            // only the bundled OpenGL visualizers are created here
            if (className != null && !className.startsWith("br.com.carlosrafaelgn.fplay")) {
                return;
            }
        }
        if (renderer != null) {
            renderer.release();
            renderer = null;
        }
        VisualizerController r = new OpenGLVisualizerJni(activityRef.get(), true, intent);
        renderer = r;
        boolean needsData = renderer != null && renderer.requiredDataType() != 0;
        dataFeeder = null;
        if (renderer != null) {
            paused = false;
            renderer.onActivityResume();
            if (!needsData) {
                renderer.load();
            } else {
                dataFeeder = new AudioFeeder(renderer, this);
            }
        }
    }

    /**
     * True only for indices that name a renderer visualizer, 0..len-1.
     */
    private boolean isValidIndex(int idx) {
        return idx >= 0 && idx < VisualizerConfig.getInstance().visualizerNames.length;
    }

    /**
     * Removes and releases the renderer, feeder and overlay view, in that order, leaving the
     * container empty of all three.
     */
    private void releaseVisualizers() {
        if (renderer != null) {
            visualizerContainer.removeView((View) renderer);
            renderer.release();
            renderer = null;
        }

        if (dataFeeder != null) {
            dataFeeder.stop();
            dataFeeder = null;
        }

        if (visualizerView != null) {
            visualizerView.stop();
            visualizerContainer.removeView(visualizerView);
            visualizerView.release();
            visualizerView = null;
        }
    }

    /**
     * Handles request code 300. It picks the first denied permission for which the system still
     * allows a rationale, meaning it can be asked for again in-app, and shows a non-cancelable
     * dialog whose confirm button asks again with code 300. Permissions denied without a rationale
     * are skipped, so no dialog appears for them. Separately, if everything is now granted, it
     * switches from the overlay view to a scheduled change.
     */
    private void handlePermissionResult(Activity activity, String[] permissions, int[] grantResults) {
        int failedIndex = -1;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED
                    || !ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) continue;
            failedIndex = i;
            break;
        }

        if (failedIndex >= 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(StringIds.permissionTitle);
            builder.setMessage(StringIds.permissionMessage);
            builder.setPositiveButton(StringIds.permissionConfirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    requestMissingPermissions(activity, requiredPermissions, 300);
                }
            });
            builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.setCancelable(false);
            AlertDialog dlg = builder.create();
            dlg.show();
        }

        // Rechecks the actual grant state rather than trusting grantResults; this check runs
        // whether or not the dialog was shown.
        List<String> stillMissing = new ArrayList<>();
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) {
                stillMissing.add(p);
            }
        }

        if (stillMissing.isEmpty()) {
            if (visualizerView != null) {
                visualizerView.stop();
                visualizerView.release();
                visualizerView = null;
            }

            scheduleChange();
            showControls();
        }
    }

    /**
     * Handles request code 301, which comes from clicks and from returning from settings. Any
     * denied permission shows the dialog. On confirm, a permission without a rationale opens app
     * settings with code 302, whose result comes back through onActivityResult to retry with 301.
     * Otherwise it asks again with code 300.
     */
    private void handlePermissionResultWithSettings(Activity activity, String[] permissions, int[] grantResults) {
        int failedIndex = -1;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) continue;
            failedIndex = i;
            break;
        }

        // Copied into a final local so the dialog's click listener can read it.
        final int failedIndexFinal = failedIndex;
        if (failedIndexFinal >= 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(StringIds.permissionTitle);
            builder.setMessage(StringIds.permissionMessage);
            builder.setPositiveButton(StringIds.permissionConfirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[failedIndexFinal])) {
                        dialog.dismiss();
                        activity.startActivityForResult(createAppSettingsIntent(), 302);
                    } else {
                        dialog.dismiss();
                        requestMissingPermissions(activity, requiredPermissions, 300);
                    }
                }
            });
            builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.setCancelable(false);
            AlertDialog dlg = builder.create();
            dlg.show();
        }

        List<String> stillMissing = new ArrayList<>();
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) {
                stillMissing.add(p);
            }
        }

        if (stillMissing.isEmpty()) {
            if (visualizerView != null) {
                visualizerView.stop();
                visualizerView.release();
                visualizerView = null;
            }

            scheduleChange();
            showControls();
        }
    }

    /**
     * Maps a configured name at idx to an intent carrying the OpenGL class name and, for most
     * names, a visualizer type extra. NORMAL gets only the class name, and an unmatched name
     * yields an empty intent. idx must be within 0..len-1, or the array access throws.
     */
    private Intent createIntentForIndex(int idx) {
        Intent intent = new Intent();
        switch (VisualizerConfig.getInstance().visualizerNames[idx]) {
            case "PARTICLE":
                intent.putExtra("com.fenvaro.visualizerlib.ActivityVisualizer.VISUALIZER_CLASS_NAME", OpenGLVisualizerJni.class.getName());
                intent.putExtra("com.fenvaro.visualizerlib.OpenGLVisualizerJni.EXTRA_VISUALIZER_TYPE", 3);
                break;

            case "PARTICE_IMMERSIVE":
                intent.putExtra("com.fenvaro.visualizerlib.ActivityVisualizer.VISUALIZER_CLASS_NAME", OpenGLVisualizerJni.class.getName());
                intent.putExtra("com.fenvaro.visualizerlib.OpenGLVisualizerJni.EXTRA_VISUALIZER_TYPE", 4);
                break;

            case "SPECTRUM2":
                intent.putExtra("com.fenvaro.visualizerlib.ActivityVisualizer.VISUALIZER_CLASS_NAME", OpenGLVisualizerJni.class.getName());
                intent.putExtra("com.fenvaro.visualizerlib.OpenGLVisualizerJni.EXTRA_VISUALIZER_TYPE", 6);
                break;

            case "COLOR_WAVES":
                intent.putExtra("com.fenvaro.visualizerlib.ActivityVisualizer.VISUALIZER_CLASS_NAME", OpenGLVisualizerJni.class.getName());
                intent.putExtra("com.fenvaro.visualizerlib.OpenGLVisualizerJni.EXTRA_VISUALIZER_TYPE", 8);
                break;

            case "LIQUIE_POWER_SAVER":
                intent.putExtra("com.fenvaro.visualizerlib.ActivityVisualizer.VISUALIZER_CLASS_NAME", OpenGLVisualizerJni.class.getName());
                intent.putExtra("com.fenvaro.visualizerlib.OpenGLVisualizerJni.EXTRA_VISUALIZER_TYPE", 7);
                break;

            case "LIQUID":
                intent.putExtra("com.fenvaro.visualizerlib.ActivityVisualizer.VISUALIZER_CLASS_NAME", OpenGLVisualizerJni.class.getName());
                intent.putExtra("com.fenvaro.visualizerlib.OpenGLVisualizerJni.EXTRA_VISUALIZER_TYPE", 1);
                break;

            case "SPIN":
                intent.putExtra("com.fenvaro.visualizerlib.ActivityVisualizer.VISUALIZER_CLASS_NAME", OpenGLVisualizerJni.class.getName());
                intent.putExtra("com.fenvaro.visualizerlib.OpenGLVisualizerJni.EXTRA_VISUALIZER_TYPE", 2);
                break;

            case "NORMAL":
                intent.putExtra("com.fenvaro.visualizerlib.ActivityVisualizer.VISUALIZER_CLASS_NAME", OpenGLVisualizerJni.class.getName());
                break;
        }
        return intent;
    }

    /**
     * Shows the visualizer button and restarts its 3.5-second hide timer (message 5), so repeated
     * calls keep it visible.
     */
    private void showControls() {
        if (handler != null) {
            handler.removeMessages(5);
            handler.sendEmptyMessageDelayed(5, 3500);
        }
        visualizerButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onShowMenu() {
    }

    @Override
    public void onHideMenu() {
        if (renderer != null) {
            if (!paused) {
                paused = true;
                renderer.onActivityPause();
            }
            renderer.releaseView();
            renderer = null;
        }
    }

    /**
     * Shows the cover view, then posts message 1 after 16 ms so the teardown and rebuild in
     * applyVisualizer run on a later loop pass. A previously queued change is replaced.
     */
    public void scheduleChange() {
        Log.e("TAGF", "changeAllVisualizer");
        overlayView.setVisibility(View.VISIBLE);
        if (handler != null) {
            handler.removeMessages(1);
            handler.sendEmptyMessageDelayed(1, 16);
        }
    }

    /**
     * Performs the switch: it releases the renderer and feeder, then either loads a renderer
     * (removing any overlay view) or reuses or creates the overlay. Finally it posts message 7
     * after changeDelayMs to hide the cover, which re-enables clicks.
     */
    public void applyVisualizer() {
        Log.e("TAGF", "changeAllVisualizerBase");
        if (renderer != null) {
            visualizerContainer.removeView((View) renderer);
            renderer.release();
            renderer = null;
        }
        if (dataFeeder != null) {
            dataFeeder.setActive(false);
            dataFeeder.stop();
            dataFeeder = null;
        }

        if (isValidIndex(visualizerIndex)) {
            if (visualizerView != null) {
                visualizerView.stop();
                visualizerContainer.removeView(visualizerView);
                visualizerView.release();
                visualizerView = null;
            }
            loadVisualizer(visualizerIndex);
        } else {
            ensureOverlay();
        }
        if (handler != null) {
            handler.removeMessages(7);
            handler.sendEmptyMessageDelayed(7, changeDelayMs);
        }
    }

    /**
     * Reuses the existing overlay view when there is one, stopping it and applying the mode for
     * the current index; otherwise it creates the view and adds it to the container.
     */
    public void ensureOverlay() {
        if (dataFeeder != null) {
            dataFeeder.setActive(false);
        }
        if (visualizerView == null) {
            createOverlayView();
            visualizerContainer.addView(visualizerView);
        } else {
            visualizerView.stop();
            int len = VisualizerConfig.getInstance().visualizerNames.length;
            if (visualizerIndex == len) {
                VisualizerViewModes.applyFirstMode(visualizerView);
            } else if (visualizerIndex == len + 1) {
                VisualizerViewModes.applySecondMode(visualizerView);
            } else if (visualizerIndex == len + 2) {
                VisualizerViewModes.applyThirdMode(visualizerView);
            } else if (visualizerIndex == len + 3) {
                VisualizerViewModes.applyFourthMode(visualizerView);
            }
        }
    }

    /**
     * Accepts any index; values from len upward select view modes.
     */
    public void setIndex(int index) {
        visualizerIndex = index;
        scheduleChange();
    }

    /**
     * Shows the cover before releasing, so the empty container stays hidden.
     */
    public void hideAndRelease() {
        overlayView.setVisibility(View.VISIBLE);
        releaseVisualizers();
    }

    /**
     * Stores the listener, covers the area and posts message 3 after 16 ms, which releases
     * everything and then notifies the listener.
     */
    public void setChangeListener(ChangeListener listener) {
        changeListener = listener;
        overlayView.setVisibility(View.VISIBLE);
        if (handler != null) {
            handler.removeMessages(3);
            handler.sendEmptyMessageDelayed(3, 16);
        }
    }

    /**
     * Code 512 equals the 0x200 used when message 8 launches the full-screen activity. On its
     * return the index is reloaded from preferences and reapplied. Code 302 is the return from app
     * settings.
     */
    public void onActivityResult(int requestCode) {
        if (requestCode == 512) {
            showControls();
            visualizerIndex = prefs.getInt(PREF_INDEX, 0);
            Log.d("TAGF", "onActivityResult");
            applyVisualizer();
        }
        if (requestCode == 302) {
            retryPermissionRequest(activityRef.get(), requiredPermissions, 301);
        }
    }

    /**
     * Writes the current index with apply, which commits in the background. Passing true also
     * releases everything.
     */
    public void saveIndex(boolean life) {
        if (prefs != null) {
            SharedPreferences.Editor edit = prefs.edit();
            edit.putInt(PREF_INDEX, visualizerIndex);
            edit.apply();
        }
        if (life) {
            release();
        }
    }

    /**
     * Routes permission results by the request codes used in this class: 300 for first requests
     * and 301 for retries that may lead to settings.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (300 == requestCode) {
            handlePermissionResult(activityRef.get(), permissions, grantResults);
        }
        if (301 == requestCode) {
            handlePermissionResultWithSettings(activityRef.get(), permissions, grantResults);
        }
    }

    /**
     * Removes every queued handler message (codes 1 to 10) and nulls the handler, so the null
     * checks before each post turn later scheduling calls into no-ops. It then releases the
     * feeder, renderer and overlay view, and drops the shared config instance.
     */
    public void release() {
        Log.v("EqVisualizerManager", "release");
        actionListener = null;

        if (handler != null) {
            // i runs from 1 to 10, matching the message codes handled below.
            for (int i = 1; i < 11; i++) {
                handler.removeMessages(i);
            }
            handler = null;
        }

        if (dataFeeder != null) {
            dataFeeder.setActive(false);
            dataFeeder.release();
            dataFeeder = null;
        }

        if (renderer != null) {
            renderer.cancelLoading();
            renderer.release();
            onHideMenu();
        }

        if (visualizerView != null) {
            visualizerView.stop();
            visualizerView.release();
            visualizerView = null;
        }

        VisualizerConfig.releaseInstance();
    }

    /**
     * Only acts when the toggle views were bound. The toggle is hidden for the four view modes
     * (index ≥ modeCount-4, which is len) or when no music is playing. For example, with 8 names
     * index 9 hides it even during playback. The label follows the button's visibility.
     */
    public void updateToggleVisibility() {
        if (toggleButton != null) {
            AudioManager am = (AudioManager) activityRef.get().getSystemService(Context.AUDIO_SERVICE);
            boolean playing = am != null ? am.isMusicActive() : false;
            toggleButton.setVisibility((visualizerIndex >= modeCount - 4 || !playing) ? View.GONE : View.VISIBLE);
            toggleLabel.setVisibility(toggleButton.getVisibility());
        }
    }

    /**
     * Drops a pending release (message 3) so it cannot undo the visualizer applied next.
     */
    public void showVisualizer() {
        if (handler != null) {
            handler.removeMessages(3);
        }
        Log.d("TAGF", "showVisualizer");
        applyVisualizer();
    }

    @Override
    public void onClick(View v) {
        if (hasAllPermissions(activityRef.get(), requiredPermissions)) {
            Log.d("TAGF", "EqVisualizeManager_onClick");
            if (overlayView.getVisibility() == View.GONE) {
                int id = v.getId();
                if (id == ViewIds.visualizerButton) {
                    // Covers the area, then posts message 8, which tears down the visualizers and
                    // launches the full-screen activity.
                    overlayView.setVisibility(View.VISIBLE);
                    if (handler != null) {
                        handler.removeMessages(8);
                        handler.sendEmptyMessageDelayed(8, 16);
                    }
                } else if (id == ViewIds.previousButton) {
                    visualizerIndex--;
                    // Wraps around: from 0 it goes to modeCount-1, the last view mode.
                    if (visualizerIndex < 0) {
                        visualizerIndex = modeCount - 1;
                    }
                    setIndex(visualizerIndex);
                    updateToggleVisibility();
                    showControls();
                } else if (id == ViewIds.nextButton) {
                    visualizerIndex++;
                    // Wraps around: from the last index it goes to 0. For example, with 12 modes,
                    // 11 becomes 0.
                    if (visualizerIndex >= modeCount) {
                        visualizerIndex = 0;
                    }
                    setIndex(visualizerIndex);
                    updateToggleVisibility();
                    showControls();
                } else if (id == ViewIds.controlsArea) {
                    showControls();
                } else if (id == ViewIds.toggleButton) {
                    if (actionListener != null) {
                        actionListener.onToggleClicked();
                    }
                    showControls();
                }
            }
        } else {
            Log.d("TAGF", "EqVisualizeManager_onClick2");
            retryPermissionRequest(activityRef.get(), requiredPermissions, 301);
        }
    }

    /**
     * The no-argument Handler constructor binds to the looper of the thread that creates this
     * manager. Each message code maps to one step of the switching cycle, and most are posted with
     * a short delay after a removeMessages call of the same code.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.e("TAGF", "handler " + msg.what);
            switch (msg.what) {
                case 1:
                    applyVisualizer();
                    break;

                case 2:
                    // Same clamp as in loadVisualizer: an index past the configured names falls
                    // back to 0.
                    if (visualizerIndex >= VisualizerConfig.getInstance().visualizerNames.length) {
                        visualizerIndex = 0;
                    }
                    loadVisualizer(visualizerIndex);
                    break;

                case 3:
                    releaseVisualizers();
                    if (changeListener != null) {
                        changeListener.onVisualizerChanged();
                    }
                    break;

                case 4:
                    attachVisualizer();
                    break;

                case 5:
                    // Hides the button but keeps its layout space (INVISIBLE) after the
                    // showControls timeout.
                    if (visualizerButton != null) {
                        visualizerButton.setVisibility(View.INVISIBLE);
                    }
                    break;

                case 6:
                    // Drops any renderer and feeder, then shows the overlay for the current index.
                    if (renderer != null) {
                        visualizerContainer.removeView((View) renderer);
                        renderer.release();
                        renderer = null;
                    }
                    if (dataFeeder != null) {
                        dataFeeder.stop();
                        dataFeeder = null;
                    }
                    ensureOverlay();
                    break;

                case 7:
                    // Hiding the cover is what lets onClick accept input again after a change.
                    if (overlayView != null) {
                        overlayView.setVisibility(View.GONE);
                    }
                    break;

                case 8:
                    if (renderer != null) {
                        visualizerContainer.removeView((View) renderer);
                        renderer.release();
                        renderer = null;
                    }

                    // Everything is released before launching the full-screen activity;
                    // onActivityResult with 512 rebuilds it afterwards.
                    Intent intent = null;
                    if (dataFeeder != null) {
                        dataFeeder.setActive(false);
                        dataFeeder.stop();
                        dataFeeder = null;
                    }

                    if (visualizerView != null) {
                        visualizerView.stop();
                        visualizerContainer.removeView(visualizerView);
                        visualizerView.release();
                        visualizerView = null;
                    }

                    if (intentProvider != null) {
                        intent = intentProvider.provideIntent();
                    }
                    if (intent == null) {
                        intent = new Intent(activityRef.get(), EqVisualizerActivity.class);
                    }

                    // Passes the current index to the launched activity under the extra key
                    // eq_visualizer_index.
                    intent.putExtra("eq_visualizer_index", visualizerIndex);
                    activityRef.get().startActivityForResult(intent, 0x200);
                    break;

                case 9:
                    // Applies the visualizer for the current index directly, without the
                    // scheduleChange delay.
                    showVisualizer();
                    break;

                case 10:
                    // Covers the area and releases the renderer, feeder and overlay view.
                    hideAndRelease();
                    break;
            }
        }
    };
}
