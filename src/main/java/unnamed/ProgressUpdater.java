/*
 * Drives the lock screen once a second. Each run stores a fresh calendar on the activity and
 * writes the time into the title view. It writes the weekday plus the long date into the date
 * view, updates the progress text, then reposts itself on the activity's handler. It keeps running
 * until its callbacks are removed from that handler.
 */
package unnamed;

import com.ralvoza.equalizerplayer.ui.LockScreenActivity;

import java.util.Calendar;

/** Once a second: the clock, the date and the playing position of the lock screen. */
public class ProgressUpdater implements Runnable {
    private final LockScreenActivity activity;

    public ProgressUpdater(LockScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Calendar calendar = LockScreenActivity.setCalendar(activity, Calendar.getInstance());
        LockScreenActivity.getTitleView(activity).setText(activity.timeFormat.format(calendar.getTime()));
        LockScreenActivity.getDateView(activity).setText(LockScreenActivity.getWeekdayFormat(activity).format(calendar.getTime())
                + ", " + activity.longDateFormat.format(calendar.getTime()));
        activity.updateProgressText();
        LockScreenActivity.getHandler(activity).postDelayed(this, 1000);
    }
}
