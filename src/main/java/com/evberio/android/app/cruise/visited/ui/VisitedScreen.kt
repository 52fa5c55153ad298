/*
 * Shows a paged list of profile visits as a pull-to-refresh grid or list, and shows an empty-state
 * view when no visits are loaded. Paging data from the view model becomes LazyPagingItems. Its
 * refresh load state, together with the secondary action's result, decides whether the refresh
 * indicator spins. Side effects report refresh errors to the view model, show or hide the
 * secondary action button depending on emptiness, and refresh when the host tab asks. The grid's
 * measured width is kept in composition state and sets the size values passed to every item.
 */
package com.evberio.android.app.cruise.visited.ui

import app.imageformat.AppUtils2
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.toSize
import androidx.paging.LoadState
import androidx.paging.compose.collectAsLazyPagingItems
import app.cruise.grids2.CruiseBigGridItem
import com.evberio.android.app.R
import com.evberio.android.app.core.ui.components.compose.views.findActivity
import com.evberio.android.app.cruise.core.ui.components.CruiseEmptyUiComponent
import com.evberio.android.app.talvotia.core.data.model.UserListColumnType
import cruise.list.ui.CruiseListItem
import app.core.support.Navigator2
import app.cruise.grids.CruiseSmallGridItem
import app.core.ui.ApiResult

/**
 * The caller supplies shouldRefreshCurrentTab and secondaryActionUiState. The first triggers a
 * paging refresh when it changes from false to true, and the second only feeds the refresh
 * indicator.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun VisitedScreen(
    viewModel: VisitedViewModel,
    showSecondaryActionButton: (Boolean) -> Unit,
    shouldRefreshCurrentTab: Boolean,
    secondaryActionUiState: State<ApiResult<Unit>?>,
    navigateToRadar: () -> Unit
) {
    val context = LocalContext.current
    val items = viewModel.visitedPages.collectAsLazyPagingItems()
    val columnType = viewModel.listColumnType
    // Holds the grid's width in pixels. It stays 0 until the first layout pass, so the sizes
    // derived below are 0 on the first frame.
    var columnWidth by remember { mutableFloatStateOf(0f) }
    // For example, a 1080 px grid at density 3 with defaultColumnCount 3 gives 360 dp / 3 = 120 dp
    // per cell.
    val columnWidthDp = with(LocalDensity.current) { columnWidth.toDp() } / columnType.defaultColumnCount
    // Recomputed only when columnWidth changes. The same 1080 px and count 3 give (1080 /
    // 3).toInt() = 360.
    val columnCount by remember { derivedStateOf { (columnWidth / columnType.defaultColumnCount).toInt() } }
    var isRefreshing by remember { mutableStateOf(false) }
    // Also true before the first page arrives, because itemCount starts at 0.
    val isVisitedEmpty by remember { derivedStateOf { items.itemCount == 0 } }
    // A pull gesture makes paging reload from the start, while isRefreshing, set below on every
    // recomposition, drives the spinner.
    val pullRefreshState = rememberPullRefreshState(isRefreshing, { items.refresh() })

    // Keyed on Unit, so it runs once each time the screen enters composition, not on
    // recomposition.
    LaunchedEffect(Unit) {
        context.findActivity()?.let { activity ->
            AppUtils2.shareViaFirebase(activity, "visits")
        }
    }

    // Runs on the first composition and again whenever emptiness flips, so the button stays hidden
    // while the list is empty, including before any data loads.
    LaunchedEffect(isVisitedEmpty) {
        showSecondaryActionButton(!isVisitedEmpty)
    }
    // Restarts only when the flag changes value. A flag that stays true refreshes once, so it has
    // to go back to false before the next refresh.
    LaunchedEffect(shouldRefreshCurrentTab) {
        if (shouldRefreshCurrentTab) {
            items.refresh()
        }
    }
    LaunchedEffect(Unit) {
        viewModel.clearVisited()
    }

    // The indicator shows while paging refreshes or the secondary action loads; paging errors go to the view model.
    val refreshLoadState = items.loadState.refresh
    // Keyed on the refresh state itself, so each distinct refresh error is reported once rather
    // than on every recomposition.
    LaunchedEffect(refreshLoadState) {
        if (refreshLoadState is LoadState.Error) {
            viewModel.reportError(refreshLoadState.error)
        }
    }
    // Paging state takes priority: a running refresh always shows the spinner and an error always
    // hides it. A loading secondary action shows it only when paging is idle.
    isRefreshing = when {
        items.loadState.refresh is LoadState.Loading -> true
        items.loadState.refresh is LoadState.Error -> {
            false
        }
        else -> secondaryActionUiState.value is ApiResult.Loading
    }

    Box(modifier = Modifier.pullRefresh(pullRefreshState).fillMaxSize()) {
        // With zero items during a refresh, the empty grid shows with the spinner. With zero items
        // after an error or a finished load, the empty view shows with its action that calls
        // navigateToRadar.
        if (isVisitedEmpty && items.loadState.refresh != LoadState.Loading) {
            CruiseEmptyUiComponent(
                Modifier.align(Alignment.Center),
                R.drawable.ic_cruise_visited_empty,
                R.string.visited_no_profiles_hint,
                navigateToRadar
            )
        } else {
            LazyVerticalGrid(
                columns = GridCells.Fixed(columnType.defaultColumnCount),
                modifier = Modifier
                    .fillMaxSize()
                    .align(Alignment.TopCenter)
                    // The measured grid width sizes the cells.
                    .onGloballyPositioned { layoutCoordinates ->
                        columnWidth = layoutCoordinates.size.toSize().width
                    }
            ) {
                // Reading items[index] tells paging which position is on screen, which triggers
                // loading of further pages as the user scrolls.
                items(
                    count = items.itemCount,
                    contentType = { index -> items[index] }
                ) { index ->
                    val item = items[index]
                    // A null item is a placeholder for a position that has not loaded yet, and its
                    // cell renders nothing.
                    if (item != null) {
                        // Every branch passes the same visit fields plus fields specific to its
                        // layout. A tapped profile opens through Navigator2, and the two-argument
                        // callback does nothing.
                        when (columnType) {
                            UserListColumnType.GRID_SMALL -> CruiseSmallGridItem(
                                item.profilePicture,
                                item.onlineStatus,
                                item.visitTime,
                                item.footprintId,
                                item.isNewUser,
                                item.userName,
                                item.isContact,
                                item.locationIcon,
                                item.locationDistance,
                                null,
                                item.profileDom,
                                columnWidthDp,
                                columnCount,
                                { profile -> Navigator2.openOwnOrOtherProfile(context, profile) },
                                { _, _ -> }
                            )
                            UserListColumnType.GRID_BIG -> CruiseBigGridItem(
                                item.profilePicture,
                                item.onlineStatus,
                                item.visitTime,
                                item.footprintId,
                                item.isNewUser,
                                item.userName,
                                item.isContact,
                                item.locationIcon,
                                item.locationDistance,
                                null,
                                item.headline,
                                item.vipStats,
                                item.profileDom,
                                item.showHeadlineOnBigGrid,
                                item.showVipStatsOnBigGrid,
                                columnWidthDp,
                                columnCount,
                                { profile -> Navigator2.openOwnOrOtherProfile(context, profile) },
                                { _, _ -> }
                            )
                            // index.mod(2) == 0 is true for rows 0, 2 and 4 and false for 1, 3 and
                            // 5, so the flag alternates from row to row.
                            UserListColumnType.LIST -> CruiseListItem(
                                item.profilePicture,
                                item.onlineStatus,
                                item.visitTime,
                                item.footprintId,
                                item.isNewUser,
                                item.userName,
                                item.isContact,
                                item.locationIcon,
                                item.locationDistance,
                                null,
                                item.headline,
                                item.vipStats,
                                item.profileDom,
                                index.mod(2) == 0,
                                { profile -> Navigator2.openOwnOrOtherProfile(context, profile) },
                                { _, _ -> }
                            )
                        }
                    }
                }
            }
        }
        // Placed after the content in the Box, so it draws on top of the grid or the empty view.
        PullRefreshIndicator(isRefreshing, pullRefreshState, Modifier.align(Alignment.TopCenter))
    }
}
