/*
 * Shows a small floating volume bar when a volume key is pressed and broadcasts the chosen level.
 * handleVolumeKey calls show, which lazily creates the window manager, the VolumeView and its
 * layout, adds the view once, steps the volume up or down and restarts a 4 second timer. Message
 * 101 on the main-thread handler then calls release, which removes the view, clears every field
 * and drops the shared instance, so the next key press starts from scratch. Window add and remove
 * calls run on the main thread.
 */
package com.fenvaro.musicplayer5.helper;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.WindowManager;

import cn.voilet.musicplaypro.R;

import com.fenvaro.musicplayer5.ui.view.VolumeView;

import lib.common.ui.utils.DisplayUtils;

public class VolumeOverlay {
    private static VolumeOverlay instance;

    public static VolumeOverlay getInstance() {
        if (instance == null) {
            synchronized (VolumeOverlay.class) {
                instance = new VolumeOverlay();
            }
        }
        return instance;
    }

    /**
     * Bound to the main looper, so the delayed message 101 runs release on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            if (what == 101) {
                release();
            }
        }
    };

    private WindowManager windowManager;
    private VolumeView volumeView;
    private WindowManager.LayoutParams layoutParams;

    private void addOverlayView() {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (volumeView != null && windowManager != null && layoutParams != null) {
                        windowManager.addView(volumeView, layoutParams);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void removeOverlayView() {
        runOnMainThread(new Runnable() {

            @Override
            public void run() {
                try {
                    if (volumeView != null && windowManager != null) {
                        windowManager.removeViewImmediate(volumeView);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Runs the task immediately when already on the main thread; otherwise it is posted and runs
     * after the caller has moved on.
     */
    private void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }


    private void show(final Context context, boolean add) {
        if (windowManager == null) {
            // The window manager comes from the context of the first call and is kept until
            // release.
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        // measuredHeight receives the display width, which sets the horizontal position below.
        int measuredHeight = windowManager.getDefaultDisplay().getWidth();
        int height = windowManager.getDefaultDisplay().getHeight();

        int width = DisplayUtils.dpToPx(context, 50f);
        int volumeViewHeight = DisplayUtils.dpToPx(context, 250f);
        int margin = DisplayUtils.dpToPx(context, 15f);
        // The view, and its params if they are missing, are built and added only when no view
        // exists; later presses while the bar is up reuse it and only step the volume.
        if (volumeView == null) {
            volumeView = new VolumeView(context);
            volumeView.setBackgroundResource(R.drawable.bg_volume_window);
            if (layoutParams == null) {
                layoutParams = new WindowManager.LayoutParams();
                layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL;
                layoutParams.format = PixelFormat.RGBA_8888;
                // Not focusable and not touch-modal, so the bar never takes key focus and touches
                // outside it reach the window behind.
                layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

                layoutParams.gravity = Gravity.LEFT
                        | Gravity.CENTER_VERTICAL;
                layoutParams.width = width;
                layoutParams.height = volumeViewHeight;

                // With LEFT gravity, x is the offset from the left edge, so the bar ends one
                // margin short of the right edge: a 1080 px display with width 150 px and margin
                // 45 px gives x = 885.
                layoutParams.x = measuredHeight - width - margin;

            }
            addOverlayView();
        }

        // The listener is replaced on every show so that it uses the latest context. Dragging
        // restarts the hide timer, while onVolumeSet only broadcasts.
        volumeView.setOnVolumeChangeListener(new VolumeView.VolumeChangeListener() {

            @Override
            public void onVolumeChanged(int progress) {
                if (handler != null) {
                    handler.removeMessages(101);
                    handler.sendEmptyMessageDelayed(101, 4 * 1000L);
                }
                sendVolumeBroadcast(context, progress, true);
            }

            @Override
            public void onVolumeSet(int progress) {
                sendVolumeBroadcast(context, progress, true);
            }
        });
        // true steps the volume up and false steps it down, as chosen by handleVolumeKey.
        volumeView.stepVolume(add);


        // Each key press moves the removal to 4 seconds after the latest press.
        if (handler != null) {
            handler.removeMessages(101);
            handler.sendEmptyMessageDelayed(101, 4 * 1000L);
        }

    }

    /**
     * Returns without sending for a null context; both callers in this class pass true for the
     * user flag.
     */
    public static void sendVolumeBroadcast(Context context, int progress, boolean fromFlash) {
        if (context == null) return;
        Intent intent = new Intent("cn.voilet.musicplaypro.VOLUME_CHANGED");
        intent.putExtra("volume_progress", progress);
        intent.putExtra("volume_from_user", fromFlash);
        context.sendBroadcast(intent);
    }


    /**
     * Returns true for the two volume keys so the caller can consume the event; any other key
     * returns false and leaves the overlay untouched.
     */
    public boolean handleVolumeKey(Context context, int keyCode) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                show(context, false);
                return true;
            case KeyEvent.KEYCODE_VOLUME_UP:
                show(context, true);
                return true;
            default:
                return false;
        }
    }


    /**
     * Also run by the 101 timeout. Clearing instance makes getInstance build a new object next
     * time, so no view or window state carries over after a release.
     */
    public void release() {
        if (handler != null) {
            handler.removeMessages(101);
        }
        removeOverlayView();
        volumeView = null;
        layoutParams = null;
        windowManager = null;
        instance=null;
    }

}
