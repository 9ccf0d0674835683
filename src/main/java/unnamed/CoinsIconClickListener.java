/*
 * Forwards a tap on the coins icon to MainActivity.showRemoveAdsDialog. The activity field is
 * protected, so subclasses can reach it.
 */
package unnamed;

import android.view.View;

import com.ralvoza.equalizerplayer.MainActivity;

/** The coins icon offers a rewarded video for coins towards removing ads. */
public class CoinsIconClickListener implements View.OnClickListener {
    protected final MainActivity activity;

    public CoinsIconClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showRemoveAdsDialog();
    }
}
