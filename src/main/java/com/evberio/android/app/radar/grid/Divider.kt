/*
 * Gives every item in a RecyclerView the same spacing on all four sides, taken from one private
 * offset held by the decoration.
 */
package com.evberio.android.app.radar.grid

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class Divider : RecyclerView.ItemDecoration() {
    private var mOffset = 0

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.left = mOffset
        outRect.right = mOffset
        outRect.bottom = mOffset
        outRect.top = mOffset
    }
}
