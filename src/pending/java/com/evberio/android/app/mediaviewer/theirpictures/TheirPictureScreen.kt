/*
 * Shows another user's album pictures as a paged vertical feed, inside a Scaffold with a toolbar,
 * pull-to-refresh, a report dialog and loading overlays. TheirPictureScreenRoute passes its
 * arguments straight to TheirPictureScreen. That composable collects paged pictures from
 * AlbumPicturesScreenViewModel, likes and the hide-likes flag from VerticalListElreNixViewModel,
 * and report results from ReportPictureViewModel. When a quickshare view model is given, it also
 * observes the remaining seconds. User actions go back out as callbacks, and the hosting activity
 * is finished once the quickshare countdown drops below one second.
 */
package com.evberio.android.app.mediaviewer.theirpictures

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
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.asIntState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.livedata.observeAsState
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
import com.evberio.android.app.compose.AppColors
import com.evberio.android.app.compose.views.DsToolbar
import com.evberio.android.app.compose.views.DsToolbarPrimaryTitleWithString
import com.evberio.android.app.compose.views.LoadingPaginationItem
import com.evberio.android.app.compose.views.LoadingViewFullScreen
import com.evberio.android.app.compose.views.findAppCompatActivity
import com.evberio.android.app.content.model.PictureDom
import com.evberio.android.app.core.model.data.Resource
import com.evberio.android.app.mediaviewer.PictureLikeItem
import com.evberio.android.app.mediaviewer.VerticalListElreNixViewModel
import com.evberio.android.app.mediaviewer.albumlist.AlbumListQuickshareViewModel
import com.evberio.android.app.mediaviewer.albumpictures.AlbumPicturesScreenViewModel
import com.evberio.android.app.mediaviewer.composables.quickshareTimer
import com.evberio.android.app.mediaviewer.reportPicture.ReportPictureDialog
import com.evberio.android.app.mediaviewer.reportPicture.ReportPictureViewModel

/**
 * Passes every argument to TheirPictureScreen unchanged; albumName sits in a different position
 * there, but named arguments keep the mapping correct.
 */
@Composable
fun TheirPictureScreenRoute(
    verticalListViewmodel: VerticalListElreNixViewModel,
    albumPicturesScreenViewModel: AlbumPicturesScreenViewModel,
    quickshareViewModel: AlbumListQuickshareViewModel?,
    reportPictureViewModel: ReportPictureViewModel,
    selectedPictureId: String,
    isQuickshare: Boolean,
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
        albumName = albumName,
        isQuickshare = isQuickshare,
        onPictureClicked = onPictureClicked,
        onElreNixClicked = onElreNixClicked,
        onBackPressed = onBackPressed
    )
}

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun TheirPictureScreen(
    verticalListViewmodel: VerticalListElreNixViewModel,
    albumPicturesScreenViewModel: AlbumPicturesScreenViewModel,
    quickshareViewModel: AlbumListQuickshareViewModel?,
    reportPictureViewModel: ReportPictureViewModel,
    selectedPictureId: String,
    albumName: String,
    isQuickshare: Boolean,
    onPictureClicked: (PictureDom) -> Unit,
    onElreNixClicked: (String) -> Unit,
    onBackPressed: () -> Unit
) {
    // Binds paging to this composition, so pictures.refresh() from the pull gesture restarts
    // loading and updates pictures.loadState.
    val pictures = albumPicturesScreenViewModel.items.collectAsLazyPagingItems()
    val likes: List<PictureLikeItem> = verticalListViewmodel.likes
    // Null when no quickshare view model is supplied, which turns off both the toolbar timer and
    // the automatic finish below.
    val qsTimeLeftSecs = quickshareViewModel?.remainingSeconds?.observeAsState()

    val reportPictureUiState = reportPictureViewModel.resultLiveData.observeAsState()
    val hideLikes = verticalListViewmodel.hideLikes.observeAsState()

    var refreshing by remember { mutableStateOf(false) }
    // The swipe callback only asks paging to refresh; progress is then shown through
    // pictures.loadState.refresh further down.
    val refreshState = rememberPullRefreshState(refreshing, { pictures.refresh() })
    var showReportDialog by remember { mutableStateOf(false) }
    // Saveable, so the measured height survives recreation; 0 means the box has not been measured
    // yet.
    val columnHeight = rememberSaveable { mutableIntStateOf(0) }
    val context = LocalContext.current
    // Can be null, so finishing the activity is guarded and the dialog receives a possibly null
    // activity.
    val activity = context.findAppCompatActivity()
    val backgroundColor = AppColors.backgroundColor()
    // The report click handler records the token here before the dialog is shown, and it is
    // remembered across recomposition so the reason callback can read it.
    var pictureTokenBeingReported by remember { mutableStateOf("") }

    // Putting pullRefresh on the Scaffold lets the pull gesture start anywhere on the screen,
    // toolbar included.
    Scaffold(
        modifier = Modifier.pullRefresh(refreshState),
        topBar = {
            DsToolbar(onBackPressed = onBackPressed,
                primaryTitle = { DsToolbarPrimaryTitleWithString(title = albumName) },
                rightSideActions = {
                    if ((quickshareViewModel != null) && (isQuickshare) && (qsTimeLeftSecs != null)) {
                        // Shown only when a quickshare view model exists, the screen is in
                        // quickshare mode and the seconds state was created; the value inside may
                        // still be null before the first emission.
                        quickshareTimer(
                            modifier = Modifier
                                .height(20.dp)
                                .padding(end = 16.dp),
                            qsTimeLeftSecs.value
                        )
                    }
                }
            )
        },
        containerColor = backgroundColor
    ) { paddingValues ->

        if (qsTimeLeftSecs != null) {
            val timeLeftSecs = qsTimeLeftSecs.value
            // For example, a value of 0 finishes the activity, while a null value (nothing emitted
            // yet) does not. Because this runs during composition, every recomposition that sees a
            // value below 1 calls finish again.
            if ((timeLeftSecs != null) && (timeLeftSecs < 1)) {
                if (activity != null) {
                    // Finishing the activity removes this whole screen.
                    activity.finish()
                }
            }
        }
        if (showReportDialog) {
            // The reason callback pairs the chosen reason with the token stored when the report
            // was clicked. On success, the list view model is notified before the dialog is
            // hidden; dismissing only hides it.
            ReportPictureDialog(
                activity,
                reportReason = { reason ->
                    reportPictureViewModel.reportPicture(reason, pictureTokenBeingReported)
                },
                onDismiss = {
                    showReportDialog = false
                }, onSuccess = {
                    verticalListViewmodel.onPictureReported()
                    showReportDialog = false
                })
        }

        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(
                    top = paddingValues.calculateTopPadding(),
                    bottom = paddingValues.calculateBottomPadding()
                )
                .onGloballyPositioned { layoutCoordinates ->
                    if (columnHeight.intValue == 0) {
                        // Stores the first non-zero height and ignores later layouts, so the list
                        // gets a fixed height. For example, a first layout of 1920 px keeps 1920
                        // even after later resizes; a first layout of 0 is retried.
                        columnHeight.intValue = layoutCoordinates.size.height
                    }
                },
            contentAlignment = Alignment.Center
        ) {
            // The arguments are positional, so their order must match the list's parameter order.
            // The hide-likes flag is only true when the LiveData holds exactly true; null counts
            // as false.
            TheirPictureFeedVerticalPagingList(
                pictures,
                selectedPictureId,
                columnHeight.asIntState(),
                isQuickshare,
                reportPictureViewModel.isReportEnabled(),
                { pictureToken ->
                    showReportDialog = true
                    // Both values change in the same click handler, so the dialog's next
                    // composition reads the new token.
                    pictureTokenBeingReported = pictureToken
                },
                verticalListViewmodel.isLikingEnabled(),
                onPictureClicked = { id ->
                    onPictureClicked(id)
                    verticalListViewmodel.onPictureClicked()
                },
                verticalListViewmodel::loadElreNix,
                likes,
                onElreNixClicked,
                verticalListViewmodel::onLikeClicked,
                hideLikes.value == true
            )

            // Drawn after the list in the Box, so it sits on top, 48 dp below the top edge.
            PullRefreshIndicator(
                refreshing,
                refreshState,
                modifier = Modifier
                    .align(Alignment.TopCenter)
                    .padding(top = 48.dp)
            )
            // Refresh state covers both the initial load and a reload started by
            // pictures.refresh().
            val loadState = pictures.loadState.refresh
            // we enter when the user refreshes the album and auto-refresh
            if (loadState == LoadState.Loading) {
                // A 32 dp strip pinned to the bottom with an opaque background, so it covers the
                // list beneath it while a refresh is loading.
                LoadingPaginationItem(
                    modifier = Modifier
                        .background(AppColors.backgroundColor())
                        .fillMaxWidth()
                        .height(32.dp)
                        .align(Alignment.BottomCenter)
                )
            }

        }
        // While the next page is being appended, a full-screen loading view is drawn over the
        // list, using the same top and bottom padding as the Box.
        if (pictures.loadState.append == LoadState.Loading) {
            LoadingViewFullScreen(
                modifier = Modifier.padding(
                    top = paddingValues.calculateTopPadding(),
                    bottom = paddingValues.calculateBottomPadding()
                )
            )
        }

        // Covers the whole screen while the report result is Resource.Idle; when the LiveData has
        // no value yet, the state is null, not Idle, so no overlay is shown.
        if (reportPictureUiState.value is Resource.Idle) {
            LoadingViewFullScreen(modifier = Modifier.fillMaxSize())
        }
    }
}
