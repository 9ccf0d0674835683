/*
 * Dialog that builds one padded TextView describing the current video. It asks the player service
 * for the item and the duration and formats them into one string resource.
 */
package unnamed;

import android.os.Bundle;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.fenvaro.video.R;
import com.fenvaro.videoplayer.util.TimeFormatter;

/** What is known of the playing video: title, where it lies, size, picture size and length. */
public class InfoFragment extends DialogFragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reads from the shared service instance each time the view is built, so the dialog shows
        // what is playing at open time.
        PlayerService player = PlayerService.getInstance(inflater.getContext());
        MediaItem item = player.getCurrentVideo();
        TextView view = new TextView(inflater.getContext());
        // 16 dp in pixels. For example, a density of 2.0 gives 32 px on each side.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        // With no current video the dialog shows an empty text view.
        if (item != null) {
            long duration = player.getDuration();
            // The order of the arguments must match the placeholders in video_info_text: title,
            // path, size, dimensions, length.
            view.setText(getString(R.string.video_info_text, item.getTitle(), item.getPath(),
                    Formatter.formatFileSize(inflater.getContext(), item.getSize()),
                    item.getWidth() + "x" + item.getHeight(),
                    TimeFormatter.formatTime(duration, TimeFormatter.getTimePattern(duration))));
        }
        return view;
    }
}
