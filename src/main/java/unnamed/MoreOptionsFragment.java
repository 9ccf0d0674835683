/*
 * Dialog fragment whose radio groups and option rows report the user's choices to the host
 * activity through Callback. Each radio button holds its value in its tag, parsed as a float.
 * onCreateView first checks the buttons matching the player's current speed, play mode and scale,
 * then attaches listeners. In the sleep group a non-negative tag means minutes, and a negative one
 * means stop at the end of the playlist, turned into minutes from the remaining queue.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.fenvaro.video.R;
import com.fenvaro.videoplayer.databinding.PlaybackOptionsBinding;

import java.util.List;

/** The player's options: speed, sleep timer, play mode, scale, audio track, play as audio, delete. */
public class MoreOptionsFragment extends DialogFragment {

    /**
     * The host activity must implement this; callback() casts requireActivity() on every use, so a
     * host without it throws ClassCastException at the first choice.
     */
    public interface Callback {
        void onPlayModeSelected(int mode);

        void onScaleModeSelected(int mode);

        void onSpeedSelected(float speed);

        void onDeleteClicked();

        void onBackgroundPlayClicked();

        void onAudioTrackClicked();

        void onSleepTimerSet(int minutes, boolean isEndOfPlaylist);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        PlaybackOptionsBinding binding = PlaybackOptionsBinding.inflate(inflater, container, false);
        PlayerService player = PlayerService.getInstance(inflater.getContext());
        // The current values are checked before any listener is set, so preselecting them calls
        // nothing back.
        check(binding.radioGroupOne, player.getPlaybackSpeed());
        check(binding.radioGroupThree, player.getPlayMode());
        check(binding.radioGroupFour, player.getScaleMode());
        // Speed is passed as the float tag; mode and scale tags are cut to int.
        binding.radioGroupOne.setOnCheckedChangeListener((group, id) -> callback().onSpeedSelected(value(group, id)));
        binding.radioGroupThree.setOnCheckedChangeListener((group, id) -> callback().onPlayModeSelected((int) value(group, id)));
        binding.radioGroupFour.setOnCheckedChangeListener((group, id) -> callback().onScaleModeSelected((int) value(group, id)));
        binding.radioGroupTwo.setOnCheckedChangeListener((group, id) -> {
            // e.g. a tag of 30 sets 30 minutes, and a negative tag such as -1 passes minutesToEnd
            // with the flag true.
            int minutes = (int) value(group, id);
            if (minutes >= 0) {
                callback().onSleepTimerSet(minutes, false);
            } else {
                callback().onSleepTimerSet(minutesToEnd(player), true);
            }
        });
        View root = binding.getRoot();
        root.findViewById(R.id.option_audio_track).setOnClickListener(v -> callback().onAudioTrackClicked());
        root.findViewById(R.id.option_background).setOnClickListener(v -> callback().onBackgroundPlayClicked());
        root.findViewById(R.id.option_delete).setOnClickListener(v -> callback().onDeleteClicked());
        return root;
    }

    /** What is left of the playlist from here, in whole minutes rounded up. */
    private static int minutesToEnd(PlayerService player) {
        // Time left in the current item plus the full duration of every later item in the list.
        long left = player.getDuration() - player.getCurrentPosition();
        List<MediaItem> items = player.getMediaList();
        for (int i = player.getCurrentIndex() + 1; i < items.size(); i++) {
            left += items.get(i).getDuration();
        }
        // Adding 59999 before dividing rounds up: 61000 ms gives 2 minutes and 60000 gives 1, and
        // the result is never below 1, even when nothing is left.
        return (int) Math.max(1, (left + 59999) / 60000);
    }

    private static float value(RadioGroup group, int id) {
        // The tag is turned into text with String.valueOf before parsing, so string and numeric
        // tags both work.
        return Float.parseFloat(String.valueOf(group.findViewById(id).getTag()));
    }

    private static void check(RadioGroup group, float current) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View button = group.getChildAt(i);
            // Exact float comparison, so the tag must parse to exactly the player's value; int
            // modes are widened to float, e.g. tag "2" matches mode 2, and children that are not
            // radio buttons are skipped.
            if (button instanceof RadioButton && Float.parseFloat(String.valueOf(button.getTag())) == current) {
                ((RadioButton) button).setChecked(true);
            }
        }
    }

    private Callback callback() {
        return (Callback) requireActivity();
    }
}
