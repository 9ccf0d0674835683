/*
 * Builds the picker dialog in code, one text row for each entry of MINUTES, and hands the chosen
 * length in milliseconds to the caller's callback. startTimer keeps one static CountDownTimer, and
 * a new start cancels the old one. Each tick broadcasts the time left under the action from
 * SleepTimerActions, and a cancel or the finish broadcasts 0. isTimerRunning reads that same
 * static field.
 */
package app.sleeptimer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.voilet.musicplaypro.R;

import shared.core.sleep.picker.PickerCallback;
import shared.core.sleep.timer.SleepTimerActions;
import shared.core.sleep.timer.listener.TimerEndListener;

/**
 * Sleep timer: a picker of durations (or off), and one countdown that reports the time left every
 * second and calls its listener at the end.
 */
public class SleepTimerLauncher {
    /**
     * 0 is the Off row; the other entries are minutes.
     */
    private static final int[] MINUTES = {0, 10, 20, 30, 45, 60, 90};
    private static CountDownTimer timer;

    public static void showPickerByResIds(Activity activity, int bgColor, int titleColor, int subColor, int accentColor, PickerCallback callback) {
        LinearLayout list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        // The colour arguments are resource ids, resolved here and in row.
        list.setBackgroundColor(activity.getResources().getColor(bgColor));
        AlertDialog dialog = new AlertDialog.Builder(activity).setView(list)
                .setOnCancelListener(d -> callback.onCancel()).create();
        TextView title = row(activity, list, activity.getString(R.string.mp5_sleep_timer), titleColor);
        title.setTextSize(18);
        for (int minutes : MINUTES) {
            String label = minutes == 0 ? activity.getString(R.string.mp5_off) : activity.getString(R.string.mp5_minutes, minutes);
            row(activity, list, label, minutes == 0 ? accentColor : subColor).setOnClickListener(v -> {
                // Dismissing is not cancelling, so picking a row never calls onCancel.
                dialog.dismiss();
                // 45 minutes gives 2700000 ms; Off gives 0, which startTimer treats as a cancel
                // only.
                callback.onTimeSelected(minutes * 60000L);
            });
        }
        dialog.show();
    }

    private static TextView row(Activity activity, LinearLayout list, String text, int color) {
        TextView view = new TextView(activity);
        // 16 dp in pixels: at density 2.0 that is 32 px on each side.
        int padding = Math.round(16 * activity.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setText(text);
        view.setTextColor(activity.getResources().getColor(color));
        list.addView(view);
        return view;
    }

    /** A new timer replaces a running one; a time of 0 only cancels. */
    public static void startTimer(Activity activity, long millis, TimerEndListener listener) {
        Context context = activity.getApplicationContext();
        // Cancels first, so at most one countdown is alive and receivers hear 0 before any new
        // ticks.
        cancelTimer(context);
        if (millis <= 0) return;
        timer = new CountDownTimer(millis, 1000) {
            @Override
            public void onTick(long left) {
                context.sendBroadcast(new Intent(SleepTimerActions.getAction(context)).putExtra("sleep_time", left));
            }

            @Override
            public void onFinish() {
                // Cleared before the broadcast and the listener call, so isTimerRunning is already
                // false for them.
                timer = null;
                context.sendBroadcast(new Intent(SleepTimerActions.getAction(context)).putExtra("sleep_time", 0L));
                listener.onTimerEnd();
            }
        }.start();
    }

    public static boolean isTimerRunning() {
        return timer != null;
    }

    public static void cancelTimer(Context context) {
        if (timer != null) {
            timer.cancel();
            timer = null;
            // 0 is broadcast only when a countdown was running; with none running, nothing is
            // sent.
            context.sendBroadcast(new Intent(SleepTimerActions.getAction(context)).putExtra("sleep_time", 0L));
        }
    }
}
