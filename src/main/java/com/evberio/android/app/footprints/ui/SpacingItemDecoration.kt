/*
 * Adds a fixed gap above every RecyclerView item. The dp value is converted to pixels once, at
 * construction, using the context's display metrics.
 */
package com.evberio.android.app.footprints.ui

import android.content.Context
import android.graphics.Rect
import android.util.TypedValue
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class SpacingItemDecoration(
    context: Context,
    dp: Int
) : RecyclerView.ItemDecoration() {

    private val topOffset = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        dp.toFloat(),
        context.resources.displayMetrics
    ).toInt()

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        // Only the top is set, so the other sides keep whatever outRect already holds.
        outRect.top = topOffset
    }
}
