package app.ui.base2;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    public static class ListActivity extends BaseActivity {
        int clickedId;

        @Override
        protected int getLayoutId() {
            return android.R.layout.simple_list_item_1;
        }

        @Override
        protected void initViews() {
            setClickListeners(findViewById(android.R.id.text1), null);
        }

        @Override
        public void onViewClicked(View view, int viewId) {
            clickedId = viewId;
        }
    }

    @Test
    public void aClickReachesOnViewClickedWithItsId() {
        ListActivity activity = Robolectric.buildActivity(ListActivity.class).setup().get();

        activity.findViewById(android.R.id.text1).performClick();

        assertEquals(android.R.id.text1, activity.clickedId);
    }
}
