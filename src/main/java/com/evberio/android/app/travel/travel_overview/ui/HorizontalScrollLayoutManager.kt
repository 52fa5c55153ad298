/*
 * Sizes each child of a grid along the scroll axis to a fixed fraction of the RecyclerView's own
 * extent. Both layout-params factories pass their result through applySize. checkLayoutParams
 * rejects params whose width differs from computeItemSize(), so RecyclerView builds new ones
 * through generateLayoutParams.
 */
package com.evberio.android.app.travel.travel_overview.ui

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.roundToInt

/**
 * Grid layout manager that sizes each item to the visible width (or height, when vertical)
 * divided by [sizeRatio].
 */
class HorizontalScrollLayoutManager(
    context: Context?,
    orientation: Int,
    reverseLayout: Boolean,
    private val sizeRatio: Float,
    spanCount: Int = 1
) : GridLayoutManager(context, spanCount, orientation, reverseLayout) {

    /**
     * Example: a horizontal list 1080 px wide with sizeRatio 2.5 gives 1080 / 2.5 = 432 px per
     * item.
     */
    private fun computeItemSize(): Int {
        val boundsWidth = if (orientation == RecyclerView.HORIZONTAL) {
            width
        } else {
            height
        }
        return (boundsWidth / sizeRatio).roundToInt()
    }

    /**
     * Changes the passed object in place and returns it. Only the dimension along the scroll axis
     * is set, and the other keeps whatever the superclass chose.
     */
    private fun applySize(p: RecyclerView.LayoutParams): RecyclerView.LayoutParams {
        val size = computeItemSize()
        if (orientation == RecyclerView.HORIZONTAL) {
            p.width = size
        } else {
            p.height = size
        }
        return p
    }

    override fun checkLayoutParams(lp: RecyclerView.LayoutParams?): Boolean =
        super.checkLayoutParams(lp) && lp!!.width == computeItemSize()

    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams =
        applySize(super.generateDefaultLayoutParams())

    override fun generateLayoutParams(lp: ViewGroup.LayoutParams): RecyclerView.LayoutParams =
        applySize(super.generateLayoutParams(lp))
}
