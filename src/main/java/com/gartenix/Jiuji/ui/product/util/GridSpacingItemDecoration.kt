/*
 * Item decoration that spaces a grid evenly by splitting the gap between neighbouring columns, so
 * every column gets the same total horizontal offset.
 */
package com.gartenix.Jiuji.ui.product.util

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * 网格等间距：spanCount 列，spacing 像素；includeEdge 左右外边也留间距，includeTop 首行上方也留间距
 */
class GridSpacingItemDecoration(private val spanCount: Int, private val spacing: Int,
                                private val includeEdge: Boolean, private val includeTop: Boolean) :
        RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // The position is NO_POSITION (-1) while the view has no adapter position; no offsets are
        // set then.
        if (position < 0) return
        val column = position % spanCount
        if (includeEdge) {
            // With spanCount 3 and spacing 30, left/right are 30/10, 20/20 and 10/30, so every
            // column loses 40 and each gap is 30.
            outRect.left = spacing - column * spacing / spanCount
            outRect.right = (column + 1) * spacing / spanCount
        } else {
            outRect.left = column * spacing / spanCount
            outRect.right = spacing - (column + 1) * spacing / spanCount
        }
        if (position < spanCount) {
            if (includeTop) outRect.top = spacing
        } else if (!includeEdge) {
            outRect.top = spacing
        }
        if (includeEdge) outRect.bottom = spacing
    }
}
