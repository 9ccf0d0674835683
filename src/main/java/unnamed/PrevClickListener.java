/*
 * Handles a previous button in one of two setups, chosen by constructor. Built for the widget
 * activity, a click moves the help pager back a page. Built for the main activity, a click drives
 * the bound playback service and drops any RemoteException.
 */
package unnamed;

import android.os.RemoteException;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.fenvaro.musicwidgetlib.widget.WidgetActivity;
import com.ralvoza.equalizerplayer.MainActivity;

/**
 * Back to the previous song; one second or more into a song it starts that song over. In the
 * widget picker's help dialog: back one page; the page listener updates the rest.
 */
public class PrevClickListener implements View.OnClickListener {
    protected final MainActivity activity;
    private WidgetActivity widgetActivity;
    private ViewPager viewPager;

    public PrevClickListener(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * activity is null here, and onClick returns from the widget branch before it would read it.
     */
    public PrevClickListener(WidgetActivity widgetActivity, ImageView prev, ViewPager viewPager, ImageView next, RadioGroup radioGroup, int[] radioIds, TextView description) {
        this.activity = null;
        this.widgetActivity = widgetActivity;
        this.viewPager = viewPager;
    }

    @Override
    public void onClick(View v) {
        if (widgetActivity != null) {
            // Page 0 has no previous page, so the click does nothing there.
            if (widgetActivity.pageIndex > 0) {
                viewPager.setCurrentItem(widgetActivity.pageIndex - 1);
            }
            return;
        }
        try {
            if (activity.playbackService == null) {
                return;
            }
            // At 999 ms prev() runs. At 1000 ms or later the song seeks to 0 and plays again.
            if (activity.playbackService.position() < 1000) {
                activity.playbackService.prev();
            } else {
                activity.playbackService.seek(0);
                activity.playbackService.play();
            }
        } catch (RemoteException ignored) {
        }
    }
}
