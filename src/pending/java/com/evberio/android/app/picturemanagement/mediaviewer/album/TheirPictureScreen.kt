/*
 * Shows another user's album as a full-screen pager, with a top bar, a description and like
 * overlay, and a footer drawn around it. The album pictures come as paging data from the shared
 * MediaViewerViewModel. The pager's page callback writes the current page and picture into local
 * state. That picture then drives the like and report fetches, the report button's visibility and
 * what the overlay shows. A tap toggles every overlay part through hideOverlay, while the pager's
 * third callback can only hide them.
 */
package com.evberio.android.app.picturemanagement.mediaviewer.album

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.paging.compose.collectAsLazyPagingItems
import com.evberio.android.app.compose.AppTheme
import com.evberio.android.app.content.model.PictureDom
import com.evberio.android.app.picturemanagement.mediaviewer.MediaViewerViewModel
import com.evberio.android.app.picturemanagement.mediaviewer.OldMediaViewerOverlay
import com.evberio.android.app.picturemanagement.mediaviewer.views.MediaViewerLazyImagePager
import com.evberio.android.app.picturemanagement.mediaviewer.views.MediaViewerOverlayFooterView
import com.evberio.android.app.picturemanagement.mediaviewer.views.ReportButton

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TheirPictureScreen(
    viewModel: TheirPictureScreenViewModel,
    sharedViewModel: MediaViewerViewModel,
    albumId: String,
    ownerId: String,
    albumName: String?,
    selectedPictureUrlToken: String,
    onViewAlbumClicked: (albumId: String, albumName: String?, ownerId: String, urlToken: String) -> Unit,
    onElreNixClicked: (pictureId: String) -> Unit,
    onCloseScreenClicked: () -> Unit,
) {
    // Starts as null until the profile LiveData emits, and is handed as state to the overlay so it
    // updates without rebuilding the overlay data.
    val profileState = viewModel.profileData.observeAsState(null)

    // These paging items feed both the pager and the footer's item count, so the footer total
    // grows as more pages load.
    val picturesLazyPagingItems = sharedViewModel.loadAlbumPictures(albumId, ownerId).collectAsLazyPagingItems()

    val elreNixUiState = sharedViewModel.observeLikeState().observeAsState()
    val pictureReportUiState = sharedViewModel.observeReportState().observeAsState()

    // Defaults to false, so likes and reports stay off until the view model first reports that
    // interaction is allowed.
    val canReactToPictures = viewModel.canInteract.observeAsState(false)

    var hideOverlay by remember { mutableStateOf(false) }
    // Index of the visible page, written by the pager callback and read by the footer.
    val currentPage = remember { mutableStateOf(0) }
    // Stays null until the pager reports a page; while it is null, shouldShowOverlay falls back to
    // the selected url token.
    val currentPictureState = remember { mutableStateOf<PictureDom?>(null) }

    // This check sits in the composable body, so every recomposition where both conditions hold
    // calls the two fetches again, not just a page change.
    if (currentPictureState.value?.isInteractive == true && canReactToPictures.value) {
        // The id and reportId are passed as they are, including null when the picture lacks them.
        sharedViewModel.fetchLikesForPicture(currentPictureState.value?.id)
        sharedViewModel.updateReportedState(currentPictureState.value?.reportId)
    }

    AppTheme {
        Scaffold(
            modifier = Modifier.safeDrawingPadding(),
            topBar = {
                AnimatedVisibility(
                    visible = !hideOverlay,
                    enter = fadeIn() + expandVertically(),
                    exit = fadeOut() + shrinkVertically(),
                ) {
                    TopAppBar(
                        title = {},
                        navigationIcon = {
                            IconButton(onClick = { onCloseScreenClicked() }) {
                                Icon(imageVector = Icons.Filled.Close, contentDescription = null)
                            }
                        },
                        actions = {
                            AnimatedVisibility(visible = currentPictureState.value?.isInteractive == true) {
                                // The lambda receives the report button's result; a missing token
                                // or a missing report id is sent as an empty string.
                                ReportButton(pictureReportUiState) {
                                    sharedViewModel.submitReport(
                                        it.tokenResult ?: "",
                                        currentPictureState.value?.reportId ?: "",
                                    )
                                }
                            }
                        },
                        colors = TopAppBarDefaults.topAppBarColors(containerColor = Color.Transparent),
                    )
                }
            },
            bottomBar = {
                Column {
                    // Both hideOverlay and shouldShowOverlay must allow it. For example, a loaded
                    // picture with isInteractive false keeps this overlay hidden even when the
                    // user has not hidden the overlay.
                    AnimatedVisibility(
                        visible = !hideOverlay && shouldShowOverlay(currentPictureState.value, selectedPictureUrlToken),
                        enter = fadeIn() + expandVertically(),
                        exit = fadeOut() + shrinkVertically(),
                    ) {
                        // The description and date are wrapped in new state objects on each
                        // composition, so they show the picture current at that composition.
                        OldMediaViewerOverlay(
                            TheirPictureOverlayData(
                                profileState,
                                mutableStateOf(currentPictureState.value?.description),
                                mutableStateOf(currentPictureState.value?.dateCreated),
                                albumName,
                                TheirElreNixData(
                                    elreNixUiState,
                                    canReactToPictures,
                                    { currentPictureState.value?.id?.let { onElreNixClicked(it) } },
                                    { isLiked -> sharedViewModel.updatePictureLike(currentPictureState.value, isLiked) },
                                ),
                            ),
                        )
                    }
                    // The footer obeys only the tap toggle, so it still shows for pictures where
                    // the overlay above it is hidden.
                    AnimatedVisibility(visible = !hideOverlay) {
                        MediaViewerOverlayFooterView(
                            currentPictureState,
                            currentPage,
                            picturesLazyPagingItems.itemCount,
                            true,
                            {
                                // Falls back to the token the screen opened with while no picture
                                // has been reported yet.
                                onViewAlbumClicked(
                                    albumId,
                                    albumName,
                                    ownerId,
                                    currentPictureState.value?.urlToken ?: selectedPictureUrlToken,
                                )
                            },
                            false,
                        )
                    }
                }
            },
            containerColor = Color.Black,
            content = {
                MediaViewerLazyImagePager(
                    picturesLazyPagingItems,
                    selectedPictureUrlToken,
                    { pageIndex ->
                        currentPage.value = pageIndex
                        // Indexing the lazy paging items can give null for a page not yet loaded,
                        // which puts the screen back on the token-based fallback.
                        currentPictureState.value = picturesLazyPagingItems[pageIndex]
                    },
                    { hideOverlay = !hideOverlay },
                    {
                        // This callback only hides the overlay and never shows it again; the check
                        // skips the state write when it is already hidden.
                        if (!hideOverlay) {
                            hideOverlay = true
                        }
                    },
                )
            },
        )
    }
}

/**
 * Forwards every argument unchanged by name, so the differing order of ownerId and albumName here
 * does not matter.
 */
@Composable
fun TheirPictureScreenRoute(
    theirPictureScreenViewModel: TheirPictureScreenViewModel,
    sharedViewModel: MediaViewerViewModel,
    albumId: String,
    albumName: String?,
    ownerId: String,
    selectedPictureUrlToken: String,
    onViewAlbumClicked: (albumId: String, albumName: String?, ownerId: String, urlToken: String) -> Unit,
    onElreNixClicked: (pictureId: String) -> Unit,
    onCloseScreenClicked: () -> Unit,
) {
    TheirPictureScreen(
        viewModel = theirPictureScreenViewModel,
        sharedViewModel = sharedViewModel,
        albumId = albumId,
        ownerId = ownerId,
        albumName = albumName,
        selectedPictureUrlToken = selectedPictureUrlToken,
        onViewAlbumClicked = onViewAlbumClicked,
        onElreNixClicked = onElreNixClicked,
        onCloseScreenClicked = onCloseScreenClicked,
    )
}

// Before the picture is loaded, decide by the selected url token.
private fun shouldShowOverlay(picture: PictureDom?, selectedPictureUrlToken: String): Boolean {
    // Picture null and token not in nonInteractiveUrlTokens gives true; once a picture is loaded,
    // its isInteractive alone decides and the token is ignored.
    return if (picture != null) picture.isInteractive else !PictureDom.nonInteractiveUrlTokens.contains(selectedPictureUrlToken)
}
