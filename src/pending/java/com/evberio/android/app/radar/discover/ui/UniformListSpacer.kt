/*
 * Adds a fixed gap between consecutive RecyclerView items along one axis, with no gap before the
 * first item. The gap goes on the side that faces the previous item: top or left normally, bottom
 * or right when the layout is reversed.
 */
package com.evberio.android.app.radar.discover.ui

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class UniformListSpacer @JvmOverloads constructor(
    private val offsetPx: Int,
    private val orientation: Int = RecyclerView.VERTICAL,
    private val reverse: Boolean = false
) : RecyclerView.ItemDecoration() {

    /**
     * Resolves a dimension resource to pixels with getDimensionPixelOffset, which truncates
     * fractional values.
     */
    constructor(offsetRes: Int, context: Context, orientation: Int = RecyclerView.VERTICAL,
                reverse: Boolean = false)
            : this(context.resources.getDimensionPixelOffset(offsetRes), orientation, reverse)

    enum class Position {
        TOP, BOTTOM, LEFT, RIGHT
    }

    /**
     * Writes offsetPx only into the listed sides and leaves the rect's other sides as they are.
     */
    private fun Rect.applyPositionOffsets(vararg positions: Position) {
        for (position in positions) {
            when (position) {
                Position.TOP -> top = offsetPx
                Position.BOTTOM -> bottom = offsetPx
                Position.LEFT -> left = offsetPx
                Position.RIGHT -> right = offsetPx
            }
        }
    }

    private fun isFirstChild(parent: RecyclerView, view: View) =
            parent.getChildLayoutPosition(view) == 0

    override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
    ) = when {
        // Example: with offsetPx 8, vertical and not reversed, item 0 gets no offset and items 1,
        // 2 and so on get top 8, so every gap is 8 px and none sits above the list.
        isFirstChild(parent, view) -> {
            // no offset before the first item
        }
        // Any orientation value other than HORIZONTAL or VERTICAL falls through to the empty else
        // branch and gets no offset.
        orientation == LinearLayoutManager.HORIZONTAL && !reverse -> outRect.applyPositionOffsets(Position.LEFT)
        orientation == LinearLayoutManager.HORIZONTAL && reverse -> outRect.applyPositionOffsets(Position.RIGHT)
        orientation == LinearLayoutManager.VERTICAL && !reverse -> outRect.applyPositionOffsets(Position.TOP)
        orientation == LinearLayoutManager.VERTICAL && reverse -> outRect.applyPositionOffsets(Position.BOTTOM)
        else -> {}
    }
}
