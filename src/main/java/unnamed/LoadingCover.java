/*
 * Shows its view only while the player is preparing and hides it on every other state, so it acts
 * as a spinner that follows the player's events.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.fenvaro.videoplayer.databinding.PlayerFrameBinding;

/** A spinner while the player opens a video. */
public class LoadingCover extends BaseCover {

    public LoadingCover(Context context) {
        super(context);
    }

    @Override
    protected View createView(Context context) {
        return PlayerFrameBinding.inflate(LayoutInflater.from(context), null, false).getRoot();
    }

    @Override
    public void onPlayerEvent(int event) {
        // The state is read afresh on each event rather than taken from the event code, so the
        // first event after preparing ends hides the view; with no player attached it stays
        // hidden.
        boolean loading = player != null && player.getPlayerState() == PlayerService.STATE_PREPARING;
        getView().setVisibility(loading ? View.VISIBLE : View.GONE);
    }
}
