/* Stand-in for the promotion SDK (net.fenvaro.android.xmlparser), which no registry serves: it offers no promotions, gifts or ads. */
package net.fenvaro.android.xmlparser;

import android.app.Activity;
import android.view.View;

import java.util.ArrayList;

public class PromotionSDK {
    private static final ArrayList<GiftEntity> APPS = new ArrayList<>();

    /** The remove-ads dialog's way back to the app: the user chose to watch a video for coins. */
    public interface RemoveAdsListener {
        void onWatchVideo();
    }

    public static void init(Activity activity, LoadAppInfoListener listener, String listPath) {
    }

    /** Loads the list of promoted apps: there are none, and the listener hears so. */
    public static void startAppInfoLoadTask(Activity activity) {
        if (activity instanceof LoadAppInfoListener) {
            ((LoadAppInfoListener) activity).onAppInfoLoaded(new ArrayList<>());
        }
    }

    public static void InitAppInfoList(ArrayList<GiftEntity> list) {
        APPS.clear();
        APPS.addAll(list);
    }

    public static void UpdateNewcount(Activity activity) {
    }

    public static boolean isAdEmpty() {
        return APPS.isEmpty();
    }

    public static boolean isExitAdShowed() {
        return false;
    }

    public static void exitWithProgress(Activity activity) {
        activity.finish();
    }

    public static void createStartUpDialog(Activity activity) {
    }

    /** The toolbar's gift badge shows promoted apps: with none, it stays hidden. */
    public static void setupToolbarGift(Activity activity, View giftView) {
        giftView.setVisibility(isAdEmpty() ? View.GONE : View.VISIBLE);
    }

    public static void showRemoveAdsDialog(Activity activity, int coins, int price, String title, RemoveAdsListener listener) {
    }

    public static void onDes() {
        APPS.clear();
    }
}
