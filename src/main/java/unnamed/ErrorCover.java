/*
 * A cover over the video player that starts hidden. It appears on the player's error event and
 * hides again when the video changes or playback is prepared. Its view is a centred white label on
 * a dark translucent background.
 */
package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.fenvaro.video.R;

/** Says that the video cannot be played; a tap tries it again. */
public class ErrorCover extends BaseCover {

    public ErrorCover(Context context) {
        super(context);
    }

    @Override
    protected View createView(Context context) {
        TextView view = new TextView(context);
        view.setText(R.string.video_play_error);
        view.setTextColor(0xFFFFFFFF);
        view.setBackgroundColor(0xCC000000);
        view.setGravity(Gravity.CENTER);
        view.setVisibility(View.GONE);
        // Replays the current index instead of moving on, so the retry aims at the same video.
        view.setOnClickListener(v -> player.playAt(player.getCurrentIndex()));
        return view;
    }

    @Override
    public void onPlayerEvent(int event) {
        if (event == PlayerService.EVENT_ERROR) {
            getView().setVisibility(View.VISIBLE);
        } else if (event == PlayerService.EVENT_VIDEO_CHANGED || event == PlayerService.EVENT_PREPARED) {
            getView().setVisibility(View.GONE);
        }
    }
}
