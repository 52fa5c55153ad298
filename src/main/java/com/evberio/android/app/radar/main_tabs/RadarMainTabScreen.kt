/*
 * Shows the radar tab's paged user list and turns paging load failures into user messages. A
 * derived flag tracks whether any load state has failed. Each time it turns true, an effect picks
 * the failure and either shows an expired-search message and asks for a refresh, or shows a
 * generic toast. The layout values and grid state go unchanged to RadarListComponent.
 */
package com.evberio.android.app.radar.main_tabs

import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.paging.LoadState
import androidx.paging.compose.LazyPagingItems
import valdazo.popup.ValdaZoPopupTracker
import com.evberio.android.app.R
import com.evberio.android.app.core.network.ApiException
import com.evberio.android.app.core.utils.UiErrorHandler
import com.evberio.android.app.core.utils.UiMessageHelper
import com.evberio.android.app.talvotia.core.data.model.UserListColumnType
import com.evberio.android.app.radar.ui.components.RadarListComponent
import profile.ProfileItem

/**
 * The radar main screen tab content.
 * Displays the paged list of users and shows a message when loading fails.
 */
@Composable
fun RadarMainTabScreen(
    items: LazyPagingItems<ProfileItem>,
    userListColumnType: UserListColumnType,
    itemSpacing: Float,
    columnCount: Int,
    isGridColumn: Boolean,
    isPlaceholder: Boolean,
    tracker: ValdaZoPopupTracker,
    onRefresh: () -> Unit
) {
    val context = LocalContext.current

    // Whether any of the load states currently holds an error
    val error by remember {
        // derivedStateOf only notifies readers when hasError changes, not on every load-state
        // update.
        derivedStateOf { items.loadState.hasError }
    }

    val gridState = rememberLazyGridState()

    // The effect is keyed on the flag, so it restarts only when the flag changes. A further
    // failure while the flag stays true shows no new message.
    LaunchedEffect(error) {
        if (error) {
            // First error found in refresh, prepend or append state
            val loadError = (items.loadState.refresh as? LoadState.Error)?.error
                ?: (items.loadState.prepend as? LoadState.Error)?.error
                ?: (items.loadState.append as? LoadState.Error)?.error
            // Refresh is checked first, so it decides the message when several states failed. A
            // null loadError falls to the generic toast.
            when (val err = loadError) {
                is ApiException.PrException -> {
                    if (err.isSearchExpiredException()) {
                        UiErrorHandler.showMessage(context, R.string.list_search_expired)
                        // Reloading after the expired-search message lets the flag return to false
                        // once no state has failed.
                        onRefresh()
                    } else {
                        UiMessageHelper.showToastWithResId(context, R.string.generic_error_message)
                    }
                }
                else -> UiMessageHelper.showToastWithResId(context, R.string.generic_error_message)
            }
        }
    }

    RadarListComponent(
        items = items,
        listState = gridState,
        columns = columnCount,
        spacing = itemSpacing,
        userListColumnType = userListColumnType,
        isSelected = isGridColumn,
        showBadge = isPlaceholder,
        tracker = tracker,
        onRefresh = onRefresh
    )
}
