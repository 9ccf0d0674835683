/*
 * Acts on events posted by the player's covers, but only while the screen is alive. Dialogs are
 * created fresh on each event and kept in the screen's fields. The lock, rotate and
 * floating-window events change the screen or leave it. For a screenshot it takes the current
 * video and position from the shared PlayerService. Events without a case are ignored.
 */
package unnamed;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import com.fenvaro.video.ui.activity.PlaylistFragment;
import com.fenvaro.video.ui.activity.VideoPlayActivity;
import com.fenvaro.videoplayer.PlayerManager;
import com.fenvaro.videoplayer.ui.dialog.ABCycleDialog;

/** Carries out on the player screen what the user asked for on the covers. */
public class PlayerEventHandler implements PlayerEventListener {
    private final VideoPlayActivity activity;

    public PlayerEventHandler(VideoPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceiverEvent(int event, Bundle bundle) {
        // A finishing or destroyed screen gets no dialog and no setting change; showing a fragment
        // then would fail.
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        // Only the screenshot case reads this.
        PlayerService player = PlayerService.getInstance(activity.getApplicationContext());
        switch (event) {
            case EVENT_BACK:
                activity.onBackPressed();
                break;
            case EVENT_NEXT:
                activity.playAdjacent(true);
                break;
            case EVENT_PREVIOUS:
                activity.playAdjacent(false);
                break;
            case EVENT_PLAYLIST:
                // A new fragment is created each time and replaces any reference the field held
                // before.
                activity.controllerFragment = new PlaylistFragment();
                activity.controllerFragment.show(activity.getSupportFragmentManager(), "playlist");
                break;
            case EVENT_MORE:
                activity.listFragment = new MoreOptionsFragment();
                activity.listFragment.show(activity.getSupportFragmentManager(), "more");
                break;
            case EVENT_INFO:
                activity.infoFragment = new InfoFragment();
                activity.infoFragment.show(activity.getSupportFragmentManager(), "info");
                break;
            case EVENT_LOCK:
                // A missing key reads as false, and a null bundle throws here.
                activity.backLocked = bundle.getBoolean("locked");
                if (activity.backLocked) {
                    // Stops sensor rotation so that a locked screen keeps its orientation; only
                    // the locking case changes the listener.
                    activity.orientationHelper.disable();
                }
                break;
            case EVENT_AB_CYCLE:
                // The dialog's layout follows the current orientation.
                ABCycleDialog dialog = ABCycleDialog.Companion.newInstance(activity.orientationHelper.isLandscape());
                // Copies the player's cycling flag into the shared state group, so the covers see
                // whether A-B repeat is on.
                dialog.setOnCycleChangeListener(() -> activity.playerState.getGroupValue()
                        .putBoolean("is_cycling", PlayerManager.getInstance().isCycling()));
                dialog.show(activity.getSupportFragmentManager(), ABCycleDialog.Companion.getTag());
                break;
            case EVENT_FLOATING_WINDOW:
                // Without overlay permission this opens the system page for this app and stays on
                // the screen. Below API 23 no check is made.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(activity)) {
                    activity.startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:" + activity.getPackageName())));
                    break;
                }
                activity.showFloatingWindow();
                // This check keeps the floating receiver from being registered twice.
                if (!activity.isReceiverRegistered()) {
                    activity.registerFloatingReceiver();
                }
                // Finishing comes last, after the window and the receiver are in place.
                activity.finish();
                break;
            case EVENT_ROTATE:
                // Landscape goes to portrait, and anything else to landscape. A later sensor
                // reading can still change it while OrientationHelper is enabled.
                activity.setRequestedOrientation(activity.orientationHelper.isLandscape()
                        ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            case EVENT_SCREENSHOT:
                activity.viewModel.takeScreenshot(player.getCurrentVideo(), player.getCurrentPosition());
                break;
            default:
        }
    }
}
