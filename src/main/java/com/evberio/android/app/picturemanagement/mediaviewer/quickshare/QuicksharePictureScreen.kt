/*
 * Shows a quickshare album's pictures in a full-screen swipeable pager, with a top bar for closing
 * and reporting and a bottom overlay for the owner profile, caption, countdown and a view-album
 * action. The route forwards its arguments to the screen, with the back callback becoming the
 * close callback. The profile and timer come from the quickshare view model, while the paged
 * pictures and report state come from the shared media viewer view model. The pager's page-change
 * callback is the only writer of the current page and picture, which the report action, overlay
 * and footer then read. A tap toggles both bars, and a zoom gesture only hides them.
 */
package com.evberio.android.app.picturemanagement.mediaviewer.quickshare

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.paging.compose.collectAsLazyPagingItems
import com.evberio.android.app.R
import app.radar.compose.AppTheme
import com.evberio.android.app.core.data.model.PictureDom
import com.evberio.android.app.picturemanagement.mediaviewer.MediaViewerViewModel
import com.evberio.android.app.picturemanagement.mediaviewer.OldMediaViewerOverlay
import com.evberio.android.app.picturemanagement.mediaviewer.album.MediaViewerOverlayData
import com.evberio.android.app.picturemanagement.mediaviewer.album.OverlayQuickshareData
import com.evberio.android.app.picturemanagement.mediaviewer.views.MediaViewerLazyImagePager
import com.evberio.android.app.picturemanagement.mediaviewer.views.MediaViewerOverlayFooterView
import com.evberio.android.app.picturemanagement.mediaviewer.views.ReportButton

/**
 * Passes its arguments through in the screen's parameter order, so onBackBtnClicked is what both
 * the back arrow and the quickshare timeout invoke.
 */
@Composable
fun QuicksharePictureRoute(
    albumId: String,
    selectedPictureUrlToken: String,
    ownerId: String,
    quicksharePictureScreenViewModel: QuicksharePictureScreenViewModel,
    sharedViewModel: MediaViewerViewModel,
    onViewAlbumClicked: (albumId: String, albumName: String, userId: String, pictureUrlToken: String) -> Unit,
    onBackBtnClicked: () -> Unit,
) {
    QuicksharePictureScreen(
        quicksharePictureScreenViewModel,
        sharedViewModel,
        albumId,
        ownerId,
        selectedPictureUrlToken,
        onViewAlbumClicked,
        onBackBtnClicked
    )
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun QuicksharePictureScreen(
    viewModel: QuicksharePictureScreenViewModel,
    sharedViewModel: MediaViewerViewModel,
    albumId: String,
    ownerId: String,
    selectedPictureUrlToken: String,
    onViewAlbumClicked: (albumId: String, albumName: String, userId: String, pictureUrlToken: String) -> Unit,
    onCloseScreenClicked: () -> Unit
) {

    // Holds null until the profile LiveData first emits.
    val profileDomState = viewModel.profile.observeAsState()

    // These paged items feed both the pager and the footer's item count.
    val items = sharedViewModel.loadAlbumPictures(albumId, ownerId).collectAsLazyPagingItems()

    val pictureReportUiState = sharedViewModel.observeReportState().observeAsState()

    // Starts at 3600 seconds (60 * 60) and shows that value until the timer LiveData first emits.
    val timeLeftSecs = viewModel.timer.observeAsState(60 * 60)

    // One flag drives both the top and bottom AnimatedVisibility blocks, so the two bars always
    // show or hide together.
    var hideOverlay by remember { mutableStateOf(false) }
    // Both stay null until the pager reports its first page. Until then a report is sent with an
    // empty picture id, and view album falls back to selectedPictureUrlToken.
    val currentPage = remember { mutableStateOf<Int?>(null) }
    val currentPictureState = remember { mutableStateOf<PictureDom?>(null) }

    AppTheme {
        // safeDrawingPadding keeps the bars and pager clear of system bars and cutouts.
        Scaffold(
            modifier = Modifier.safeDrawingPadding(),
            topBar = {
                /* TopBar */
                AnimatedVisibility(
                    visible = !hideOverlay,
                    enter = fadeIn(initialAlpha = 0f) + expandVertically(),
                    exit = fadeOut(targetAlpha = 0f) + shrinkVertically(),
                ) {
                    // The transparent container lets the black scaffold background and the picture
                    // show through behind the bar.
                    TopAppBar(
                        title = {},
                        navigationIcon = {
                            IconButton(onCloseScreenClicked) {
                                Icon(
                                    Icons.Filled.ArrowBack,
                                    contentDescription = null
                                )
                            }
                        },
                        actions = {

                            ReportButton(pictureReportUiState, onReportConfirmed = {
                                sharedViewModel.reportPicture(
                                    it.tokenResult ?: "",
                                    currentPictureState.value?.id
                                        ?: ""
                                )
                            })
                        },
                        colors = TopAppBarDefaults.topAppBarColors(
                            containerColor = Color.Transparent
                        ),
                    )
                }
            },
            bottomBar = {
                /* BottomBar */
                AnimatedVisibility(
                    visible = !hideOverlay,
                    enter = fadeIn(initialAlpha = 0f) + expandVertically(),
                    exit = fadeOut(targetAlpha = 0f) + shrinkVertically(),
                ) {


                    // MediaViewerOverlayData is rebuilt on each recomposition, with fresh
                    // mutableStateOf wrappers holding the current picture's comment and timer
                    // value. Both rawLoveTitle and caption take the same comment, and the close
                    // callback is passed as the quickshare timeout handler.
                    Column {
                        OldMediaViewerOverlay(
                            overlayData = MediaViewerOverlayData(
                                profile = profileDomState,
                                rawLoveTitle = mutableStateOf(currentPictureState.value?.comment),
                                caption = mutableStateOf(currentPictureState.value?.comment),
                                stringResource(id = R.string.loading),
                                quickshareData = OverlayQuickshareData(
                                    timeLeftSecs = mutableStateOf(timeLeftSecs.value),
                                    onQuickshareTimeout = onCloseScreenClicked,
                                ),
                            )
                        )
                        // The key is the State holder rather than its value, so the lambda
                        // survives page changes. It still reads currentPictureState.value at click
                        // time and gets the picture now on screen.
                        val onViewAlbumClick = remember(
                            onViewAlbumClicked,
                            albumId,
                            ownerId,
                            currentPictureState,
                            selectedPictureUrlToken
                        ) {
                            {
                                val pictureUrlToken = currentPictureState.value?.urlToken
                                    ?: selectedPictureUrlToken
                                // The album name is passed as a single space, not a real name.
                                onViewAlbumClicked(
                                    albumId,
                                    " ",
                                    ownerId,
                                    pictureUrlToken,
                                )
                            }
                        }

                        // The footer gets the same page and picture state objects that the pager
                        // writes, so it follows swipes without extra wiring.
                        MediaViewerOverlayFooterView(
                            currentPicture = currentPictureState,
                            currentPage = currentPage,
                            size = items.itemCount,
                            showViewAlbum = true,
                            onViewAlbumClicked = onViewAlbumClick,
                            showRatingIcon = false,
                        )
                    }
                }
            },
            containerColor = Color.Black,
        ) {

            // On each page change, the index and the picture at that index are stored first. Then
            // updateReportedState is given the new picture's id, so the report button reflects the
            // shown picture. The id may be null if the paged item is not loaded yet. A tap flips
            // the overlay, while a zoom gesture only hides it and writes the flag only when the
            // overlay is visible.
            MediaViewerLazyImagePager(
                images = items,
                selectedPictureUrlToken = selectedPictureUrlToken,
                onPageChanged = { pageIndex ->
                    currentPage.value = pageIndex
                    currentPictureState.value = items[pageIndex]
                    sharedViewModel.updateReportedState(currentPictureState.value?.id)
                },
                onTap = {
                    hideOverlay = !hideOverlay
                },
                onGestureZoom = {
                    if (!hideOverlay) hideOverlay = true
                },
            )

        }
    }
}
