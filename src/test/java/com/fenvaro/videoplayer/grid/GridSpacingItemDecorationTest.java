/*
 * Checks GridSpacingItemDecoration(30) on a three-span grid of four fixed 90 px cells laid out in
 * a 600 by 600 RecyclerView. Each grid is measured and laid out synchronously, and offsets reads
 * back the insets the layout manager recorded for each child in child order. The vertical case
 * checks that gaps are split evenly across columns and that only the first row gets a top gap. The
 * horizontal case checks that the gap goes before later columns, on the left in LTR and on the
 * right in RTL.
 */
package com.fenvaro.videoplayer.grid;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class GridSpacingItemDecorationTest {

    /**
     * Measuring and laying out by hand creates the children and their decoration insets without a
     * looper pass or a window.
     */
    private static RecyclerView grid(Context context, int orientation) {
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new GridLayoutManager(context, 3, orientation, false));
        list.addItemDecoration(new GridSpacingItemDecoration(30));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View cell = new View(parent.getContext());
                // Fixed 90 px cells fit three to a span line inside 600 px, so the decoration
                // alone decides the offsets.
                cell.setLayoutParams(new RecyclerView.LayoutParams(90, 90));
                return new RecyclerView.ViewHolder(cell) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                // Four items is one more than the span count, so exactly one item wraps into a
                // second row or column.
                return 4;
            }
        });
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 600, 600);
        return list;
    }

    /** left, top, right, bottom offsets of each cell. */
    private static String offsets(RecyclerView list) {
        RecyclerView.LayoutManager lm = list.getLayoutManager();
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            View cell = list.getChildAt(i);
            // Each cell prints as left,top,right,bottom. Cells are separated by a space, and the
            // trailing space is trimmed.
            out.append(lm.getLeftDecorationWidth(cell)).append(',').append(lm.getTopDecorationHeight(cell)).append(',')
                    .append(lm.getRightDecorationWidth(cell)).append(',').append(lm.getBottomDecorationHeight(cell)).append(' ');
        }
        return out.toString().trim();
    }

    @Test
    public void verticalGridSplitsTheGapsEvenlyAndTopsOnlyTheFirstRow() {
        // In the vertical grid, column c of 3 gets left = 30 - c*30/3 and right = (c+1)*30/3. That
        // gives 30/10, 20/20 and 10/30. The fourth cell wraps to column 0 of row two: left 30 and
        // top 0.
        assertEquals("30,30,10,30 20,30,20,30 10,30,30,30 30,0,10,30",
                offsets(grid(RuntimeEnvironment.getApplication(), RecyclerView.VERTICAL)));
    }

    @Test
    public void horizontalGridPutsTheGapBeforeLaterColumnsOnTheReadingSide() {
        Context context = RuntimeEnvironment.getApplication();
        // In the horizontal grid the spans are rows. Cells 0 to 2 fill the first column with no
        // side gap, and cell 3 starts the second column with a 30 px left gap.
        assertEquals("0,30,0,30 0,30,0,30 0,30,0,30 30,30,0,30", offsets(grid(context, RecyclerView.HORIZONTAL)));

        Configuration rtl = new Configuration(context.getResources().getConfiguration());
        // A copied configuration with an Arabic layout direction becomes right-to-left. The
        // RecyclerView built from that context follows it, so the gap moves to the right side.
        rtl.setLayoutDirection(new Locale("ar"));
        assertEquals("0,30,0,30 0,30,0,30 0,30,0,30 0,30,30,30",
                offsets(grid(context.createConfigurationContext(rtl), RecyclerView.HORIZONTAL)));
    }
}
