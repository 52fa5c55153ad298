/*
 * Shows the paged visits as a pull-to-refresh grid or list, or as an empty view with a link to the
 * radar when no items are loaded. Items come from the view model's paging flow. The grid's
 * measured width feeds both the per-cell dp width and a derived integer that is passed to each
 * cell. A refresh can start from a pull or from the parent's shouldRefreshCurrentTab flag. The
 * spinner also shows while the parent's secondary action is loading, and refresh errors are handed
 * to the view model.
 */
package com.evberio.android.app.cruise.visited

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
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
import com.evberio.android.app.compose.views.findActivity
import com.evberio.android.app.core.model.data.DataResource
import com.evberio.android.app.cruise.general.EmptyView
import com.evberio.android.app.radar.usecases.UserListColumnType
import com.evberio.android.app.utils.DimensionUtils

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun VisitedScreen(
    viewModel: VisitedViewModel,
    showSecondaryActionButton: (Boolean) -> Unit,
    shouldRefreshCurrentTab: Boolean,
    secondaryActionUiState: State<DataResource<Unit>>,
    navigateToRadar: () -> Unit
) {
    val context = LocalContext.current
    val items = viewModel.visits.collectAsLazyPagingItems()
    val columnType = viewModel.columnType
    // The width starts at 0 until onGloballyPositioned on the grid reports its size, so the first
    // layout pass gives cells a column width of 0 dp.
    var gridWidth by remember { mutableFloatStateOf(0f) }
    // Converts the pixel width to dp and splits it evenly: 1080 px at density 3 with 3 columns
    // gives 120 dp per column.
    val columnWidth = with(LocalDensity.current) { gridWidth.toDp() } / columnType.defaultColumnCount

    // Divides the pixel width by the column count and truncates it: 1080 px over 3 columns gives
    // 360. Because it uses derivedStateOf, readers recompose only when that integer changes.
    val gridColumnCount = remember {
        derivedStateOf {
            (gridWidth / columnType.defaultColumnCount).toInt()
        }
    }
    // Derived so that the effect below restarts only when emptiness flips, not on every change in
    // the item count.
    val isVisitedEmpty = remember { derivedStateOf { items.itemCount == 0 } }
    var isRefreshing by remember { mutableStateOf(false) }
    val onRefresh = { items.refresh() }

    val refreshingState = rememberPullRefreshState(isRefreshing, onRefresh)

    context.findActivity()?.let {
        DimensionUtils.trackScreen(it, "visits")
    }

    // Tells the parent to show the secondary action button only while there are visits.
    LaunchedEffect(isVisitedEmpty.value) {
        showSecondaryActionButton.invoke(!isVisitedEmpty.value)
    }

    // A flag that stays true does not refresh again, because the effect restarts only when the key
    // changes.
    LaunchedEffect(shouldRefreshCurrentTab) {
        if (shouldRefreshCurrentTab) items.refresh()
    }

    // Keyed on Unit, so this runs once when the screen enters composition.
    LaunchedEffect(Unit) {
        viewModel.loadVisits()
    }

    // Recomputed on each composition from the refresh load state. An error ends the spinner after
    // its throwable is passed to the view model.
    isRefreshing = when {
        items.loadState.refresh is LoadState.Loading -> true

        items.loadState.refresh is LoadState.Error -> {
            viewModel.showError((items.loadState.refresh as LoadState.Error).error)
            false
        }

        secondaryActionUiState.value is DataResource.Loading<*> -> true

        else -> false
    }

    Box(
        modifier = Modifier
            .pullRefresh(refreshingState)
            .fillMaxSize(),
    ) {
        when {
            // While a refresh is loading, neither branch matches, so only the pull-refresh
            // indicator is drawn.
            isVisitedEmpty.value && items.loadState.refresh != LoadState.Loading -> EmptyView(
                Modifier.align(Alignment.Center),
                2131231003,
                2132017344,
                navigateToRadar
            )

            (items.loadState.refresh != LoadState.Loading) && !isVisitedEmpty.value -> {
                LazyVerticalGrid(
                    columns = GridCells.Fixed(columnType.defaultColumnCount),
                    modifier = Modifier
                        .fillMaxSize()
                        .align(Alignment.TopCenter)
                        .onGloballyPositioned { layoutCoordinates ->
                            gridWidth = layoutCoordinates.size.toSize().width
                        },
                ) {
                    // In list mode each entry spans the full row of defaultColumnCount cells. In
                    // grid modes each entry takes one cell.
                    items(
                        count = items.itemCount,
                        span = { _ ->
                            val lineSpan = if (columnType == UserListColumnType.LIST) {
                                GridItemSpan(columnType.defaultColumnCount).currentLineSpan
                            } else 1

                            GridItemSpan(lineSpan)
                        },
                        contentType = { index -> items.itemSnapshotList.items[index] }
                    ) { index ->
                        GridItemContent(
                            items = items,
                            index = index,
                            type = columnType,
                            columnWidth = columnWidth,
                            context = context,
                            columnCount = gridColumnCount
                        )
                    }
                }
            }
        }

        // Drawn last inside the Box so that it sits on top of the grid or the empty view.
        PullRefreshIndicator(isRefreshing, refreshingState, Modifier.align(Alignment.TopCenter))
    }
}
