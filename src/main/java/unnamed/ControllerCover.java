/*
 * Overlay cover for full-screen video. It binds its buttons to the player or to player events and
 * mirrors play state, title and progress. It shows or hides itself through the group's shared
 * values controller_show and is_locked. A five-second timer turns controller_show off while
 * playing. Taps, a finished seek or a prepared video restart that timer, and a paused player keeps
 * the controls up. While the seek bar is dragged, tracking stops progress ticks from moving the
 * thumb, and the seek happens only on release.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;

import com.fenvaro.video.R;
import com.fenvaro.videoplayer.PlayerManager;
import com.fenvaro.videoplayer.databinding.PlayerControlsBinding;
import com.fenvaro.videoplayer.util.TimeFormatter;

/** The full-screen controls: title bar, play/pause, previous/next, seek bar and the tool buttons. */
public class ControllerCover extends BaseCover {
    /**
     * Bound to the main looper, so the hide timer fires on the UI thread that owns the views.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Hides the controls by writing the shared flag rather than touching a view, so onValueChanged
     * decides visibility from the shared values.
     */
    private final Runnable autoHide = () -> group.getGroupValue().putBoolean("controller_show", false);
    private PlayerControlsBinding binding;
    /**
     * True from the moment the seek bar is touched until it is released.
     */
    private boolean tracking;

    public ControllerCover(Context context) {
        super(context);
    }

    @Override
    protected View createView(Context context) {
        binding = PlayerControlsBinding.inflate(LayoutInflater.from(context), null, false);
        binding.button.setOnClickListener(v -> {
            if (player.isPlaying()) {
                player.pause();
            } else {
                player.resume();
            }
            // Every play/pause tap restarts the countdown; after a pause, showAWhile only cancels
            // it, so the controls stay visible.
            showAWhile();
        });
        event(binding.image1, PlayerEventListener.EVENT_BACK);
        event(binding.image3, PlayerEventListener.EVENT_PREVIOUS);
        event(binding.image4, PlayerEventListener.EVENT_NEXT);
        event(binding.image5, PlayerEventListener.EVENT_PLAYLIST);
        event(binding.image6, PlayerEventListener.EVENT_MORE);
        event(binding.image7, PlayerEventListener.EVENT_AB_CYCLE);
        event(binding.image8, PlayerEventListener.EVENT_FLOATING_WINDOW);
        event(binding.image9, PlayerEventListener.EVENT_ROTATE);
        event(binding.image10, PlayerEventListener.EVENT_INFO);
        event(binding.image11, PlayerEventListener.EVENT_SCREENSHOT);
        binding.image2.setOnClickListener(v -> setLocked(true));
        binding.image14.setOnClickListener(v -> setLocked(false));
        binding.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // While dragging, only the elapsed label follows the finger. It is formatted
                    // with the pattern for the bar's max, so it matches the duration label.
                    binding.text1.setText(TimeFormatter.formatTime(progress, TimeFormatter.getTimePattern(seekBar.getMax())));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                tracking = true;
                // Cancelling the pending hide keeps the controls from vanishing under the finger.
                handler.removeCallbacks(autoHide);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                tracking = false;
                // The seek is issued once, at the final progress, rather than once for each move.
                player.seekTo(seekBar.getProgress());
                showAWhile();
            }
        });
        return binding.getRoot();
    }

    /**
     * Ties a button to a plain player event id sent with no extra data.
     */
    private void event(View button, int event) {
        button.setOnClickListener(v -> notifyEvent(event));
    }

    /**
     * Locking records the state and tells the player through EVENT_LOCK, with the flag in a
     * bundle. It then hides the controls; unlocking shows them again.
     */
    private void setLocked(boolean locked) {
        group.getGroupValue().putBoolean("is_locked", locked);
        Bundle bundle = new Bundle();
        bundle.putBoolean("locked", locked);
        player.notifyEvent(PlayerEventListener.EVENT_LOCK, bundle);
        group.getGroupValue().putBoolean("controller_show", !locked);
    }

    private void showAWhile() {
        // Cancelling first ensures at most one hide is pending. A new hide is scheduled only while
        // playing.
        handler.removeCallbacks(autoHide);
        if (player.isPlaying()) {
            handler.postDelayed(autoHide, 5000);
        }
    }

    @Override
    public void onPlayerEvent(int event) {
        getView();
        // The player may be null here; then the play icon and an empty title are shown.
        binding.button.setImageResource(player != null && player.isPlaying() ? R.drawable.video_notify_pause : R.drawable.video_notify_play);
        MediaItem video = player == null ? null : player.getCurrentVideo();
        binding.text3.setText(video == null ? "" : video.getTitle());
        // On PREPARED, the seek bar and labels are filled at once instead of waiting for the next
        // progress tick, and the hide countdown starts.
        if (player != null && event == PlayerService.EVENT_PREPARED) {
            onProgress(player.getCurrentPosition(), player.getDuration());
            showAWhile();
        }
    }

    @Override
    public void onProgress(int position, int duration) {
        getView();
        // Both labels use the pattern chosen from the duration, so elapsed and total time share
        // one format.
        String pattern = TimeFormatter.getTimePattern(duration);
        binding.text2.setText(TimeFormatter.formatTime(duration, pattern));
        // Skipped while tracking, so a progress tick cannot pull the thumb away from the user's
        // finger.
        if (!tracking) {
            binding.seekBar.setMax(duration);
            binding.seekBar.setProgress(position);
            binding.text1.setText(TimeFormatter.formatTime(position, pattern));
        }
        PlayerManager cycle = PlayerManager.getInstance();
        // An A or B marker is drawn only while an A-B cycle is on and that point is set; otherwise
        // it is hidden.
        binding.previewLayout.updateA(cycle.isCycling() && cycle.isASet(), cycle.getAFraction());
        binding.previewLayout.updateB(cycle.isCycling() && cycle.isBSet(), cycle.getBFraction());
    }

    @Override
    public void onValueChanged(String key, boolean value) {
        getView();
        switch (key) {
            case "controller_show":
            case "is_locked":
                // For either key, both flags are re-read, so the value argument is not used.
                // Controls show only when controller_show is on and the screen is unlocked, and
                // image14 shows exactly while locked.
                boolean shown = value("controller_show") && !value("is_locked");
                binding.overlayLayout.setVisibility(shown ? View.VISIBLE : View.GONE);
                binding.image14.setVisibility(value("is_locked") ? View.VISIBLE : View.GONE);
                // Showing restarts the countdown, so the controls hide again after five seconds of
                // playback.
                if (shown) {
                    showAWhile();
                }
                break;
            case "is_mute":
                binding.image13.setVisibility(value ? View.VISIBLE : View.GONE);
                break;
            case "is_network_resource":
                binding.image12.setVisibility(value ? View.VISIBLE : View.GONE);
                break;
            default:
        }
    }
}
