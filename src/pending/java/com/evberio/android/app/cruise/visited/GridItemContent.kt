/*
 * Renders one paged profile entry in one of three layouts picked by the column type, passing the
 * item's fields straight through to the matching row or cell composable. Each layout gets a click
 * handler that opens the tapped profile through LinkDialogUtils with the given context, plus a
 * two-argument handler that does nothing. Grid layouts also receive the column width and the
 * current column count value. The list layout receives an even/odd flag from the index instead.
 */
package com.evberio.android.app.cruise.visited

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.unit.Dp
import androidx.paging.compose.LazyPagingItems
import biggrid.BigGridProfileItem
import com.evberio.android.app.radar.usecases.UserListColumnType
import listitem.ListProfileItem
import navigation.LinkDialogUtils
import profilelist.ProfileItem
import smallgrid.SmallGridProfileItem

@Composable
internal fun GridItemContent(
    items: LazyPagingItems<ProfileItem>,
    index: Int,
    type: UserListColumnType,
    columnWidth: Dp,
    context: Context,
    columnCount: State<Int>
) {
    // Reading through items[index] reports an access to paging, so further pages get loaded.
    val item = items[index] ?: return
    // Each listed column type maps to exactly one composable, and every branch works on a loaded
    // item because a null entry has already returned above.
    when (type) {
        UserListColumnType.GRID_SMALL -> {
            // Reading columnCount.value here subscribes this cell to that derived state, so a
            // change in the integer recomposes the cell.
            SmallGridProfileItem(
                item.picture,
                item.onlineStatus,
                item.name,
                item.subtitle,
                item.isHighlighted,
                item.caption,
                item.isMarked,
                item.badgeCount,
                item.iconLabel,
                null,
                item.profile,
                columnWidth,
                columnCount.value,
                { profile -> LinkDialogUtils.openProfile(context, profile) },
                { _, _ -> },
            )
        }

        UserListColumnType.GRID_BIG -> {
            // Takes the same fields as the small cell, plus the headline, the display stats and
            // two badge flags.
            BigGridProfileItem(
                item.picture,
                item.onlineStatus,
                item.name,
                item.subtitle,
                item.isHighlighted,
                item.caption,
                item.isMarked,
                item.badgeCount,
                item.iconLabel,
                null,
                item.headline,
                item.displayStats,
                item.profile,
                item.showPrimaryBadge,
                item.showSecondaryBadge,
                columnWidth,
                columnCount.value,
                { profile -> LinkDialogUtils.openProfile(context, profile) },
                { _, _ -> },
            )
        }

        UserListColumnType.LIST -> {
            // The flag alternates by position: index 0 and 2 give true, while 1 and 3 give false.
            val isEvenElement = index.mod(2) == 0
            ListProfileItem(
                item.picture,
                item.onlineStatus,
                item.name,
                item.subtitle,
                item.isHighlighted,
                item.caption,
                item.isMarked,
                item.badgeCount,
                item.iconLabel,
                null,
                item.headline,
                item.displayStats,
                item.profile,
                isEvenElement,
                { profile -> LinkDialogUtils.openProfile(context, profile) },
                { _, _ -> }
            )
        }
    }
}
