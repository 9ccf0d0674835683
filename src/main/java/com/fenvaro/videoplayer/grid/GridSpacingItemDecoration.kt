/*
 * Adds equal gaps around the cells of a list or grid. Each call reads the span count and
 * orientation from the RecyclerView's layout manager, finds the item's column from its adapter
 * position, and fills the item's offsets from that column.
 */
package com.fenvaro.videoplayer.grid

import android.graphics.Rect
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenvaro.videoplayer.util.RtlUtils

class GridSpacingItemDecoration(
    private val spacing: Int
) : RecyclerView.ItemDecoration() {
    /**
     * Rewritten on each call for grid and linear managers; for any other manager it keeps the
     * value left by the previous call.
     */
    private var spanCount = 1

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val layoutManager = parent.layoutManager
        val orientation: Int
        if (layoutManager is GridLayoutManager) {
            spanCount = layoutManager.spanCount
            orientation = layoutManager.orientation
        } else if (layoutManager is LinearLayoutManager) {
            spanCount = 1
            orientation = layoutManager.orientation
        } else {
            orientation = LinearLayout.VERTICAL
        }

        val position = parent.getChildAdapterPosition(view)
        // Column within the row, from 0 to spanCount - 1; the modulo assumes items fill rows in
        // adapter order.
        val column = position % spanCount

        if (orientation == LinearLayout.VERTICAL) {
            // Splits spacing across columns so edges and inner gaps match: with spacing 30 and 3
            // spans, columns get left/right 30/10, 20/20 and 10/30, so every inner gap is 10+20 =
            // 30.
            outRect.left = spacing - column * spacing / spanCount
            outRect.right = (column + 1) * spacing / spanCount
            outRect.bottom = spacing
            // Only the first row gets a top offset; later rows rely on the bottom offset of the
            // row above.
            if (position < spanCount) {
                outRect.top = spacing
            }
        } else {
            outRect.bottom = spacing
            outRect.top = spacing
            // Items after the first spanCount get a leading gap, on the right in right-to-left
            // layouts and on the left otherwise.
            if (position >= spanCount) {
                if (RtlUtils.isRtl(parent.context)) {
                    outRect.right = spacing
                } else {
                    outRect.left = spacing
                }
            }
        }
    }
}
