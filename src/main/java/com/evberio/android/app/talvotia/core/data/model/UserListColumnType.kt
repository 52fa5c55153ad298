/*
 * Lists the user-list display modes. Each mode has a fallback column count and the id of the menu
 * item that selects it. The column count comes from integer resources when a context is given and
 * falls back to the default when it is not. The layout manager is a vertical grid with that many
 * spans, so the list mode is a one-span grid.
 */
package com.evberio.android.app.talvotia.core.data.model

import android.content.Context

import androidx.annotation.IdRes
import androidx.recyclerview.widget.GridLayoutManager

import com.evberio.android.app.R

enum class UserListColumnType(
    val defaultColumnCount: Int,
    @IdRes val menuItemId: Int
) {
    LIST(1, R.id.action_list) {
        override fun getColumnCount(context: Context?): Int = defaultColumnCount

        // One span, combined with a span size of 1 per user item, gives one user per row.
        override fun getLayoutManager(context: Context): GridLayoutManager =
            androidx.recyclerview.widget.GridLayoutManager(
                context, getColumnCount(context), GridLayoutManager.VERTICAL, false
            )
    },
    GRID_SMALL(3, R.id.action_grid_small) {
        // If context or resources is null, the elvis returns the default of 3. Otherwise the
        // resource value wins.
        override fun getColumnCount(context: Context?): Int {
            val numberOfGridSmallColumns =
                context?.resources?.getInteger(R.integer.number_of_grid_small_columns)
                    ?: return defaultColumnCount
            return numberOfGridSmallColumns
        }

        override fun getLayoutManager(context: Context): GridLayoutManager =
            androidx.recyclerview.widget.GridLayoutManager(
                context, getColumnCount(context), GridLayoutManager.VERTICAL, false
            )
    },
    GRID_BIG(2, R.id.action_grid_big) {
        override fun getColumnCount(context: Context?): Int {
            val numberOfGridBigColumns =
                context?.resources?.getInteger(R.integer.number_of_grid_big_columns)
                    ?: return defaultColumnCount
            return numberOfGridBigColumns
        }

        override fun getLayoutManager(context: Context): GridLayoutManager =
            androidx.recyclerview.widget.GridLayoutManager(
                context, getColumnCount(context), GridLayoutManager.VERTICAL, false
            )
    };

    /**
     * Context is nullable so callers without one still get the default counts.
     */
    abstract fun getColumnCount(context: Context?): Int

    /**
     * Needs a real context, because the grid is built from it and its column count is read from
     * resources.
     */
    abstract fun getLayoutManager(context: Context): GridLayoutManager
}
