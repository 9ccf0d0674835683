/*
 * Checks that BaseActivity and BaseDialogFragment pass clicks on views registered with
 * setClickListeners to onViewClicked, together with the clicked view's id. Each base class gets a
 * minimal subclass built on the platform's simple_list_item_1 layout, and the test clicks that
 * layout's text1 view.
 */
package app.ui.base2;

import static org.junit.Assert.assertEquals;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    /**
     * getLayoutId supplies the layout the base activity inflates, and initViews registers text1
     * for clicks; the test relies on both of these being called during setup.
     */
    public static class ListActivity extends BaseActivity {
        int clickedId;

        @Override
        protected int getLayoutId() {
            return android.R.layout.simple_list_item_1;
        }

        @Override
        protected void initViews() {
            // A null is passed next to text1; setup and the click both still succeed, which shows
            // that setClickListeners skips null entries.
            setClickListeners(findViewById(android.R.id.text1), null);
        }

        @Override
        public void onViewClicked(View view, int viewId) {
            clickedId = viewId;
        }
    }

    public static class ListDialog extends BaseDialogFragment {
        int clickedId;

        @Override
        protected int getLayoutId() {
            return android.R.layout.simple_list_item_1;
        }

        @Override
        protected void initViews(View view) {
            // The dialog looks up text1 in the root view handed to initViews, not through the
            // activity.
            setClickListeners(view.findViewById(android.R.id.text1));
        }

        @Override
        public void onViewClicked(View view, int viewId) {
            clickedId = viewId;
        }
    }

    @Test
    public void aDialogClickReachesOnViewClickedWithItsId() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ListDialog dialog = new ListDialog();
        dialog.show(activity.getSupportFragmentManager(), "list");
        // Idling runs the show transaction so that requireView below has a view to return.
        shadowOf(Looper.getMainLooper()).idle();

        dialog.requireView().findViewById(android.R.id.text1).performClick();

        assertEquals(android.R.id.text1, dialog.clickedId);
    }

    @Test
    public void aClickReachesOnViewClickedWithItsId() {
        ListActivity activity = Robolectric.buildActivity(ListActivity.class).setup().get();

        activity.findViewById(android.R.id.text1).performClick();

        assertEquals(android.R.id.text1, activity.clickedId);
    }
}
