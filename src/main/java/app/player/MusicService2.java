/*
 * Keeps one shared holder for the player controller and the floating player view. bind adds a view
 * to a FloatingWindow when none is showing. The view's slide requests animate it sideways and take
 * it off the window after a closing slide. release drops the view, the controller and the context.
 * The static helpers read and write the expanded playlist group in MusicPrefs and format times as
 * mm:ss.
 */
package app.player;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;

import java.util.Locale;

import app.musicplayer.ui.MusicPrefs;

/**
 * Holds the playback controller that the floating player drives, shows that player over other
 * apps, and keeps its settings.
 */
public class MusicService2 {
    /**
     * Made on the first getInstance call, under the class lock.
     */
    private static MusicService2 instance;
    private PlayerController controller;
    private Context context;
    private FloatingPlayerView view;

    public static synchronized MusicService2 getInstance() {
        if (instance == null) {
            instance = new MusicService2();
        }
        return instance;
    }

    public PlayerController getController() {
        return controller;
    }

    public void setController(PlayerController controller) {
        this.controller = controller;
    }

    /** Shows the floating player, a new one when the last has left the window. */
    public void bind(Context context) {
        this.context = context.getApplicationContext();
        // A view that was taken off the window has no parent, so the next bind shows a new one; a
        // view that is still showing is reused.
        if (view == null || view.getParent() == null) {
            view = new FloatingPlayerView(context);
            view.setOnFloatMuiscListener(this::slide);
            new FloatingWindow(context).addView(view);
        }
    }

    private void slide(FloatingPlayerView floating, float start, float end, boolean open) {
        ValueAnimator animator = ValueAnimator.ofFloat(start, end);
        animator.addUpdateListener(animation -> floating.setViewTranslationX((float) animation.getAnimatedValue()));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                floating.setAlpha(1);
                // Only a closing slide removes the view; an opening slide leaves it showing at its
                // end position.
                if (!open) {
                    floating.removeFromWindow();
                }
            }
        });
        animator.start();
    }

    public void release() {
        if (view != null) {
            view.removeFromWindow();
            view = null;
        }
        controller = null;
        context = null;
    }

    public void exit() {
        release();
    }

    /** The group of the floating playlist that opens expanded, -1 for none. */
    public static int getOpenGroupIndex(Context context) {
        // With nothing stored this gives 0, so the first group opens expanded.
        return (int) MusicPrefs.get(context, "float_open_group", 0);
    }

    public static void setExpandedGroup(Context context, int index) {
        MusicPrefs.put(context, "float_open_group", index);
    }

    /** mm:ss of a time in milliseconds. */
    public static String formatTime(int millis) {
        // Negative times show as 00:00 and minutes are not capped: 125400 ms is 125 s, which gives
        // 02:05, and 3600000 ms gives 60:00.
        int seconds = Math.max(millis, 0) / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    public static String formatDuration(long millis) {
        return formatTime((int) millis);
    }
}
