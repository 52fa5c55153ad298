package com.evberio.android.app.picturemanagement.mediaviewer.mypictures

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import com.evberio.android.app.R
import com.evberio.android.app.compose.EvbeRioTheme
import com.evberio.android.app.compose.views.SuccessDialog
import com.evberio.android.app.content.model.AccessPolicy
import com.evberio.android.app.content.model.profile.ProfileDom
import com.evberio.android.app.picturemanagement.mediaviewer.MediaViewerViewModel
import com.evberio.android.app.picturemanagement.mediaviewer.OldMediaViewerOverlay
import com.evberio.android.app.picturemanagement.mediaviewer.album.MediaViewerOverlayData
import com.evberio.android.app.picturemanagement.mediaviewer.album.OverlayEditCaptionData
import com.evberio.android.app.picturemanagement.mediaviewer.album.ElreNixData
import com.evberio.android.app.picturemanagement.mediaviewer.mypictures.views.MyPictureMenu
import com.evberio.android.app.picturemanagement.mediaviewer.views.MediaViewerOverlayFooterView
import com.evberio.android.app.picturemanagement.mediaviewer.views.mediaViewerImagePager
import com.evberio.android.app.utils.AlbumNameUtils
import com.evberio.android.app.widget.defaultConfirmationDialog.DefaultConfirmationDialog

@Composable
fun MyPictureRoute(
    albumId: String?,
    selectedPictureUrlToken: String?,
    viewModel: MyPictureScreenViewModel,
    mediaViewerViewModel: MediaViewerViewModel,
    onElreNixClicked: (String) -> Unit,
    onViewAlbumClicked: (String, String?, String?, AccessPolicy?) -> Unit,
    onBackBtnClicked: () -> Unit
) {
    viewModel.setAlbumId(albumId)
    viewModel.fetchPicturesForAlbum()

    MyPictureScreen(
        viewModel,
        mediaViewerViewModel,
        selectedPictureUrlToken,
        onElreNixClicked,
        onViewAlbumClicked,
        onBackBtnClicked
    )
}

@Composable
fun MyPictureScreen(viewModel: MyPictureScreenViewModel,
                    sharedViewModel: MediaViewerViewModel,
                    selectedPictureUrlToken: String?,
                    onElreNixClicked: (String) -> Unit,
                    onViewAlbumClicked: (String, String?, String?, AccessPolicy?) -> Unit,
                    onBackBtnClicked: () -> Unit) {
    val myPictureUiState = viewModel.picturesState.observeAsState()
    // The initial value keeps this State non-null before the LiveData emits, so the overlay and
    // footer can read profileUiState.value directly.
    val profileUiState: State<ProfileDom> = viewModel.profileStateLiveData.observeAsState(
        initial = ProfileDom.empty(""))
    val elreNixUiState = sharedViewModel.observeLikeState().observeAsState()
    val album = viewModel.album.observeAsState()
    val successDialogState = viewModel.successDialogState.observeAsState()

    val hideOverlay = remember { mutableStateOf(false) }
    val showDeletePictureDialog = remember { mutableStateOf(false) }
    val editingCaption = mutableStateOf(false)
    // Starts at page 0. onPictureSwipe updates it, and the footer reads it, so currentPictureState
    // follows the pager.
    val currentPage = remember { mutableStateOf(0) }
    // Picture shown on the current page, or null when the page is out of range
    val currentPictureState =
        (if (myPictureUiState.value.isNullOrEmpty() || myPictureUiState.value!!.size <= currentPage.value) null else myPictureUiState.value!![currentPage.value]).run {
            mutableStateOf(this)
        }

    // Nothing is drawn until the picture list has emitted at least once. An emitted empty list is
    // handled in the content block.
    if (myPictureUiState.value != null) {
        EvbeRioTheme() {
            // The content ignores contentPadding, so the pager fills the whole screen beneath the
            // top and bottom bars. Those bars fade and collapse when hideOverlay flips.
            Scaffold(
                modifier = Modifier
                    .safeDrawingPadding(),
                topBar = {
                    AnimatedVisibility(
                        visible = !hideOverlay.value,
                        enter = fadeIn() + expandVertically(),
                        exit = fadeOut() + shrinkVertically()
                    ) {
                        // The set-as-profile-picture action appears only in the album whose id is
                        // "PROFILE". It is also hidden when the current picture is already that
                        // album's cover.
                        TopAppBar(
                            title = { },
                            navigationIcon = {
                                IconButton(onClick = { onBackBtnClicked() }) {
                                    Icon(
                                        imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                                        contentDescription = null,
                                    )
                                }
                            },
                            actions = {
                                MyPictureMenu(
                                    onEditCaptionClicked = { editingCaption.value = !editingCaption.value },
                                    onDeleteClicked = { showDeletePictureDialog.value = true },
                                    onSetAsProfilePicture = { viewModel.setAsProfilePicture() },
                                    showSetPictureButton = album.value?.id == "PROFILE" && currentPictureState.value?.id != album.value?.coverPicture?.id
                                )
                            },
                            colors = TopAppBarDefaults.topAppBarColors(containerColor = Color.Black)
                        )
                    }
                },
                bottomBar = {
                    AnimatedVisibility(
                        visible = !hideOverlay.value,
                        enter = fadeIn() + expandVertically(),
                        exit = fadeOut() + shrinkVertically()
                    ) {
                        Column {
                            val context = LocalContext.current
                            val url = mutableStateOf(currentPictureState.value?.urlToken)
                            val caption = mutableStateOf(currentPictureState.value?.caption)
                            // System albums show a fixed localized label instead of their stored
                            // name.
                            val albumName = if (album.value?.isSystemAlbum == true) {
                                stringResource(R.string.label_profile_photos_album)
                            } else {
                                album.value?.name.orEmpty()
                            }

                            val isVisible = mutableStateOf(album.value?.isVisible ?: false)
                            // The like counter opens likes for currentPictureState's id. A like
                            // toggle updates viewModel.selectedPicture, which onPictureSwipe moves
                            // through setSelectedIndex.
                            val pictureLikeData = ElreNixData(
                                elreNixUiState = elreNixUiState,
                                isAlbumVisible = isVisible,
                                onLikeCounterClick = { currentPictureState.value?.id?.let { onElreNixClicked(it) } },
                                onLikeClickListener ={ sharedViewModel.updatePictureLike(viewModel.selectedPicture,it) }
                            )
                            // Confirming saves the caption and then flips editingCaption, closing
                            // the text field that was open while typing.
                            val captionData = OverlayEditCaptionData(
                                showTextField = editingCaption,
                                showTextFieldToggled = { editingCaption.value = !editingCaption.value },
                                onContinueButtonClicked = { caption ->
                                    viewModel.updatePhotoCaption(caption)
                                    editingCaption.value = !editingCaption.value
                                }
                            )
                            OldMediaViewerOverlay(
                                MediaViewerOverlayData(
                                    profileUiState,
                                    url,
                                    caption,
                                    albumName,
                                    pictureLikeData,
                                    captionData
                                ))
                           // This is the total picture count, or null if the list hasn't emitted,
                           // passed to the footer with currentPage.
                           val size = myPictureUiState.value?.size
                            MediaViewerOverlayFooterView(currentPictureState, currentPage, size, true, {
                                // This name is resolved again for the album callback. An empty
                                // name or a system album falls back to the string resource chosen
                                // by AlbumNameUtils from the album id.
                                val albumName = if(album.value?.name.isNullOrEmpty() || album.value?.isSystemAlbum == true)
                                    context.getString(AlbumNameUtils.getAlbumNameResId(album.value?.id, album.value?.isSystemAlbum)) else album.value?.name
                                val albumDescription = if(album.value?.description.isNullOrEmpty()) profileUiState.value.refresh() else album.value?.description
                                onViewAlbumClicked(viewModel.albumId!!, albumName, selectedPictureUrlToken, album.value?.accessPolicy)
                                }, true, profileUiState
                                )
                        }
                    }
                },
                containerColor = Color.Transparent,
                content = { contentPadding ->
                    myPictureUiState.value.let {
                        if (!it.isNullOrEmpty()) {
                            // Tapping the media toggles the overlay, while zooming only hides it
                            // and never shows it again. On a swipe, the selected index is set
                            // before viewModel.selectedPicture is read for the like fetch.
                            mediaViewerImagePager(pictures = it,
                                startingPictureUrlToken = selectedPictureUrlToken,
                                onPictureSwipe = {
                                    currentPage.value = it
                                    viewModel.setSelectedIndex(it)
                                    sharedViewModel.fetchLikesForPicture(viewModel.selectedPicture.id)
                                },
                                onMediaClicked = {
                                    hideOverlay.value = !hideOverlay.value
                                },
                                onMediaZoomed = { if (!hideOverlay.value) hideOverlay.value = true })
                        } else {
                            // A loaded but empty picture list leaves the screen through the back
                            // callback instead of showing an empty pager.
                            onBackBtnClicked()
                        }
                    }

                    if (successDialogState.value == true) {
                        // This dialog is shown while successDialogState is true. Its onSwipe does
                        // nothing, so it stays until the view model clears that state.
                        SuccessDialog(
                            messageId = R.string.profile_picture_set_dialog,
                            iconResId = R.drawable.ic_success_indicator,
                            onSwipe = { }
                        )
                    }

                    if (showDeletePictureDialog.value) {
                        // The flag is true whenever this dialog is shown, so toggling it on
                        // confirm or dismiss always closes it. Confirm first requests the
                        // deletion.
                        DefaultConfirmationDialog(
                            title = R.string.pictures_delete_title,
                            message = R.string.pictures_delete_message,
                            confirmText = R.string.menu_delete,
                            dismissText = R.string.mobile_ui_btn_cancel,
                            onConfirm = {
                                viewModel.deletePictureFromAlbum()
                                showDeletePictureDialog.value = !showDeletePictureDialog.value
                            },
                            onDismiss = { showDeletePictureDialog.value = !showDeletePictureDialog.value })
                    }
                }
            )

        }
    }

}
