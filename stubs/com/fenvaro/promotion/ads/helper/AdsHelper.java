/*
 * Stand-in for the promotion library's ad service (an ad SDK front end). It loads a blank ad,
 * reaches no network, and calls the listeners in the order the SDK does: loaded; shown, closed.
 */
package com.fenvaro.promotion.ads.helper;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import ads.callback.TimerCallback;
import ads.callback.TimerSession;
import ads.holder.AdsHolder;

public class AdsHelper {
    private static AdsHelper instance;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized AdsHelper getInstance(Application application) {
        if (instance == null) {
            instance = new AdsHelper();
        }
        return instance;
    }

    private static final class BlankAd extends AdsHolder {
        private final View view;

        BlankAd(Context context) {
            view = new View(context);
            view.setTag(BlankAd.class);
        }

        @Override
        public Object getAd() {
            return view;
        }

        @Override
        public void destroy() {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        }
    }

    public void loadAd(Context context, int type, String scenario, int count, final TimerSession session) {
        final AdsHolder holder = new BlankAd(context);
        handler.post(() -> {
            if (session != null) {
                session.onSuccess(holder);
            }
        });
    }

    public void attachAd(AdsHolder holder, ViewGroup group) {
        View view = (View) holder.getAd();
        if (group != null && view.getParent() == null) {
            // A blank banner takes no room, so the screen's own views keep theirs.
            group.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        }
    }

    public boolean tryShowAd(Activity activity, String scenario, final TimerCallback callback) {
        handler.post(() -> {
            if (callback != null) {
                callback.onTimerStart();
                callback.onTimerStop();
            }
        });
        return true;
    }

    public void showNativeAd(Activity activity, final ViewGroup group, String scenario, int layout, boolean pad, final TimerSession session) {
        loadAd(activity, 0, scenario, 1, new TimerSession() {
            @Override
            public void onSuccess(AdsHolder ad) {
                attachAd(ad, group);
                if (session != null) {
                    session.onSuccess(ad);
                }
            }

            @Override
            public void onFailure(String error) {
            }

            @Override
            public void pause() {
            }

            @Override
            public boolean isPaused() {
                return false;
            }

            @Override
            public void resume() {
            }
        });
    }

    public void destroyNativeAd(ViewGroup group) {
        removeBanner(group);
    }

    public void showBannerAd(Activity activity, ViewGroup group) {
        loadBanner(activity, group);
    }

    public void loadBanner(Activity activity, ViewGroup group) {
        if (group != null && group.findViewWithTag(BlankAd.class) == null) {
            attachAd(new BlankAd(activity), group);
        }
    }

    public void destroyBannerAd(ViewGroup group) {
        removeBanner(group);
    }

    public void removeBanner(ViewGroup group) {
        View view = group == null ? null : group.findViewWithTag(BlankAd.class);
        if (view != null) {
            group.removeView(view);
        }
    }
}
