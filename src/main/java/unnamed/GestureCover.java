/*
 * A cover whose view, inflated from ProgressOverlayBinding, sends every touch to a GestureDetector
 * and follows one gesture mode at a time. The first scroll of a drag fixes the mode from its main
 * direction and start point, and later scrolls update the overlays and targets. The touch listener
 * ends the gesture on up or cancel: it performs a pending seek and hides all three overlays. Lock
 * state, controller visibility and mute are shared through the group's values under string keys.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.fenvaro.videoplayer.databinding.ProgressOverlayBinding;
import com.fenvaro.videoplayer.util.TimeFormatter;

/**
 * Touches on the picture: a tap shows or hides the controls, a double tap plays or pauses, a
 * sideways drag seeks, an upright drag sets the brightness (left half) or the volume (right half).
 */
public class GestureCover extends BaseCover {
    /**
     * The mode returns to NONE on every down and on up or cancel, so each drag chooses its kind
     * only once.
     */
    private static final int NONE = 0, SEEK = 1, BRIGHTNESS = 2, VOLUME = 3;
    private ProgressOverlayBinding binding;
    private int mode = NONE;
    /**
     * Playback position in milliseconds when the seek drag began.
     */
    private int seekStart;
    /**
     * Position the seek would move to; it is applied only on release.
     */
    private int seekTarget;
    /**
     * Brightness or volume at the start of the drag, as a fraction from 0 to 1.
     */
    private float startValue;

    public GestureCover(Context context) {
        super(context);
    }

    @Override
    protected View createView(Context context) {
        binding = ProgressOverlayBinding.inflate(LayoutInflater.from(context), null, false);
        GestureDetector detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                mode = NONE;
                // Returning true reports the down as handled, so the view keeps receiving the rest
                // of the gesture.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // While locked, a tap only shows the label for 1.5 seconds instead of toggling the
                // controls.
                if (value("is_locked")) {
                    binding.label.setVisibility(View.VISIBLE);
                    binding.getRoot().postDelayed(() -> binding.label.setVisibility(View.GONE), 1500);
                } else {
                    group.getGroupValue().putBoolean("controller_show", !value("controller_show"));
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (!value("is_locked")) {
                    if (player.isPlaying()) {
                        player.pause();
                    } else {
                        player.resume();
                    }
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent down, MotionEvent e, float dx, float dy) {
                // All the distances below are measured from the down event, so without it, or
                // while locked, the drag is left unhandled.
                if (value("is_locked") || down == null) {
                    return false;
                }
                View root = binding.getRoot();
                if (mode == NONE) {
                    // Horizontal wins only when it is strictly larger, so an exact diagonal counts
                    // as upright.
                    startGesture(down, Math.abs(e.getX() - down.getX()) > Math.abs(e.getY() - down.getY()));
                }
                if (mode == SEEK) {
                    int duration = player.getDuration();
                    // A full-width drag moves 120000 ms either way, clamped to 0..duration.
                    // Starting at 30000, a drag a quarter of the width to the left gives 30000 -
                    // 30000 = 0.
                    seekTarget = Math.max(0, Math.min(duration, seekStart + (int) ((e.getX() - down.getX()) / root.getWidth() * 120000)));
                    String pattern = TimeFormatter.getTimePattern(duration);
                    binding.text3.setText(TimeFormatter.formatTime(seekTarget, pattern) + "/" + TimeFormatter.formatTime(duration, pattern));
                    // Shows the offset in whole signed seconds, for example +15s.
                    binding.text4.setText((seekTarget >= seekStart ? "+" : "-") + Math.abs(seekTarget - seekStart) / 1000 + "s");
                } else {
                    // Dragging up is positive: a drag up the full height adds 1.0 to the start
                    // value, and the result is clamped to 0..1.
                    float level = Math.max(0, Math.min(1, startValue + (down.getY() - e.getY()) / root.getHeight()));
                    if (mode == BRIGHTNESS) {
                        setBrightness(level);
                        binding.progress1.setProgress((int) (level * 100));
                    } else {
                        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                        // Rounds to the nearest step: level 0.5 with a maximum of 15 gives 8.
                        int volume = Math.round(level * max);
                        audio.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
                        // Mute follows the new volume, so dragging back above zero clears it.
                        group.getGroupValue().putBoolean("is_mute", volume == 0);
                        binding.progress2.setProgress((int) (level * 100));
                    }
                }
                return true;
            }
        });
        // Every event reaches this listener after the detector, so it can end the gesture, which
        // the detector has no callback for.
        binding.getRoot().setOnTouchListener((v, event) -> {
            boolean handled = detector.onTouchEvent(event);
            if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                if (mode == SEEK) {
                    // The seek runs once, at release, and not during the drag.
                    player.seekTo(seekTarget);
                }
                mode = NONE;
                binding.layout1.setVisibility(View.GONE);
                binding.layout2.setVisibility(View.GONE);
                binding.layout3.setVisibility(View.GONE);
            }
            return handled;
        });
        return binding.getRoot();
    }

    @Override
    public int getLevel() {
        return 0;
    }

    private void startGesture(MotionEvent down, boolean horizontal) {
        if (horizontal) {
            mode = SEEK;
            seekStart = player.getCurrentPosition();
            seekTarget = seekStart;
            binding.layout3.setVisibility(View.VISIBLE);
        } else if (down.getX() < binding.getRoot().getWidth() / 2f) {
            mode = BRIGHTNESS;
            // A window brightness below zero means the system setting is followed; in that case,
            // or with a context that is not an Activity, the drag starts from 0.5.
            float brightness = context instanceof Activity
                    ? ((Activity) context).getWindow().getAttributes().screenBrightness : -1;
            startValue = brightness < 0 ? 0.5f : brightness;
            binding.layout1.setVisibility(View.VISIBLE);
        } else {
            mode = VOLUME;
            AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            // Current volume as a fraction of the maximum; the maximum is raised to at least 1 so
            // the division never divides by zero.
            startValue = audio.getStreamVolume(AudioManager.STREAM_MUSIC)
                    / (float) Math.max(1, audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
            binding.layout2.setVisibility(View.VISIBLE);
        }
    }

    private void setBrightness(float level) {
        // With a context that is not an Activity nothing changes, although the overlay bar still
        // moves.
        if (context instanceof Activity) {
            WindowManager.LayoutParams params = ((Activity) context).getWindow().getAttributes();
            // Kept at 0.01 or above, even when the drag reaches 0.
            params.screenBrightness = Math.max(0.01f, level);
            ((Activity) context).getWindow().setAttributes(params);
        }
    }
}
