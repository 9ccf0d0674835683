/*
 * Checks that VideoLibraryViewModel keeps its sort settings and view type in persistent storage.
 * The values are saved through one instance made by AppViewModelFactory and then observed through
 * a second, separate instance. The two instances share no object, so the values can only arrive
 * through the store.
 */
package app.ui.model;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.LiveData;

import java.util.function.Supplier;

import kotlin.Pair;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VideoLibraryViewModelTest {

    /**
     * observeForever makes the LiveData active so it starts loading. The main looper is then idled
     * and polled for up to about 3 s (300 × 10 ms) until the expected value appears, and the final
     * assert reports whatever was last seen.
     */
    private static <T> void await(LiveData<T> live, T expected) throws InterruptedException {
        live.observeForever(value -> { });
        for (int i = 0; i < 300 && !expected.equals(live.getValue()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(expected, live.getValue());
    }

    @Test
    public void theSortAndTheViewTypeAreKeptInTheStore() throws Exception {
        AppViewModelFactory factory = new AppViewModelFactory(RuntimeEnvironment.getApplication());
        VideoLibraryViewModel first = factory.create(VideoLibraryViewModel.class);
        first.saveSort("title", true, false, false);
        first.saveViewType(2);

        VideoLibraryViewModel second = factory.create(VideoLibraryViewModel.class);
        await(second.getSortByPairLive(), new Pair<>("title", true));
        // The view type saved as 2 is expected to come back through getSortedCount.
        await(second.getSortedCount(), 2);
    }
}
