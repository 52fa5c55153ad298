/*
 * Shows album pictures as a paged vertical feed and connects it to several view models. The route
 * composable passes its arguments by name to the screen composable. The screen collects paging
 * items from the album view model and observes LiveData for the account, the quickshare limit, the
 * report status and blocked reactions. It passes callbacks down to the list so that likes,
 * like-count taps and reports reach the view models. Local Compose state holds whether the report
 * dialog is visible, which picture token is being reported, and the first measured list height.
 */
package com.evberio.android.app.media_viewer.their_pictures

import app.media_viewer.album_pictures.AlbumPicturesViewModel
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.asIntState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.paging.LoadState
import androidx.paging.compose.collectAsLazyPagingItems
import com.evberio.android.app.core.data.model.PictureDom
import com.evberio.android.app.core.ui.components.compose.views.findActivity
import com.evberio.android.app.core.ui.components.compose.views.DsToolbar
import com.evberio.android.app.core.ui.components.compose.views.DsToolbarPrimaryTitleWithString
import com.evberio.android.app.core.ui.components.compose.views.LoadingPaginationItem
import com.evberio.android.app.core.ui.components.compose.views.LoadingViewFullScreen
import com.evberio.android.app.media_viewer.report_picture.ReportPictureDialog
import com.evberio.android.app.media_viewer.report_picture.ReportPictureViewModel
import com.evberio.android.app.media_viewer.ui.MediaViewerLikeViewModel
import com.evberio.android.app.media_viewer.ui.QuickshareTimer
import app.core.ui.ApiResult
import app.core.ui.UnverifiedEmailBottomSheet
import album.list.screen.AlbumQuickshareViewModel
import app.radar.compose.ThemeColors

/**
 * Passes every argument by name to TheirPictureScreen and adds no state or logic of its own.
 */
@Composable
fun TheirPictureScreenRoute(
    verticalListViewmodel: MediaViewerLikeViewModel,
    albumPicturesScreenViewModel: AlbumPicturesViewModel,
    quickshareViewModel: AlbumQuickshareViewModel?,
    reportPictureViewModel: ReportPictureViewModel,
    selectedPictureId: String,
    isBlocked: Boolean,
    onPictureClicked: (PictureDom) -> Unit,
    onElreNixClicked: (String) -> Unit,
    onBackPressed: () -> Unit,
    albumName: String
) {
    TheirPictureScreen(
        verticalListViewmodel = verticalListViewmodel,
        albumPicturesScreenViewModel = albumPicturesScreenViewModel,
        quickshareViewModel = quickshareViewModel,
        reportPictureViewModel = reportPictureViewModel,
        selectedPictureId = selectedPictureId,
        isBlocked = isBlocked,
        onPictureClicked = onPictureClicked,
        onElreNixClicked = onElreNixClicked,
        onBackPressed = onBackPressed,
        albumName = albumName
    )
}

/**
 * Overlays are picked from the paging load states and observed values. These include the
 * unverified-email sheet, the report dialog, the pull-refresh indicator, the append loader and two
 * full-screen loaders.
 */
@OptIn(ExperimentalMaterialApi::class, ExperimentalMaterial3Api::class)
@Composable
fun TheirPictureScreen(
    verticalListViewmodel: MediaViewerLikeViewModel,
    albumPicturesScreenViewModel: AlbumPicturesViewModel,
    quickshareViewModel: AlbumQuickshareViewModel?,
    reportPictureViewModel: ReportPictureViewModel,
    selectedPictureId: String,
    albumName: String,
    isBlocked: Boolean,
    onPictureClicked: (PictureDom) -> Unit,
    onElreNixClicked: (String) -> Unit,
    onBackPressed: () -> Unit,
) {
    val items = albumPicturesScreenViewModel.items.collectAsLazyPagingItems()
    val elreNixState = verticalListViewmodel.getItems()

    val accountState = verticalListViewmodel.getAccount().observeAsState()
    // This is null when quickshareViewModel is null or its quickshareLimit is null. The timer and
    // the auto-close below both depend on that null to skip their work.
    val likesCountState = quickshareViewModel?.quickshareLimit?.observeAsState()

    val reportPictureState by reportPictureViewModel.getReportState().observeAsState()

    val blockedReactions = verticalListViewmodel.getReactionsBlocked().observeAsState()

    // This call is not wrapped in an effect, so it runs again on every recomposition of this
    // composable.
    verticalListViewmodel.setScreenName("mediaViewerFeed")

    val isRefreshing by remember { mutableStateOf(false) }

    // The lambda is keyed on items, so it is rebuilt only when the LazyPagingItems instance
    // changes. A pull gesture calls items.refresh(), which reloads the paged data.
    val onRefresh: () -> Unit = remember(items) { { items.refresh() } }
    val pullRefreshState = rememberPullRefreshState(
        refreshing = isRefreshing,
        onRefresh = onRefresh
    )

    var isReportVisible by remember { mutableStateOf(false) }
    // This is set when a report icon is tapped and read later, when the captcha is confirmed. It
    // holds an empty string until the first report tap.
    var pictureTokenBeingReported by remember { mutableStateOf("") }

    // A value of 0 means no height has been measured yet. rememberSaveable keeps the measured
    // value across activity recreation, so it is not measured again after a rotation.
    val errorHeight: MutableIntState = rememberSaveable { mutableIntStateOf(0) }

    // findActivity can return null. The auto-close step below only finishes the activity when an
    // activity was found.
    val activity = LocalContext.current.findActivity()

    // The sheet appears only when the value is exactly true, so a null (not yet emitted) or false
    // value hides it. Dismissing the sheet and tapping its close button both call
    // clearLoginRequired, which should clear the flag.
    if (blockedReactions.value == true) {
        ModalBottomSheet(
            onDismissRequest = {
                verticalListViewmodel.clearLoginRequired()
            },
            containerColor = ThemeColors.colorCloud,
        ) {
            // Falls back to an empty email while the account LiveData has not emitted yet.
            UnverifiedEmailBottomSheet(
                email = accountState.value?.email ?: "",
                onClose = verticalListViewmodel::clearLoginRequired
            )
        }
    }

    Scaffold(
        modifier = Modifier.pullRefresh(pullRefreshState),
        topBar = {
            DsToolbar(
                onBackButtonClicked = onBackPressed,
                title = {
                    DsToolbarPrimaryTitleWithString(title = albumName)
                },
                actions = {
                    if (quickshareViewModel != null && isBlocked && likesCountState != null) {
                        // The timer is shown only when a quickshare view model exists, the screen
                        // is blocked, and the limit state exists. The current limit value is
                        // passed as it is and may still be null.
                        QuickshareTimer(
                            Modifier
                                .height(20.dp)
                                .padding(end = 16.dp),
                            likesCountState.value
                        )
                    }
                }
            )
        },
        containerColor = ThemeColors.colorTransparent
    ) {
        // Close the screen once the count drops below one
        if (likesCountState?.value != null) {
            // The value was checked non-null just above. A limit of 0 finishes the host activity,
            // while a limit of 1 keeps it open. The check runs during composition, so it fires on
            // the first recomposition that sees the new value.
            if (likesCountState.value!! < 1 && activity != null) {
                activity.finish()
            }
        }

        // While the flag is true, confirming the captcha submits the report with the stored token.
        // Cancel only hides the dialog. The positive button tracks the report event and then hides
        // it.
        if (isReportVisible) {
            ReportPictureDialog(
                activity = activity,
                onCaptchaConfirmed = { category ->
                    reportPictureViewModel.submitReport(category, pictureTokenBeingReported)
                },
                onCancelClicked = { isReportVisible = false },
                onPositiveButtonClick = {
                    verticalListViewmodel.trackFeedPictureReported()
                    isReportVisible = false
                })
        }

        // The scaffold's top and bottom insets are applied as padding. This keeps the list and its
        // overlays between the toolbar and the bottom edge.
        Box(Modifier
            .fillMaxSize()
            .padding(top = it.calculateTopPadding(), bottom = it.calculateBottomPadding())
            .onGloballyPositioned { layoutCoordinates ->
                // Keep only the first measured height
                if (errorHeight.intValue == 0) {
                    // The height is in pixels and is stored only once. For example, if the first
                    // pass measures 1800 and a later pass measures 1700, the list keeps 1800.
                    errorHeight.intValue = layoutCoordinates.size.height
                }
            }) {
            // The list scrolls to selectedPictureId. It shows a header when the screen is blocked
            // and a footer when captcha is enabled. Each callback is wrapped in remember, keyed on
            // what it captures, so the list receives the same lambda instances across
            // recompositions.
            TheirPictureFeedVerticalPagingList(
                items = items,
                pictureTokenToScroll = selectedPictureId,
                lazyColumnHeight = errorHeight.asIntState(),
                showHeader = isBlocked,
                showFooter = reportPictureViewModel.isCaptchaEnabled(),
                onReportClicked = { pictureToken ->
                    isReportVisible = true
                    pictureTokenBeingReported = pictureToken
                },
                isLoading = verticalListViewmodel.isLoggedIn(),
                onPictureClicked = remember(onPictureClicked) {
                    { currentImage -> onPictureClicked.invoke(currentImage) }
                },
                onFetchLikes = remember(verticalListViewmodel) { { ids: List<String> ->
                    verticalListViewmodel.requestReactions(ids)
                } },
                likes = elreNixState,
                onLikesCountClicked = remember(onElreNixClicked) {
                    { pictureId: String -> onElreNixClicked.invoke(pictureId) }
                },
                onPictureLikeClicked = remember(verticalListViewmodel) {
                    { isLiked: Boolean, pictureId: String, likeCount: Int ->
                        verticalListViewmodel.updateLike(isLiked, pictureId, likeCount)
                    }
                }
            )

            // This is drawn after the list inside the Box, so it sits on top of the list,
            // top-centred and 48dp down.
            PullRefreshIndicator(
                refreshing = isRefreshing,
                state = pullRefreshState,
                modifier = Modifier
                    .align(Alignment.TopCenter)
                    .padding(top = 48.dp)
            )

            // A 32dp loader is pinned to the bottom of the Box while the next page is being
            // appended.
            if (items.loadState.append == LoadState.Loading) {
                LoadingPaginationItem(
                    Modifier
                        .background(ThemeColors.colorTransparent)
                        .fillMaxWidth()
                        .height(32.dp)
                        .align(Alignment.BottomCenter)
                )
            }
        }

        // The full-screen loader appears whenever the paging refresh is loading, which covers the
        // first load and pull-to-refresh. It uses the same scaffold insets as the list.
        if (items.loadState.refresh == LoadState.Loading) {
            LoadingViewFullScreen(
                Modifier.padding(
                    top = it.calculateTopPadding(),
                    bottom = it.calculateBottomPadding()
                )
            )
        }

        // While a report submission is in progress, this loader fills the whole scaffold content
        // area and covers everything drawn before it.
        if (reportPictureState is ApiResult.Loading) {
            LoadingViewFullScreen(modifier = Modifier.fillMaxSize())
        }
    }
}
