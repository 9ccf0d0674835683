/*
 * Checks RecentPlayStore's ordering, de-duplication, removal and 100-entry limit.
 */
package app.data.recent;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RecentPlayStoreTest {

    @Test
    public void theNewestComeFirstOnceEachAndAtMostAHundred() {
        RecentPlayStore store = new RecentPlayStore(RuntimeEnvironment.getApplication());
        for (long id = 1; id <= 105; id++) {
            store.addRecent(id);
        }
        store.addRecent(50);
        store.removeRecent(104);

        long[] ids = store.getRecentIds();
        // Only 100 ids come back although 105 distinct ids were added.
        assertEquals(100, ids.length);
        // Re-adding 50 moves it to the front instead of adding a copy, and removing 104 leaves
        // 105, 103, 102 after it.
        assertArrayEquals(new long[]{50, 105, 103, 102}, java.util.Arrays.copyOf(ids, 4));
    }
}
