/*
 * Shows the user's liked pictures as a paged, pull-to-refresh grid. The screen collects the view
 * model's paging flow and turns its refresh and append load states into flags. The container uses
 * those flags to lay a full-screen loader and a refresh indicator over the grid. A refresh starts
 * from the pull gesture or from a "should_refresh" Boolean in the current back stack entry's saved
 * state. Refresh and append errors go to viewModel.handleError, and a tapped picture calls
 * viewModel.onPictureClicked before navigating with its id.
 */
package com.evberio.android.app.calvoto.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.PullRefreshState
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.paging.LoadState
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.collectAsLazyPagingItems
import com.evberio.android.app.R
import com.evberio.android.app.core.ui.components.compose.views.LoadingViewFullScreen
import com.evberio.android.app.core.ui.components.compose.views.ScreenWithAppBar
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import app.media_viewer.album_pictures.PictureListItem

@OptIn(ExperimentalMaterialApi::class)
@Composable
internal fun PicturesILikedGridScreen(
    viewModel: PicturesILikedViewModel,
    navController: NavController,
    onBackPressed: () -> Unit,
    navigateToPictureILikedFeedScreen: (String) -> Unit
) {

    // Get the pagingData flow from the viewmodel
    val flow = viewModel.pagingData
    // Collect that flow as lazy paging items
    val pictures = flow.collectAsLazyPagingItems()

    val coroutineScope = rememberCoroutineScope()

    //get SavedStateHandle livedata obj

    val savedStateHandleLiveData = navController
        .currentBackStackEntryAsState()
        .value
        ?.savedStateHandle
        ?.getLiveData<Boolean>("should_refresh")

    // Null when there is no current back stack entry; otherwise it starts from the saved state
    // value and follows later changes to it.
    val shouldRefresh = savedStateHandleLiveData?.observeAsState()

    // Pull-to-refresh is only shown while reloading an already filled list
    val isRefreshFlag: State<Boolean> = remember {
        derivedStateOf {
            pictures.loadState.refresh is LoadState.Loading &&
                    pictures.itemCount > 0
        }
    }

    val isRefreshErrorState: State<Boolean> = remember {
        derivedStateOf {
            pictures.loadState.refresh is LoadState.Error
        }
    }

    val isAppendErrorState: State<Boolean> = remember {
        derivedStateOf {
            pictures.loadState.append is LoadState.Error
        }
    }

    // The full screen loading view covers the initial load of an empty list
    val isInitialLoading: State<Boolean> = remember {
        // Is the reverse of isRefreshFlag for an empty list, so the loader and the indicator never
        // show together: a refresh over 0 items shows the full-screen loader, while over 12 items
        // it shows only the pull indicator.
        derivedStateOf {
            pictures.loadState.refresh is LoadState.Loading &&
                    !isRefreshFlag.value
        }
    }

    // Runs on every recomposition, because it sits directly in the composable body.
    viewModel.setScreenName("picsILikedGrid")

    // Launched in the remembered scope, so it is cancelled when the screen leaves composition;
    // neither caller uses the returned Job.
    fun refresh(): Job = coroutineScope.launch { viewModel.refresh() }

    val pullRefreshState = rememberPullRefreshState(
        refreshing = isRefreshFlag.value,

        onRefresh = ::refresh,
    )

    // Keyed on the State object rather than its value, so it reads the flag once whenever that
    // object changes, such as on a new back stack entry.
    LaunchedEffect(shouldRefresh) {
        if (shouldRefresh?.value == true) {
            refresh()
        }
    }

    LaunchedEffect(isRefreshErrorState) {
        // snapshotFlow emits only when the value changes, so handleError fires once each time
        // refresh enters Error, not on every recomposition.
        snapshotFlow { isRefreshErrorState.value }
            .collect { isError ->
                if (isError) {
                    // The cast matches the check that just set the flag, but it reads the live
                    // load state again.
                    viewModel.handleError((pictures.loadState.refresh as LoadState.Error).error)
                }
            }
    }

    LaunchedEffect(isAppendErrorState) {
        // Same once-per-transition handling for errors while loading further pages.
        snapshotFlow { isAppendErrorState.value }
            .collect { isError ->
                if (isError) {
                    viewModel.handleError((pictures.loadState.append as LoadState.Error).error)
                }
            }
    }


    ScreenWithAppBar(
        onBackClicked = { onBackPressed() },
        title = stringResource(R.string.pictures),
        content = {
            PicturesILikeContainer(
                pullRefreshState = pullRefreshState,
                isLoading = isInitialLoading,
                items = pictures,
                isRefreshing = isRefreshFlag,
            ) {
                // Notifies the view model before navigating away with the picture id.
                viewModel.onPictureClicked()
                navigateToPictureILikedFeedScreen(it)
            }
        },
    )
}

@OptIn(ExperimentalMaterialApi::class)
@Composable
private fun PicturesILikeContainer(
    pullRefreshState: PullRefreshState,
    isLoading: State<Boolean>,
    items: LazyPagingItems<PictureILikedUiModel>,
    isRefreshing: State<Boolean>,
    onPictureClick: (String) -> Unit,
) {
    // The grid's scroll is passed through this modifier to pullRefreshState, which lets the pull
    // gesture start onRefresh.
    Box(modifier = Modifier.pullRefresh(pullRefreshState)) {

        PicturesGridList(items) { id ->
            onPictureClick(id)
        }

        // Drawn after the grid, so it covers it.
        if (isLoading.value) LoadingViewFullScreen()

        // Drawn last so it sits on top; it shows while refreshing or while the user is pulling.
        PullRefreshIndicator(
            isRefreshing.value,
            pullRefreshState,
            Modifier.align(Alignment.TopCenter)
        )
    }
}

@Composable
private fun PicturesGridList(
    items: LazyPagingItems<PictureILikedUiModel>,
    onPictureClick: (String) -> Unit,
) {
    LazyVerticalGrid(
        columns = GridCells.Adaptive(118.dp),
        horizontalArrangement = Arrangement.spacedBy(1.dp),
        verticalArrangement = Arrangement.spacedBy(1.dp)
    ) {
        // Reading items[index] tells Paging which position is in view, which triggers loads near
        // the end; null placeholders render nothing.
        items(items.itemCount) { index ->
            items[index]?.let { picture ->
                PictureListItem(pictureDom = picture.pictureDom) {
                    // A picture with a null id passes an empty string to the click handler.
                    onPictureClick(picture.pictureDom.id ?: "")
                }


            }
        }
    }


}
