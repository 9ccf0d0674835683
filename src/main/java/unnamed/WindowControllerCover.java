/*
 * Builds the floating player's control bar of three text buttons, acting on BaseCover's player,
 * and keeps the play button's label in step with playback through onPlayerEvent.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvaro.coplayer.window.FloatingWindow;
import com.fenvaro.video.R;

/** The floating window's controls: play or pause, back to the full screen, close. */
public class WindowControllerCover extends BaseCover {
    private TextView playButton;

    public WindowControllerCover(Context context) {
        super(context);
    }

    @Override
    protected View createView(Context context) {
        LinearLayout bar = new LinearLayout(context);
        // A LinearLayout defaults to horizontal, so the buttons sit side by side in the top end
        // corner.
        bar.setGravity(Gravity.TOP | Gravity.END);
        playButton = button(bar, R.string.video_pause);
        playButton.setOnClickListener(v -> {
            if (player.isPlaying()) {
                player.pause();
            } else {
                player.resume();
            }
        });
        button(bar, R.string.video_full_screen).setOnClickListener(v -> {
            // The window reference is taken before floating mode is turned off, and it is closed
            // only if it existed.
            FloatingWindow window = player.getFloatingWindow();
            player.setFloatingMode(false);
            if (window != null) {
                window.close();
            }
            Intent intent = new Intent();
            intent.setClassName(this.context, "com.fenvaro.video.ui.activity.VideoPlayActivity");
            // NEW_TASK is needed because the cover's context need not be an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.context.startActivity(intent);
        });
        // The action is prefixed with the package name and the intent limited to this package, so
        // only this app's receivers get it.
        button(bar, R.string.video_close).setOnClickListener(v -> this.context.sendBroadcast(
                new Intent(this.context.getPackageName() + ".FLOATING_WINDOW_CLOSE").setPackage(this.context.getPackageName())));
        return bar;
    }

    private TextView button(LinearLayout bar, int text) {
        TextView button = new TextView(bar.getContext());
        button.setText(text);
        button.setTextColor(0xFFFFFFFF);
        button.setBackgroundColor(0x99000000);
        // Padding is 8 dp converted to pixels and truncated: density 2.0 gives 16, density 1.5
        // gives 12.
        int padding = (int) (8 * bar.getResources().getDisplayMetrics().density);
        button.setPadding(padding, padding, padding, padding);
        bar.addView(button);
        return button;
    }

    @Override
    public void onPlayerEvent(int event) {
        getView();
        playButton.setText(player != null && player.isPlaying() ? R.string.video_pause : R.string.video_play);
    }
}
