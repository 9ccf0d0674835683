/*
 * Cancels the week picker by reporting RESULT_CANCELED to the screen that opened it and finishing,
 * leaving the stored week count untouched.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

/** Closes the week picker and keeps the number of weeks as it was. */
public class WeekSelectorCancelListener implements View.OnClickListener {
    private final Activity activity;

    public WeekSelectorCancelListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }
}
