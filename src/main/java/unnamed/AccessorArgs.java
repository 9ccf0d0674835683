/*
 * Click listener that keeps the activity it was built for and passes it to BackNavigator.back on
 * every click.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

/** The back button of a list opened from search goes back to the search. */
public class AccessorArgs implements View.OnClickListener {
    private final Activity activity;

    public AccessorArgs(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        BackNavigator.back(activity);
    }
}
