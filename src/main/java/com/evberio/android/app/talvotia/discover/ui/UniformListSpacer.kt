/*
 * Supplies RecyclerView item offsets that put one fixed gap between neighbouring items. The item
 * at layout position 0 gets no offset. Every later item gets the spacing on a single side, chosen
 * from orientation and reversed. An orientation value other than HORIZONTAL or VERTICAL matches no
 * branch, so every item is left without an offset.
 */
package com.evberio.android.app.talvotia.discover.ui

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Adds margins between items in a list (vertical or horizontal)
 * The first item won't have a margin added
 */
class UniformListSpacer : RecyclerView.ItemDecoration {
    private val spacing: Int
    private val orientation: Int
    private val reversed: Boolean

    /**
     * @param itemSpacing  The dimension resource of the cell spacing
     */
    constructor(itemSpacing: Int, context: Context, orientation: Int, reversed: Boolean) {
        // The resource is resolved to pixels once, truncated to an int.
        spacing = context.resources.getDimensionPixelOffset(itemSpacing)
        this.orientation = orientation
        this.reversed = reversed
    }

    /**
     * @param itemSpacing  The cell spacing (in pixels)
     */
    constructor(itemSpacing: Int, orientation: Int, reversed: Boolean) {
        // Used as-is, so the caller must pass pixels already converted from dp.
        spacing = itemSpacing
        this.orientation = orientation
        this.reversed = reversed
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // The check uses layout position, so the item laid out first gets no gap even when the
        // list is reversed.
        if (isFirstItem(parent, view)) {
            return
        }

        // Example: a horizontal list that is not reversed, with spacing 16, gives every item after
        // the first left = 16, so neighbours sit 16 px apart with nothing before the first.
        if (orientation == RecyclerView.HORIZONTAL && !reversed) {
            setOffset(outRect, Position.LEFT)
        } else if (orientation == RecyclerView.HORIZONTAL && reversed) {
            setOffset(outRect, Position.RIGHT)
        } else if (orientation == RecyclerView.VERTICAL && !reversed) {
            setOffset(outRect, Position.TOP)
        } else if (orientation == RecyclerView.VERTICAL && reversed) {
            setOffset(outRect, Position.BOTTOM)
        }
    }

    /**
     * Each named side is overwritten with the spacing, and the other sides keep their incoming
     * values; the callers here pass exactly one side.
     */
    private fun setOffset(rect: Rect, vararg positions: Position) {
        for (position in positions) {
            when (position) {
                UniformListSpacer.Position.TOP -> rect.top = spacing
                UniformListSpacer.Position.BOTTOM -> rect.bottom = spacing
                UniformListSpacer.Position.LEFT -> rect.left = spacing
                UniformListSpacer.Position.RIGHT -> rect.right = spacing
            }
        }
    }

    private fun isFirstItem(parent: RecyclerView, view: View): Boolean {
        return parent.getChildLayoutPosition(view) == 0
    }

    enum class Position {
        TOP, BOTTOM, LEFT, RIGHT
    }
}
