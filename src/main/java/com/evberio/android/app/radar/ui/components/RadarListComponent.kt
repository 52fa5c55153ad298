/*
 * Renders a paged list of radar profile items in a pull-to-refresh lazy grid and sends each item
 * to one of three layouts chosen by UserListColumnType. RadarListComponent owns the state. It
 * derives a refresh flag and an end-of-paging flag from the Paging load states, and it keeps a
 * flag that shows RadarValdaZoDialog. Each non-null item goes through RenderItem to a list,
 * small-grid or big-grid builder, which switches on the item kind. Profiles open the profile
 * screen through openProfile, pictures set the dialog flag, and banners get the billing call
 * passed down as onLongClick.
 */
package com.evberio.android.app.radar.ui.components

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.material3.pulltorefresh.rememberPullToRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogProperties
import androidx.paging.LoadState
import androidx.paging.compose.LazyPagingItems
import app.valdazo.dialog.ValdaZoDialogUi
import valdazo.popup.ValdaZoPopupTracker
import com.evberio.android.app.core.analytics.TrackingSource
import com.evberio.android.app.core.ui.dialogs.buy_plus_dialog.ValdaZoDialogDom
import com.evberio.android.app.talvotia.core.data.model.UserListColumnType
import com.evberio.android.app.profile.data.model.ProfileDom
import app.cruise.grids.GridPreviewItem
import app.ui.general.ListPreviewItem
import app.core.support.Navigator2
import profile.ProfileItem
import app.radar.compose.ThemeColors

/**
 * Shows the radar results as list or grid with pull to refresh.
 * [emptyContent] is shown instead when paging has finished without any item.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun RadarListComponent(
    items: LazyPagingItems<ProfileItem>,
    listState: LazyGridState,
    columns: Int,
    spacing: Float,
    userListColumnType: UserListColumnType,
    isSelected: Boolean,
    showBadge: Boolean,
    tracker: ValdaZoPopupTracker,
    emptyContent: @Composable () -> Unit = {},
    onRefresh: () -> Unit,
) {
    // Captured so the banner's billing callback below has a context to navigate with.
    val context = LocalContext.current
    // True while Paging's refresh load runs. The spinner follows this state rather than the pull
    // gesture, so it stays visible until the refresh load ends, whatever onRefresh does.
    val isRefreshLoading by remember { derivedStateOf { items.loadState.refresh is LoadState.Loading } }
    val pullToRefreshState = rememberPullToRefreshState()
    // True only when all three hold: append has stopped, Paging reports no further pages, and zero
    // items are loaded. An empty list whose end of pagination is not yet reported still shows the
    // grid.
    val isEmptyAndLoading by remember { derivedStateOf { items.loadState.append is LoadState.NotLoading && items.loadState.append.endOfPaginationReached && items.itemCount == 0 } }
    // Lives in this composition only. Picture clicks set it, and the dialog's dismiss callback
    // clears it.
    var showValdaZoDialog by remember { mutableStateOf(false) }

    if (showValdaZoDialog) {
        RadarValdaZoDialog(
            tracker = tracker,
            onDismiss = { showValdaZoDialog = false },
        )
    }

    if (isEmptyAndLoading) {
        emptyContent()
    } else {
        PullToRefreshBox(
            isRefreshing = isRefreshLoading,
            onRefresh = { onRefresh() },
            modifier = Modifier
                .fillMaxSize()
                .background(color = ThemeColors.colorGlassLight),
            state = pullToRefreshState,
        ) {
            // The column count comes from userListColumnType, not from the columns parameter. That
            // parameter reaches the item builders only as a size value.
            LazyVerticalGrid(
                columns = GridCells.Fixed(userListColumnType.defaultColumnCount),
                state = listState
            ) {
                // Indexing items inside span and contentType goes through LazyPagingItems.get,
                // which reports the access to Paging and can trigger loading of more pages. A null
                // placeholder renders nothing in the item slot.
                items(
                    count = items.itemCount,
                    // banners take the whole row, everything else a single cell
                    span = { index ->
                        if (items[index] is ProfileItem.Banner) {
                            // Example: with a defaultColumnCount of 3, a banner at index 5 gets
                            // span 3 and fills a whole row by itself.
                            GridItemSpan(userListColumnType.defaultColumnCount)
                        } else {
                            GridItemSpan(1)
                        }
                    },
                    contentType = { index -> items[index] },
                ) { index ->
                    items[index]?.let { item ->
                        RenderItem(
                            item = item,
                            userListColumnType = userListColumnType,
                            spacing = spacing,
                            columns = columns,
                            isSelected = isSelected,
                            showBadge = showBadge,
                            isEvenIndex = index % 2 == 0,
                            onClick = { showValdaZoDialog = true },
                            onLongClick = { Navigator2.openBillingDialogFlagged(context, TrackingSource.RADAR_SCROLL, "", false) }
                        )
                    }
                }
            }
        }
    }
}

/**
 * Builds the upsell dialog from string and drawable resource ids. usePlatformDefaultWidth = false
 * lifts the platform's default width limit. The dialog has no visibility state of its own; the
 * caller decides when to show it, and onDismiss is passed both as the first and the last callback
 * argument.
 */
@Composable
private fun RadarValdaZoDialog(
    tracker: ValdaZoPopupTracker,
    onDismiss: () -> Unit
) {
    val context = LocalContext.current
    // Not remembered, so it is rebuilt on every recomposition. The confirm lambda reads
    // trackingSource from this same instance.
    val valdaZoDialogDom = ValdaZoDialogDom(
        context.getString(2132018320),
        2131231396,
        context.getString(2132018329),
        TrackingSource.RADAR_SCROLL,
        "search"
    )

    // The confirm action opens the Plus purchase flagged as coming from this dialog. A click on a
    // banner in the grid opens it unflagged, without this dialog.
    ValdaZoDialogUi(
        onDismiss,
        DialogProperties(usePlatformDefaultWidth = false),
        valdaZoDialogDom,
        {
            // createPopup may return null. In that case stop is skipped and the purchase still
            // opens, with an empty name.
            val valdaZoPopup = tracker.createPopup(valdaZoDialogDom)
            // Stop runs before navigation, so the popup is ended before the billing screen opens.
            valdaZoPopup?.stop()
            Navigator2.openBillingDialogFlagged(
                context,
                valdaZoDialogDom.trackingSource,
                valdaZoPopup?.getName().orEmpty(),
                true
            )
        },
        onDismiss,
    )
}

/**
 * Shared by the profile branches of all three builders. Each branch passes in the ProfileDom that
 * its view hands back on click.
 */
private fun openProfile(context: Context, profileDom: ProfileDom) {
    Navigator2.openOwnOrOtherProfile(context, profileDom)
}

/**
 * Builds the list-mode row. The isSelected it receives is RenderItem's even-index flag, so it
 * alternates by position: index 0 is true and index 1 is false. It sets RadarListView's isSelected
 * and ListPreviewItem's isVisible.
 */
@Composable
private fun CreateListItem(
    item: ProfileItem,
    isSelected: Boolean,
    onClick: () -> Unit,
    onLongClick: () -> Unit
) {
    val context = LocalContext.current
    when (item) {
        is ProfileItem.Profile -> RadarListView(
            picture = item.dom,
            onlineStatus = item.status,
            isHighlighted = item.isOnline,
            username = item.name,
            isVerified = item.isVerified,
            age = item.age,
            locationDistance = item.location,
            headline = item.description,
            vipStats = item.stats,
            profileDom = item.profileDom,
            onListItemClicked = { profileDom -> openProfile(context, profileDom) },
            isSelected = isSelected
        )

        is ProfileItem.Picture -> ListPreviewItem(
            dom = item.picture,
            status = item.status,
            isVisible = isSelected,
            onItemClicked = onClick
        )

        is ProfileItem.Banner -> RadarUnlimitedPlusBanner(onLongClick)
    }
}

/**
 * Builds the small-grid cell. spacing becomes a dp size, and columns is passed on as vipHeight for
 * profiles and as sizePx for pictures. Unlike the other builders, the profile branch builds a new
 * ProfileDom from id, name and preview picture instead of using item.profileDom.
 */
@Composable
private fun CreateSmallGridItem(
    item: ProfileItem,
    spacing: Float,
    columns: Int,
    onClick: () -> Unit,
    onLongClick: () -> Unit
) {
    val context = LocalContext.current
    when (item) {
        is ProfileItem.Profile -> RadarSmallGridItem(
            picture = item.dom,
            onlineStatus = item.status,
            isHighlighted = item.isOnline,
            username = item.name,
            isVerified = item.isVerified,
            age = item.age,
            locationDistance = item.location,
            profileDom = ProfileDom(id = item.id, name = item.name, previewPicture = item.dom),
            size = spacing.dp,
            vipHeight = columns,
            onSmallGridItemClicked = { profileDom ->
                openProfile(context, profileDom)
            }
        )

        is ProfileItem.Banner -> RadarUnlimitedPlusBanner(onLongClick)

        is ProfileItem.Picture -> GridPreviewItem(
            dom = item.picture,
            status = item.status,
            size = spacing.dp,
            sizePx = columns,
            onItemClicked = onClick
        )
    }
}

/**
 * Builds the big-grid cell. The item's description is shown as tags, showBadge controls showStats,
 * and isSelected is the component's own flag rather than a position-based one. Picture and banner
 * items are handled the same way as in the small grid.
 */
@Composable
private fun CreateBigGridItem(
    item: ProfileItem,
    spacing: Float,
    columns: Int,
    isSelected: Boolean,
    showBadge: Boolean,
    onClick: () -> Unit,
    onLongClick: () -> Unit
) {
    val context = LocalContext.current
    when (item) {
        is ProfileItem.Profile -> RadarBigGridItem(
            picture = item.dom,
            onlineStatus = item.status,
            isHighlighted = item.isOnline,
            username = item.name,
            isVerified = item.isVerified,
            age = item.age,
            locationDistance = item.location,
            tags = item.description,
            vipStats = item.stats,
            profileDom = item.profileDom,
            isSelected = isSelected,
            showStats = showBadge,
            itemSize = spacing.dp,
            imageSize = columns,
            onBigGridItemClicked = { profileDom ->
                openProfile(context, profileDom)
            }
        )

        is ProfileItem.Banner -> RadarUnlimitedPlusBanner(onLongClick)

        is ProfileItem.Picture -> GridPreviewItem(
            dom = item.picture,
            status = item.status,
            size = spacing.dp,
            sizePx = columns,
            onItemClicked = onClick
        )
    }
}

/**
 * Dispatches one item to the builder for the current layout. Every builder gets the same onClick
 * and onLongClick, so picture clicks and banner actions behave alike in all three modes.
 */
@Composable
private fun RenderItem(
    item: ProfileItem,
    userListColumnType: UserListColumnType,
    spacing: Float,
    columns: Int,
    isSelected: Boolean,
    showBadge: Boolean,
    isEvenIndex: Boolean,
    onClick: () -> Unit,
    onLongClick: () -> Unit
) {
    when (userListColumnType) {
        // List mode receives isEvenIndex where the grids receive isSelected. It gets none of
        // spacing, columns or showBadge.
        UserListColumnType.LIST -> CreateListItem(item, isEvenIndex, onClick, onLongClick)
        UserListColumnType.GRID_SMALL -> CreateSmallGridItem(item, spacing, columns, onClick, onLongClick)
        // Only the big grid receives showBadge together with the component-level isSelected.
        UserListColumnType.GRID_BIG -> CreateBigGridItem(item, spacing, columns, isSelected, showBadge, onClick, onLongClick)
    }
}
