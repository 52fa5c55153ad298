package com.evberio.android.app.radar.usecases

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evberio.android.app.R

/**
 * menuItemId values match the overflow ids handled in UserListPresenter.onOverflowItemSelected.
 */
enum class UserListColumnType(
    /**
     * Predefined column count to use if every other method fails
     */
    val defaultColumnCount: Int,
    /**
     * The menu item id to select this column type on overflow menu selection
     */
    val menuItemId: Int
) {
    LIST(defaultColumnCount = 1, menuItemId = R.id.menu_radar_list) {
        // Always one column; the context is not read.
        override fun getColumnCount(context: Context?): Int {
            return defaultColumnCount
        }

        override fun getLayoutManager(context: Context) =
            GridLayoutManager(context, getColumnCount(context), RecyclerView.VERTICAL, false)
    },
    GRID_SMALL(defaultColumnCount = 3, menuItemId = R.id.menu_radar_grid_3x3) {
        override fun getColumnCount(context: Context?): Int {
            // With a null context or no resources this is 3; the resource value may differ per
            // configuration.
            return context?.resources?.getInteger(R.integer.radar_grid_3x3)
                ?: defaultColumnCount
        }

        override fun getLayoutManager(context: Context) =
            GridLayoutManager(context, getColumnCount(context), RecyclerView.VERTICAL, false)
    },
    GRID_BIG(defaultColumnCount = 2, menuItemId = R.id.menu_radar_grid_big) {
        override fun getColumnCount(context: Context?): Int {
            // With a null context or no resources this is 2.
            return context?.resources?.getInteger(R.integer.radar_grid_big)
                ?: defaultColumnCount
        }

        override fun getLayoutManager(context: Context) =
            GridLayoutManager(context, getColumnCount(context), RecyclerView.VERTICAL, false)
    };

    /**
     * Get the column count for this type. Can be dependent on screen size
     */
    abstract fun getColumnCount(context: Context?): Int

    /**
     * Get the layout manager for this column type
     */
    abstract fun getLayoutManager(context: Context): GridLayoutManager
}
