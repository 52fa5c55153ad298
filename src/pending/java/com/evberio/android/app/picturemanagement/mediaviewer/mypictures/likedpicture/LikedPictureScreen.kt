/*
 * Shows one picture full-screen over a black background, with a top bar and a bottom overlay that
 * holds the profile, caption, description and like controls plus a footer. LikedPictureScreenRoute
 * only forwards its arguments to LikedPictureScreen, renaming onBackBtnClicked to
 * onCloseScreenClicked. LikedPictureScreen reads the picture from LikedPictureScreenViewModel,
 * asks the shared MediaViewerViewModel to fetch its likes, and observes the profile, like and
 * caption LiveData as Compose state. Taps in the pager change hideOverlay, which animates both
 * bars in or out together. The menu and the overlay flip the same editingCaption flag, and a
 * finished edit is saved through the view model.
 */
package com.evberio.android.app.picturemanagement.mediaviewer.mypictures.likedpicture

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

import com.evberio.android.app.compose.AppTheme
import com.evberio.android.app.content.model.PictureDom
import com.evberio.android.app.picturemanagement.mediaviewer.MediaViewerViewModel
import com.evberio.android.app.picturemanagement.mediaviewer.OldMediaViewerOverlay
import com.evberio.android.app.picturemanagement.mediaviewer.album.MediaViewerOverlayData
import com.evberio.android.app.picturemanagement.mediaviewer.album.OverlayEditCaptionData
import com.evberio.android.app.picturemanagement.mediaviewer.album.ElreNixData
import com.evberio.android.app.picturemanagement.mediaviewer.mypictures.views.MyPictureMenu
import com.evberio.android.app.picturemanagement.mediaviewer.views.MediaViewerImagePager
import com.evberio.android.app.picturemanagement.mediaviewer.views.MediaViewerOverlayFooterView

/**
 * Navigation entry point of the liked picture screen.
 */
@Composable
fun LikedPictureScreenRoute(
    viewModel: LikedPictureScreenViewModel,
    sharedViewModel: MediaViewerViewModel,
    onElreNixClicked: (String) -> Unit,
    onBackBtnClicked: () -> Unit,
) {
    // Pure pass-through, so the route adds no state or behaviour of its own.
    LikedPictureScreen(
        viewModel = viewModel,
        sharedViewModel = sharedViewModel,
        onElreNixClicked = onElreNixClicked,
        onCloseScreenClicked = onBackBtnClicked
    )
}

/**
 * The opt-in is needed because CenterAlignedTopAppBar and TopAppBarDefaults are experimental
 * Material 3 API.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun LikedPictureScreen(
    viewModel: LikedPictureScreenViewModel,
    sharedViewModel: MediaViewerViewModel,
    onElreNixClicked: (String) -> Unit,
    onCloseScreenClicked: () -> Unit
) {
    // May be null, and the code handles that case separately: the pager and footer fall back to
    // PictureDom.empty(), the like-list callback does nothing, and caption updates receive a null
    // pictureId.
    val currentPicture = viewModel.currentPicture
    // This call sits in the composable body, so it runs again on every recomposition while
    // currentPicture is non-null, not just once.
    currentPicture?.let { sharedViewModel.fetchLikesForPicture(it.pictureId) }

    val profileUiState = viewModel.profileUiState.observeAsState()
    val elreNixUiState =
        sharedViewModel.observeLikeState()
            .observeAsState()
    // Seeding with the picture's own caption lets the overlay show text before the LiveData first
    // emits; with no picture the initial value is null.
    val captionState = viewModel.captionState.observeAsState(currentPicture?.caption)
    // These two states are not remembered, so each recomposition rebuilds them from
    // currentPicture. The list always has exactly one item, which matches pageCount = 1 in the
    // footer.
    val imageUrls: MutableState<List<PictureDom>> =
        mutableStateOf(listOf(currentPicture ?: PictureDom.empty()))
    val currentPictureState: MutableState<PictureDom> =
        mutableStateOf(currentPicture ?: PictureDom.empty())

    // This flag is remembered across recompositions and starts false, so both bars are visible on
    // entry.
    var hideOverlay by remember { mutableStateOf(false) }
    // This one flag is shared by the menu's edit button, the overlay's edit button and its done
    // button, and each of them toggles it. For example, tapping edit sets it to true, and done
    // saves the caption and sets it back to false.
    val editingCaption = remember { mutableStateOf(false) }
    // With a single page, the pager can only ever report page 0, so this value stays 0.
    val currentPage = remember { mutableStateOf(0) }
    AppTheme {
        Scaffold(
            topBar = {
                AnimatedVisibility(
                    visible = !hideOverlay,
                    enter = fadeIn() +
                            expandVertically(),
                    exit = fadeOut() +
                            shrinkVertically(),
                ) {
                    CenterAlignedTopAppBar(
                        title = { LikedPictureScreenTitle() },
                        navigationIcon = {
                            IconButton(onClick = onCloseScreenClicked) {
                                CloseIcon()
                            }
                        },
                        actions = {
                            MyPictureMenu(
                                onEditButtonClick = { editingCaption.value = !editingCaption.value },
                                showDeleteOption = false,
                            )
                        },
                        colors = TopAppBarDefaults.centerAlignedTopAppBarColors(
                            containerColor = Color.Transparent
                        )
                    )
                }
            },
            bottomBar = {
                AnimatedVisibility(
                    visible = !hideOverlay,
                    enter = fadeIn() +
                            expandVertically(),
                    exit = fadeOut() +
                            shrinkVertically(),
                ) {
                    Column {
                        // onUpdateElreNix passes currentPicture to updatePictureLike even when it
                        // is null. The isVisible flag is a fresh true state on each composition.
                        OldMediaViewerOverlay(
                            MediaViewerOverlayData(
                                profileUiState = profileUiState,
                                captionState = captionState,
                                description = mutableStateOf(currentPictureState.value.description),
                                pictureLikeData = ElreNixData(
                                    uiState = elreNixUiState,
                                    isVisible = mutableStateOf(true),
                                    onElreNixClicked = {
                                        currentPicture?.pictureId?.let { onElreNixClicked(it) }
                                    },
                                    onUpdateElreNix = { isLiked ->
                                        sharedViewModel.updatePictureLike(
                                            picture = currentPicture,
                                            isLiked = isLiked
                                        )
                                    }
                                ),
                                editCaptionData = OverlayEditCaptionData(
                                    editCaptionState = editingCaption,
                                    onEditClick = {
                                        editingCaption.value = !editingCaption.value
                                    },
                                    onDoneClick = {
                                        viewModel.updateCaption(
                                            it,
                                            currentPicture?.pictureId
                                        )
                                        editingCaption.value = !editingCaption.value
                                    }
                                )
                            )
                        )
                        // The footer's own like button is disabled because likes are handled by
                        // the overlay's ElreNixData.
                        MediaViewerOverlayFooterView(
                            currentPicture = currentPictureState,
                            currentPage = currentPage,
                            pageCount = 1,
                            showLikeButton = false,
                            onPictureLikeButtonClicked = {
                            },
                            isPictureLiked = false,
                        )
                    }
                }
            },
            containerColor = Color.Black,
            modifier = Modifier.systemBarsPadding()
        ) {
            // The picture's albumId is passed positionally as the second argument and may be null.
            // onToggleOverlay flips the flag, while onHideOverlay only ever sets it to true, so
            // while the bars are already hidden that callback leaves them hidden instead of
            // showing them again.
            MediaViewerImagePager(
                items = imageUrls.value,
                currentPicture?.albumId,
                onPageChanged = { page -> currentPage.value = page },
                onToggleOverlay = { hideOverlay = !hideOverlay },
                onHideOverlay = { if (!hideOverlay) hideOverlay = true }
            )
        }
    }
}
