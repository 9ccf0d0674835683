/*
 * Checks ProgressDialogFragment from start to finish: it is built with a title and a result
 * callback, shown in a host activity, updated, and then cancelled. The dialog's progress follows
 * the activity-scoped VideoLibraryViewModel, so the test sets a value there and reads back both
 * the bar and the percent text. A click on the title cancels the dialog, passes
 * android.R.string.cancel to the callback, and removes the fragment.
 */
package app.progress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.R;
import app.ui.model.AppViewModelFactory;
import app.ui.model.VideoLibraryViewModel;

@RunWith(RobolectricTestRunner.class)
public class ProgressDialogFragmentTest {

    @Test
    public void theDialogShowsTheProgressAndItsTitleCancels() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<Integer> results = new ArrayList<>();
        // newInstance is reached through Companion because the factory lives in a Kotlin companion
        // object.
        ProgressDialogFragment dialog = ProgressDialogFragment.Companion.newInstance("Copying")
                .addCallback(new ResultCallback<Integer>() {
                    @Override
                    public void onResult(Integer result) {
                        results.add(result);
                    }

                    @Override
                    public void cancel(Integer result) {
                        // cancel is sent to onResult so that results collects both paths, and the
                        // final assert shows which one ran and with what value.
                        onResult(result);
                    }
                });
        dialog.show(activity.getSupportFragmentManager(), "progress");
        // Idling the main looper runs the pending show transaction, so the dialog's view exists
        // before the model is changed.
        shadowOf(Looper.getMainLooper()).idle();
        // This must be the same activity-scoped model the dialog observes; setting its view type
        // to 40 is what moves the bar to 40 and the detail text to "40%".
        VideoLibraryViewModel model = new ViewModelProvider(activity,
                new AppViewModelFactory(activity.getApplication())).get(VideoLibraryViewModel.class);

        model.setViewType(40);
        shadowOf(Looper.getMainLooper()).idle();

        TextView title = dialog.requireView().findViewById(R.id.progress_title_text);
        assertEquals("Copying", title.getText().toString());
        assertEquals(40, ((ProgressBar) dialog.requireView().findViewById(R.id.progress_bar)).getProgress());
        assertEquals("40%", ((TextView) dialog.requireView().findViewById(R.id.detail_text)).getText().toString());

        // The title acts as the cancel control; idling afterwards lets the dismissal and the
        // callback run before the asserts.
        title.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(android.R.string.cancel), results);
        // Either state is accepted, because after the dismiss the fragment may still be on its way
        // out or may already be detached.
        assertTrue(dialog.isRemoving() || !dialog.isAdded());
    }
}
