/*
 * Requests a banner ad into a container and records on the container that it did, so later calls
 * for the same container return early. On success it inflates the banner layout into the container
 * and passes the loaded ad to AdsHelper to attach, unless the activity is finishing or destroyed
 * by then. shouldShowAd is a separate counting rule that decides from an ad count and a click
 * count whether an ad is due.
 */
package app.musicplayer.ui;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvaro.promotion.ads.helper.AdsHelper;

import ads.callback.TimerActionHelper;
import ads.callback.TimerSession;
import ads.holder.AdsHolder;
import app.musicplayer.Ids;
import app.musicplayer.Layouts;

public class AdBanner {

    public static void loadBanner(Context context, ViewGroup container) {
        if (container == null) {
            return;
        }
        // Only an Activity context goes on, because AdsHelper is reached through the activity's
        // application and the activity's state is checked before attaching.
        if (!(context instanceof Activity)) {
            return;
        }
        final Activity activity = (Activity) context;
        // the tag marks a container that already requested an ad
        if (container.getTag() != null && container.getTag().equals(true)) {
            return;
        }
        // The tag is set before the asynchronous load, so a second call while the first is pending
        // also stops at the check above; onFailure leaves the tag in place, so later calls for
        // this container still return early.
        container.setTag(true);
        // Clears earlier children so the inflated banner is the container's only content.
        container.removeAllViews();

        AdsHelper.getInstance(activity.getApplication()).loadAd(
                context,
                1,
                "",
                1,
                new TimerSession() {
                    @Override
                    public void onSuccess(AdsHolder holder) {
                        if (holder != null) {
                            // Inflating with the container as root appends the banner layout to
                            // it, and the lookup below searches the whole container for
                            // Ids.adContent.
                            LayoutInflater.from(context).inflate(Layouts.adBanner, container);
                            View adContainer = container.findViewById(Ids.adContent);
                            if (adContainer != null) {
                                adContainer.setSelected(true);
                            }
                            // The load result can arrive after the screen has gone, so attaching
                            // is skipped once the activity is finishing or destroyed.
                            if (!isActivityGone(activity)) {
                                AdsHelper.getInstance(activity.getApplication()).attachAd(holder, container);
                            }
                        }
                    }

                    @Override
                    public void onFailure(String errorMessage) {
                    }

                    // The timer controls hand this session to TimerActionHelper, and isPaused
                    // reports what canPause returns for it.
                    @Override
                    public void pause() {
                        TimerActionHelper.pauseTimer(this);
                    }

                    @Override
                    public boolean isPaused() {
                        return TimerActionHelper.canPause(this);
                    }

                    @Override
                    public void resume() {
                        TimerActionHelper.resumeTimer(this);
                    }
                }
        );
    }

    private static boolean isActivityGone(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    /**
     * Up to ten clicks it is true only when adCount is one less than clickCount, e.g. clickCount 4
     * with adCount 3. Above ten the click count no longer matters: adCount + 1 must be 10, 20 or
     * 30, so adCount 9, 19 or 29 pass, while 39 gives 40, whose tens value 4 exceeds 3.
     */
    public static boolean shouldShowAd(int adCount, int clickCount) {
        if (clickCount <= 10) {
            return adCount == clickCount - 1;
        }
        int total = adCount + 1;
        return total / 10 <= 3 && total % 10 == 0;
    }
}
