/*
 * Checks that GridSpacingItemDecoration gives top spacing only to items in the first row of a
 * grid. The test uses a three-column grid with six fixed-size cells, lays it out by hand, and
 * reads each child's top decoration height from the layout manager.
 */
package app.ui.decoration;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GridSpacingItemDecorationTest {

    @Test
    public void onlyTheFirstRowOfTheGridGetsTheTopSpacing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        // With 3 spans and 6 items there are two rows: positions 0 to 2 form the first row and
        // positions 3 to 5 the second.
        GridLayoutManager grid = new GridLayoutManager(activity, 3);
        list.setLayoutManager(grid);
        list.addItemDecoration(new GridSpacingItemDecoration(activity, android.R.dimen.app_icon_size));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View cell = new View(parent.getContext());
                // Small fixed 10×10 cells make sure all six items are laid out within the 600 px
                // height, so getChildAt can reach every position.
                cell.setLayoutParams(new RecyclerView.LayoutParams(10, 10));
                return new RecyclerView.ViewHolder(cell) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 6;
            }
        });
        activity.setContentView(list);
        // Measuring and laying out directly builds the children and their decoration insets right
        // away, before the asserts.
        list.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 300, 600);

        // The expected spacing comes from the same dimension resource given to the decoration,
        // converted to whole pixels.
        int spacing = activity.getResources().getDimensionPixelSize(android.R.dimen.app_icon_size);
        // Child 2 is the last cell of the first row and still gets the spacing; child 3 starts the
        // second row and gets none.
        assertEquals(spacing, grid.getTopDecorationHeight(list.getChildAt(2)));
        assertEquals(0, grid.getTopDecorationHeight(list.getChildAt(3)));
    }
}
