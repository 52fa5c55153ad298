/*
 * Shows a paged grid of liked pictures with pull-to-refresh, a full-screen loading view and error
 * reporting. The top composable collects the view model's paging data, derives loading, refresh
 * and error flags from its load states, and passes them to a container that stacks the grid, the
 * loading view and the refresh indicator in one Box. A refresh starts either from the pull gesture
 * or from a "should_refresh" flag in the current back stack entry's saved state, and both paths
 * call the view model's refresh in the remembered coroutine scope. Refresh and append errors go to
 * the view model when they appear, and a tap on a picture notifies the view model and then
 * navigates with the picture's token.
 */
package com.evberio.android.app.mediaviewer.picturesiliked.grid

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
import com.evberio.android.app.calvoto.ui.PictureILikedUiModel
import com.evberio.android.app.calvoto.ui.PicturesILikedViewModel
import com.evberio.android.app.core.ui.components.compose.views.LoadingViewFullScreen
import com.evberio.android.app.core.ui.components.compose.views.ScreenWithAppBar
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import app.media_viewer.album_pictures.PictureListItem

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun PicturesILikedGridScreen(
    viewModel: PicturesILikedViewModel,
    navController: NavController,
    onBackPressed: () -> Unit,
    navigateToPictureILikedFeedScreen: (String) -> Unit
) {
    val pictures = viewModel.pagingData.collectAsLazyPagingItems()
    val coroutineScope = rememberCoroutineScope()

    // Pull-to-refresh indicator is only shown while refreshing an already filled grid
    val isRefreshing = remember {
        // If the refresh is loading with 0 items, this is false and the full-screen view shows
        // instead; if 20 items are already shown, this is true and only the indicator spins.
        derivedStateOf { pictures.loadState.refresh is LoadState.Loading && pictures.itemCount > 0 }
    }
    val isRefreshErrorState = remember {
        derivedStateOf { pictures.loadState.refresh is LoadState.Error }
    }
    val isAppendErrorState = remember {
        derivedStateOf { pictures.loadState.append is LoadState.Error }
    }
    // Full screen loading is used for the initial load
    val isLoading = remember {
        // This flag reads isRefreshing, so it and the pull indicator are never true at the same
        // time.
        derivedStateOf { pictures.loadState.refresh is LoadState.Loading && !isRefreshing.value }
    }

    // Set by other screens on the back stack entry to request a reload
    val shouldRefresh = navController.currentBackStackEntryAsState().value
        ?.savedStateHandle
        ?.getLiveData<Boolean>("should_refresh")
        ?.observeAsState()

    // The job runs in the composition's scope, so it is cancelled when this screen leaves
    // composition.
    fun refresh(): Job = coroutineScope.launch { viewModel.refresh() }

    viewModel.setScreenName("picsILikedGrid")

    val pullToRefreshState = rememberPullRefreshState(refreshing = isRefreshing.value, onRefresh = ::refresh)

    // The effect is keyed on the observed State object rather than its value, so the check runs
    // when the effect starts or that object changes; a true value then starts one refresh.
    LaunchedEffect(shouldRefresh) {
        if (shouldRefresh?.value == true) {
            refresh()
        }
    }

    LaunchedEffect(isRefreshErrorState) {
        // snapshotFlow emits only when the value changes, so handleError runs once each time the
        // error flag turns true, not on every recomposition; the cast follows the same condition
        // the flag was derived from.
        snapshotFlow { isRefreshErrorState.value }.collect { isError ->
            if (isError) {
                viewModel.handleError((pictures.loadState.refresh as LoadState.Error).error)
            }
        }
    }

    LaunchedEffect(isAppendErrorState) {
        snapshotFlow { isAppendErrorState.value }.collect { isError ->
            if (isError) {
                viewModel.handleError((pictures.loadState.append as LoadState.Error).error)
            }
        }
    }

    ScreenWithAppBar(
        title = stringResource(R.string.liked_by_me_title),
        content = {
            PicturesILikeContainer(
                pullToRefreshState = pullToRefreshState,
                isLoading = isLoading,
                pictures = pictures,
                isRefreshing = isRefreshing,
                onPictureClick = { pictureToken ->
                    viewModel.onPictureClicked()
                    navigateToPictureILikedFeedScreen(pictureToken)
                }
            )
        },
        onBackClicked = { onBackPressed() }
    )
}

@OptIn(ExperimentalMaterialApi::class)
@Composable
private fun PicturesILikeContainer(
    pullToRefreshState: PullRefreshState,
    isLoading: State<Boolean>,
    pictures: LazyPagingItems<PictureILikedUiModel>,
    isRefreshing: State<Boolean>,
    onPictureClick: (String) -> Unit
) {
    Box(modifier = Modifier.pullRefresh(pullToRefreshState)) {
        PicturesGridList(pictures) { pictureId ->
            onPictureClick(pictureId)
        }
        // This is drawn after the grid inside the Box, so it covers the grid during the first
        // load.
        if (isLoading.value) {
            LoadingViewFullScreen()
        }
        // It is drawn last so the indicator sits above both the grid and the loading view.
        PullRefreshIndicator(
            isRefreshing.value,
            pullToRefreshState,
            Modifier.align(Alignment.TopCenter)
        )
    }
}

@Composable
private fun PicturesGridList(
    pictures: LazyPagingItems<PictureILikedUiModel>,
    onPictureClick: (String) -> Unit
) {
    LazyVerticalGrid(
        columns = GridCells.Adaptive(118.dp),
        horizontalArrangement = Arrangement.spacedBy(1.dp),
        verticalArrangement = Arrangement.spacedBy(1.dp)
    ) {
        items(pictures.itemCount) { index ->
            val picture = pictures[index]
            // Reading an index through the paging items can trigger loading of more pages; an item
            // that is not loaded yet comes back null and leaves an empty cell.
            if (picture != null) {
                PictureListItem(pictureDom = picture.pictureDom) {

                    // A picture without a token passes an empty string to the click handler.
                    onPictureClick(picture.pictureDom.token ?: "")
                }
            }
        }
    }
}
