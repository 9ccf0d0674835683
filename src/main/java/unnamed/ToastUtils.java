/*
 * getActionIntent is the one builder. The other three all lead to it with the same open-app
 * action, so they yield the same intent.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.fenvaro.musicwidgetlib.helper.ServiceHelperActivity;

/**
 * The widgets' click intents: each opens ServiceHelperActivity with the widget's action.
 */
public class ToastUtils {

    public static PendingIntent getActionIntent(Context context, String action) {
        Intent intent = new Intent(context, ServiceHelperActivity.class).setAction(action);
        // Every action uses request code 0, so PendingIntents differ only by their Intent's
        // action. FLAG_UPDATE_CURRENT reuses an existing one for the same action instead of making
        // another, and FLAG_IMMUTABLE stops senders from filling in the intent.
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /** Opens the app: the main screen when it is alive, else the start screen. */
    public static PendingIntent getOpenAppIntent(Context context) {
        return getActionIntent(context, "click_widgt_picture");
    }

    public static PendingIntent getLaunchIntent(Context context) {
        return getOpenAppIntent(context);
    }

    public static PendingIntent getContentIntent(Context context) {
        return getOpenAppIntent(context);
    }
}
