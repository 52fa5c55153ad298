/*
 * Shows a pull-to-refresh vertical feed of pictures the user liked, paged from
 * PictureILikedFeedViewModel, with like counts and like state from VerticalListElreNixViewModel
 * and picture reporting through ReportPictureViewModel. LaunchedEffect blocks turn Compose state
 * into Boolean snapshot flows handled by four collectors. Refresh and append errors go to
 * showError, a settled, non-empty visible list triggers a reaction fetch, and the selected picture
 * token triggers a one-time scroll. The list height is measured on first layout and given to every
 * row. Both back paths report through isRefreshing whether a like was toggled.
 */
package com.evberio.android.app.mediaviewer.picturesiliked

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.asIntState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.paging.LoadState
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.collectAsLazyPagingItems
import com.evberio.android.app.R
import com.evberio.android.app.compose.views.LoadingViewFullScreen
import com.evberio.android.app.compose.views.ScreenWithTopBar
import com.evberio.android.app.compose.views.findActivity
import com.evberio.android.app.content.model.PictureDom
import com.evberio.android.app.core.model.data.UiState
import com.evberio.android.app.mediaviewer.PictureLikeItem
import com.evberio.android.app.mediaviewer.VerticalListElreNixViewModel
import com.evberio.android.app.mediaviewer.theirpictures.TooHotPicture
import com.evberio.android.app.radar.discover.model.likedbyme.PictureILikedUiModel
import reportpicture.ReportPictureDialog
import reportpicture.ReportPictureViewModel
import theme.listBackgroundColor
import util.DimensionUtils
import kotlinx.coroutines.flow.map

@ExperimentalMaterialApi
@Composable
fun PicturesILikedVerticalFeedScreen(
    viewModel: PictureILikedFeedViewModel,
    reportPictureViewModel: ReportPictureViewModel,
    verticalListViewmodel: VerticalListElreNixViewModel,
    selectedPictureToken: String,
    onBackBtnClicked: (refreshMade: Boolean) -> Unit,
    onPictureClicked: (PictureDom) -> Unit,
    onElreNixClicked: (String) -> Unit,
) {
    // Token of the picture whose report action was tapped; the dialog's submit callback reads it.
    var reportedPictureToken by remember { mutableStateOf("") }
    val lazyItems: LazyPagingItems<PictureILikedUiModel> = viewModel.pictures.collectAsLazyPagingItems()
    val elreNixList = verticalListViewmodel.elreNixList

    val isPictureContextMenuVisible = verticalListViewmodel.isHideValueVisible.observeAsState()
    val reportState = reportPictureViewModel.reportState.observeAsState()

    // Height of the list in px, measured once on first layout
    val listHeight = rememberSaveable { mutableIntStateOf(0) }
    val activity = LocalContext.current.findActivity()
    val listState: LazyListState = rememberLazyListState()
    // Index scrolled to for the selected picture; 0 means no scroll yet, and the saved value keeps
    // a recreated screen from scrolling again.
    val indexToScrollState = rememberSaveable { mutableIntStateOf(0) }

    // These calls run on every recomposition of this function, not just once.
    viewModel.setScreenName("picsILikedFeed")
    verticalListViewmodel.setScreenName("picsILikedFeed")

    // True only while the first refresh loads with no items shown; it drives the full-screen
    // loader.
    val isInitialEmpty by remember {
        derivedStateOf {
            lazyItems.loadState.refresh == LoadState.Loading &&
                lazyItems.itemCount == 0
        }
    }
    // True while a refresh runs over items already shown, as after a pull, and drives the pull
    // indicator.
    val isLoadingMoreItems by remember {
        derivedStateOf {
            lazyItems.loadState.refresh == LoadState.Loading &&
                lazyItems.itemCount > 0
        }
    }
    // Set to true when any like is toggled; it is never reset here, and its value goes to
    // onBackBtnClicked.
    val isRefreshing = remember { mutableStateOf(false) }
    // Snapshot flows only emit when a value changes, so each error flag reaches its collector once
    // per switch to error.
    val lazyRefreshErrorFlag = remember { derivedStateOf { lazyItems.loadState.refresh is LoadState.Error } }
    val lazyAppendErrorFlag = remember { derivedStateOf { lazyItems.loadState.append is LoadState.Error } }
    val isReportPicturePopupVisible = remember { mutableStateOf(false) }

    // onRefresh restarts paging; with items present, refresh becomes Loading, which makes
    // isLoadingMoreItems true and shows the spinner.
    val pullRefreshState =
        rememberPullRefreshState(refreshing = isLoadingMoreItems, onRefresh = { lazyItems.refresh() })

    // System back and the top bar back both pass the same isRefreshing value.
    BackHandler(enabled = true) {
        onBackBtnClicked(isRefreshing.value)
    }

    LaunchedEffect(lazyRefreshErrorFlag) {
        snapshotFlow {
            lazyRefreshErrorFlag.value
        }.collect(RefreshErrorCollector(viewModel, lazyItems))
    }
    LaunchedEffect(lazyAppendErrorFlag) {
        snapshotFlow {
            lazyAppendErrorFlag.value
        }.collect(AppendErrorCollector(viewModel, lazyItems))
    }
    // Scrolling makes the value false and stopping makes it true again, so reactions are fetched
    // each time the list settles.
    LaunchedEffect(listState, lazyItems) {
        snapshotFlow {
            lazyItems.itemCount > 0 && !listState.isScrollInProgress && listState.layoutInfo.visibleItemsInfo.isNotEmpty()
        }
            .collect(VisibleItemsCollector(listState, verticalListViewmodel, lazyItems))
    }
    // The pair carries itemCount so a new page emits again while the condition stays true, letting
    // the collector retry; for example, itemCount going from 20 to 40 changes the pair and emits
    // true again, after which map drops the count.
    LaunchedEffect(selectedPictureToken, lazyItems) {
        snapshotFlow {
            (selectedPictureToken != "" && lazyItems.itemCount > 0 && indexToScrollState.intValue == 0) to lazyItems.itemCount
        }
            .map { it.first }
            .collect(ScrollToSelectedCollector(lazyItems, indexToScrollState, listState, selectedPictureToken))
    }

    val loadingText = stringResource(id = R.string.loading_text)

    ScreenWithTopBar(
        content = {
            Box(
                modifier = Modifier
                    .pullRefresh(state = pullRefreshState)
                    .fillMaxSize()
                    .onGloballyPositioned { layoutCoordinates ->
                        if (listHeight.intValue == 0) {
                            // Only the first measured height is stored; later layout passes leave
                            // it unchanged, and it survives recreation.
                            listHeight.intValue = layoutCoordinates.size.height
                        }
                    }
            ) {
                if (isReportPicturePopupVisible.value) {
                    // The first callback submits the chosen reason for reportedPictureToken; the
                    // other two close the dialog, and the last also notifies
                    // verticalListViewmodel.
                    ReportPictureDialog(
                        activity,
                        { reason -> reportPictureViewModel.reportPicture(reason, reportedPictureToken) },
                        { isReportPicturePopupVisible.value = false },
                        {
                            verticalListViewmodel.onPictureReported()
                            isReportPicturePopupVisible.value = false
                        },
                    )
                }

                LazyColumn(
                    modifier = Modifier
                        .fillMaxSize()
                        .align(Alignment.TopCenter)
                        .background(color = listBackgroundColor),
                    state = listState,
                    verticalArrangement = if (lazyItems.itemCount == 1) Arrangement.Center else Arrangement.spacedBy(16.dp)
                ) {
                    // Reading lazyItems by index also tells Paging which position is accessed,
                    // which lets it load further pages.
                    items(lazyItems.itemCount) { idx ->
                        val item = lazyItems[idx]

                        // Reaction data for this row, null until a matching entry is found.
                        val pictureItem = remember { mutableStateOf<PictureLikeItem?>(null) }
                        // Reruns only when the list size changes; when no entry matches, the
                        // previous value is kept.
                        LaunchedEffect(elreNixList.size) {
                            with(elreNixList.firstOrNull { it.pictureId == item?.picture?.pictureId }) {
                                if (this != null) pictureItem.value = this
                            }
                        }
                        // A null item is a placeholder and draws nothing.
                        if (item != null) {
                            if (!item.picture.isTooHot) {
                                // With no reaction data yet, the like count passed is -1 and the
                                // liked state is null.
                                PictureILikedListItem(
                                    item,
                                    listHeight.asIntState(),
                                    pictureItem.value?.likeCount ?: -1,
                                    pictureItem.value?.isLiked,
                                    reportPictureViewModel.isReportEnabled,
                                    verticalListViewmodel.isLikingEnabled,
                                    isPictureContextMenuVisible.value ?: false,
                                    onPictureClicked,
                                    { pictureId ->
                                        verticalListViewmodel.onElreNixClicked()
                                        onElreNixClicked(pictureId)
                                    },
                                    { liked, pictureId, position ->
                                        verticalListViewmodel.onLikeClicked(liked, pictureId, position)
                                        // Marks that like data changed, for onBackBtnClicked.
                                        isRefreshing.value = true
                                    },
                                    { pictureToken ->
                                        viewModel.onReportClicked()
                                        isReportPicturePopupVisible.value = true
                                        // The token is stored for the report dialog's submit
                                        // callback.
                                        reportedPictureToken = pictureToken
                                    },
                                    { viewModel.onPictureMenuClicked() },
                                )
                            } else {
                                // Too-hot pictures fill the row at the list's measured height,
                                // converted from px to dp; taps do nothing.
                                TooHotPicture(
                                    Modifier
                                        .fillMaxWidth()
                                        .height(DimensionUtils.pxToDp(LocalDensity.current, listHeight.intValue)),
                                    item.picture,
                                ) {}
                            }
                        }
                    }
                }

                // Uses the same flag as the pull state, so the indicator shows only during a
                // refresh over existing items.
                PullRefreshIndicator(
                    refreshing = isLoadingMoreItems,
                    state = pullRefreshState,
                    modifier = Modifier.align(Alignment.TopCenter)
                )

                // Full-screen loader shown only for the first load with an empty list.
                if (isInitialEmpty && !isLoadingMoreItems) {
                    LoadingViewFullScreen(
                        Modifier
                            .fillMaxSize()
                            .align(Alignment.Center)
                    )
                }

                // Covers the screen while a report request is in progress.
                if (reportState.value is UiState.Loading) {
                    LoadingViewFullScreen(Modifier.fillMaxSize())
                }
            }
        },
        title = loadingText,
        onBackPressed = { onBackBtnClicked(isRefreshing.value) },
    )
}
