/*
 * Composes a pull-to-refresh vertical feed of liked pictures that are paged from
 * PicturesILikedViewModel, with like data per picture from MediaViewerLikeViewModel and a report
 * dialog backed by ReportPictureViewModel. Paging load states become derived Boolean states.
 * LaunchedEffects watch them through snapshotFlow and pass each value to a collector class, which
 * reports refresh or append errors, requests reactions for visible rows once scrolling stops, or
 * scrolls once to the selected picture. The dialogUnmuteWarning flag is set by any like toggle and
 * goes to onBackBtnClicked from both the system back and the app bar back. The Box's first
 * measured height sizes every row.
 */
package com.evberio.android.app.calvoto.ui

import androidx.activity.compose.BackHandler
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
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
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.runtime.snapshotFlow
import androidx.paging.LoadState
import androidx.paging.compose.collectAsLazyPagingItems
import com.evberio.android.app.R
import com.evberio.android.app.core.data.model.PictureDom
import com.evberio.android.app.core.ui.components.compose.views.LoadingViewFullScreen
import com.evberio.android.app.core.ui.components.compose.views.ScreenWithAppBar
import com.evberio.android.app.core.ui.components.compose.views.findActivity
import com.evberio.android.app.media_viewer.report_picture.ReportPictureDialog
import com.evberio.android.app.media_viewer.report_picture.ReportPictureViewModel
import com.evberio.android.app.media_viewer.their_pictures.TooHotPicture
import com.evberio.android.app.media_viewer.ui.MediaViewerLikeViewModel
import com.evberio.android.app.media_viewer.ui.PictureLikeItem
import com.evberio.android.app.calvoto.ui.components.PictureILikedListItem
import app.image.PictureLoader
import app.core.ui.ApiResult
import theme.BackgroundColor
import kotlinx.coroutines.flow.map

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun PicturesILikedVerticalFeedScreen(
    viewModel: PicturesILikedViewModel,
    reportPictureViewModel: ReportPictureViewModel,
    verticalListViewmodel: MediaViewerLikeViewModel,
    selectedPictureToken: String,
    onBackBtnClicked: (Boolean) -> Unit,
    onPictureClicked: (PictureDom) -> Unit,
    onElreNixClicked: (String) -> Unit,
) {
    // Holds the token of the picture whose report was last requested. onReportClicked writes it in
    // the same callback that opens the dialog, so the submit lambda reads that picture's token.
    var pictureTokenToReport by remember { mutableStateOf("") }
    val items = viewModel.pagingData.collectAsLazyPagingItems()
    val reactions = verticalListViewmodel.getItems()
    val reactionsBlocked = verticalListViewmodel.getReactionsBlocked().observeAsState()
    val reportPictureViewModelState = reportPictureViewModel.getReportState().observeAsState()
    // Height in pixels, where 0 means not yet measured. It is saveable, so it survives recreation,
    // and it is filled once from the Box size.
    val listHeight = rememberSaveable { mutableIntStateOf(0) }

    val context = LocalContext.current
    val activity: AppCompatActivity = context.findActivity()!!
    val scrollState = rememberLazyListState()
    // A value of 0 means no jump to the selected picture has happened yet.
    // ScrollToSelectedCollector stores the found index here, which makes the scroll condition
    // below false, and being saveable keeps a recreated screen from jumping again.
    val indexToScrollState = rememberSaveable { mutableIntStateOf(0) }

    // This runs on every recomposition, not once.
    viewModel.setScreenName("picsILikedFeed")
    verticalListViewmodel.setScreenName("picsILikedFeed")

    // True only for an initial load with an empty list, and it drives the full-screen loader.
    val refresh = remember {
        derivedStateOf {
            items.loadState.refresh == LoadState.Loading && items.itemCount == 0
        }
    }

    // True when a refresh runs while items are already shown. For example, pulling down on 20
    // loaded rows shows the pull indicator rather than the full-screen loader.
    val firstLoad = remember {
        derivedStateOf {
            items.loadState.refresh == LoadState.Loading && items.itemCount > 0
        }
    }

    // Set to true by any like toggle and never reset here.
    val dialogUnmuteWarning = remember { mutableStateOf(false) }

    // Wrapping the check in derivedStateOf makes snapshotFlow emit only when error-ness flips, not
    // on every load-state change.
    val refreshError = remember {
        derivedStateOf {
            items.loadState.refresh is LoadState.Error
        }
    }

    val appendError = remember {
        derivedStateOf {
            items.loadState.append is LoadState.Error
        }
    }

    val showReportPictureDialog = remember { mutableStateOf(false) }

    // The indicator's refreshing flag follows firstLoad, and a pull calls items.refresh().
    val pullRefreshState = rememberPullRefreshState(firstLoad.value, { items.refresh() })

    // Always enabled, so system back is intercepted and reports whether a like was toggled.
    BackHandler(true) {
        onBackBtnClicked(dialogUnmuteWarning.value)
    }

    // The key is the remembered derived state, so collection starts once per entry into
    // composition. The first value is emitted too, but the collector acts only on true.
    LaunchedEffect(refreshError) {
        snapshotFlow { refreshError.value }
            .collect(RefreshErrorCollector(viewModel, items))
    }

    LaunchedEffect(appendError) {
        snapshotFlow { appendError.value }
            .collect(AppendErrorCollector(viewModel, items))
    }

    // Emits true once there are items, no scroll is running and rows are visible. Because
    // snapshotFlow skips repeats, reactions are requested each time a scroll stops.
    LaunchedEffect(scrollState, items) {
        snapshotFlow { items.itemCount > 0 && !scrollState.isScrollInProgress && scrollState.layoutInfo.visibleItemsInfo.isNotEmpty() }
            .collect(SelectedPicturesCollector(scrollState, verticalListViewmodel, items))
    }

    LaunchedEffect(selectedPictureToken, items) {
        // The pair carries itemCount so that a new page re-emits while the flag stays true. For
        // example, (true,20) then (true,40) reaches the collector as true twice, which retries the
        // search in the larger list until a scroll sets the index.
        snapshotFlow {
            (selectedPictureToken != "" && items.itemCount > 0 && indexToScrollState.intValue == 0) to items.itemCount
        }.map { it.first }.collect(ScrollToSelectedCollector(items, indexToScrollState, scrollState, selectedPictureToken))
    }

    val pageTitle = stringResource(R.string.picture_ive_liked_feed_title)

    ScreenWithAppBar(
        title = pageTitle,
        onBackClicked = { onBackBtnClicked(dialogUnmuteWarning.value) },
        content = {
            Box(
                modifier = Modifier
                    .pullRefresh(pullRefreshState)
                    .fillMaxSize()
                    .onGloballyPositioned {
                        // Only the first measurement is kept, so later layout changes don't resize
                        // rows.
                        if (listHeight.intValue == 0) {
                            listHeight.intValue = it.size.height
                        }
                    }
            ) {
                if (showReportPictureDialog.value) {
                    // The callbacks are, in order: submit the reason with the stored token, close,
                    // and track the report then close.
                    ReportPictureDialog(activity, { reason ->
                        reportPictureViewModel.submitReport(reason, pictureTokenToReport)
                    }, {
                        showReportPictureDialog.value = false
                    }, {
                        verticalListViewmodel.trackFeedPictureReported()
                        showReportPictureDialog.value = false
                    })
                }

                // A single item is centred vertically, and more items are spaced 16dp apart.
                LazyColumn(
                    modifier = Modifier
                        .fillMaxSize()
                        .align(Alignment.TopCenter)
                        .background(BackgroundColor),
                    state = scrollState,
                    verticalArrangement = if (items.itemCount == 1) Arrangement.Center
                    else Arrangement.spacedBy(16.dp)
                ) {
                    // Unloaded placeholder slots give a null picture, and the row renders nothing.
                    items(items.itemCount) { index ->
                        val picture = items[index]

                        // Keyed on the picture id, so a slot that now shows a different picture
                        // starts with no like data.
                        val pictureLikeItem = remember(picture?.pictureDom?.id) { mutableStateOf<PictureLikeItem?>(null) }

                        // Keyed on the size of reactions and the row's picture, so it reruns when an
                        // entry is added or removed or the row's picture changes, not when an
                        // existing entry changes. A found item is never cleared afterwards.
                        LaunchedEffect(reactions.size, picture?.pictureDom?.id) {
                            val item = reactions.firstOrNull { picture?.pictureDom?.id == it.pictureId }
                            if (item != null) {
                                pictureLikeItem.value = item
                            }
                        }

                        if (picture != null) {
                            // Showable pictures get the full list item, and others get
                            // TooHotPicture sized to the list height.
                            if (picture.pictureDom.isShowable()) {
                                PictureILikedListItem(
                                    item = picture,
                                    lazyColumnHeight = listHeight.asIntState(),
                                    likeNumber = pictureLikeItem.value?.likeCount?: -1,
                                    pictureLiked = pictureLikeItem.value?.isPictureLiked,
                                    enabled = reportPictureViewModel.isCaptchaEnabled(),
                                    isAccountConfirmed = verticalListViewmodel.isLoggedIn(),
                                    hideLikes = reactionsBlocked.value?: false,
                                    onPictureClicked = onPictureClicked,
                                    onLikesCountClicked = {
                                        verticalListViewmodel.trackScreenViewed()
                                        onElreNixClicked.invoke(it)
                                    },
                                    onPictureLikeClicked = { wasLiked, pictureId, likes ->
                                        verticalListViewmodel.updateLike(wasLiked, pictureId, likes)
                                        dialogUnmuteWarning.value = true
                                    },
                                    onReportClicked = { token ->
                                        viewModel.trackScrollEnd()
                                        showReportPictureDialog.value = true
                                        pictureTokenToReport = token
                                    },
                                    trackOnProfileClicked = {
                                        viewModel.trackPageShown()
                                    }
                                )
                            } else {
                                TooHotPicture(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .height(
                                            with(LocalDensity.current) { listHeight.intValue.toDp() }
                                        ),
                                    picture.pictureDom,
                                    onClick = {})
                            }
                        }
                    }
                }
                // Drawn after the list so it sits on top of it at the top centre.
                PullRefreshIndicator(firstLoad.value, pullRefreshState, modifier = Modifier.align(Alignment.TopCenter))
                // The full-screen loader appears only while an empty list does its first load.
                if (refresh.value && !firstLoad.value) {
                    // show loading view
                    LoadingViewFullScreen(
                        Modifier
                            .fillMaxSize()
                            .align(Alignment.Center)
                    )
                }

                // Covers the screen while a report request is in flight.
                if (reportPictureViewModelState.value is ApiResult.Loading) {
                    LoadingViewFullScreen(Modifier.fillMaxSize())
                }
            }
        }
    )
}
