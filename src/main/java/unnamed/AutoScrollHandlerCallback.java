/*
 * Drives the banner's auto-scroll loop on the main looper. Each message advances the pager one
 * page with animation, then asks the pager to schedule the next message.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import fenvaro.youtube.music.widget.AutoViewPager;

/** Each message turns the banner one page on and schedules the next turn. */
public class AutoScrollHandlerCallback extends Handler {

    private final AutoViewPager pager;

    public AutoScrollHandlerCallback(AutoViewPager pager) {
        super(Looper.getMainLooper());
        this.pager = pager;
    }

    @Override
    public void handleMessage(Message msg) {
        // With one page or none there is nothing to move to. The next turn is still scheduled, so
        // scrolling starts once pages arrive.
        if (pager.getAdapter() != null && pager.getAdapter().getCount() > 1) {
            pager.setCurrentItem(pager.getCurrentItem() + 1, true);
        }
        pager.scheduleNextPage();
    }
}
