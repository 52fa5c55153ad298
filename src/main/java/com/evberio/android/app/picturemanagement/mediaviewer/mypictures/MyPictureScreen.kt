/*
 * Shows the pictures of one of the user's albums as a full-screen pager, with a top bar and a
 * bottom overlay that fade in and out together. MyPictureRoute starts the view model and hands
 * everything to MyPictureScreen. The screen waits until the paged pictures have finished their
 * refresh load before drawing anything. The pager writes currentPage, and currentPage selects
 * currentPictureState, which is the picture that deleting, caption editing, likes and
 * set-as-profile act on. When setting the profile picture succeeds, the local profile is updated
 * and a success dialog shows for three seconds. An empty picture list sends the user back.
 */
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
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.paging.LoadState
import androidx.paging.compose.collectAsLazyPagingItems
import app.account.db.AccountProvider
import app.core.ui.ApiResult
import app.imageformat.AppUtils2
import app.radar.compose.AppTheme
import com.evberio.android.app.R
import com.evberio.android.app.compose.views.SuccessDialogScreen
import com.evberio.android.app.core.data.model.PictureDom
import com.evberio.android.app.media_viewer.my_pictures.MyPictureScreenViewModel
import com.evberio.android.app.media_viewer.picture_management.albums.data.model.AccessPolicy
import com.evberio.android.app.picturemanagement.mediaviewer.MediaViewerViewModel
import com.evberio.android.app.picturemanagement.mediaviewer.OldMediaViewerOverlay
import com.evberio.android.app.picturemanagement.mediaviewer.album.MediaViewerOverlayData
import com.evberio.android.app.picturemanagement.mediaviewer.album.OverlayEditCaptionData
import com.evberio.android.app.picturemanagement.mediaviewer.album.ElreNixData
import com.evberio.android.app.picturemanagement.mediaviewer.mypictures.views.MyPictureMenu
import com.evberio.android.app.picturemanagement.mediaviewer.views.MediaViewerOverlayFooterView
import com.evberio.android.app.picturemanagement.mediaviewer.views.MediaViewerImagePager
import com.evberio.android.app.profile.data.model.ProfileDom
import kotlinx.coroutines.delay
import ui.dialogs.DefaultConfirmationDialog

/**
 * Entry point for the route. albumId may be null: it becomes an empty string for init, and the
 * second init argument is always null here. init runs on every recomposition of this function, not
 * only the first.
 */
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
    // The view model pages the album's pictures from the moment the screen collects them.
    viewModel.init(albumId.orEmpty(), null)

    // sharedViewModel receives mediaViewerViewModel. Likes are read and changed through it, while
    // pictures, captions, deletion and the profile picture go through viewModel.
    MyPictureScreen(
        viewModel,
        mediaViewerViewModel,
        albumId,
        selectedPictureUrlToken,
        onElreNixClicked,
        onViewAlbumClicked,
        onBackBtnClicked
    )
}

/**
 * The caller must have run viewModel.init first, because itemsFlow and itemsSnapshot are read
 * straight away.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MyPictureScreen(viewModel: MyPictureScreenViewModel,
                    sharedViewModel: MediaViewerViewModel,
                    albumId: String?,
                    selectedPictureUrlToken: String?,
                    onElreNixClicked: (String) -> Unit,
                    onViewAlbumClicked: (String, String?, String?, AccessPolicy?) -> Unit,
                    onBackBtnClicked: () -> Unit) {
    // The album's pictures as the view model pages them; null until the first page is in.
    val pagingItems = viewModel.itemsFlow.collectAsLazyPagingItems()
    // Keyed on pagingItems, so the derived state is rebuilt only when collectAsLazyPagingItems
    // returns a different object.
    val myPictureUiState: State<List<PictureDom>?> = remember(pagingItems) {
        derivedStateOf {
            // A refresh that is Loading or has failed with Error gives null, not an empty list.
            // The screen below draws nothing in that case instead of navigating back.
            if (pagingItems.loadState.refresh is LoadState.NotLoading) {
                // The list is built from viewModel.itemsSnapshot, not from pagingItems, and each
                // element's picture field is kept.
                viewModel.itemsSnapshot.map { it.picture }
            } else {
                null
            }
        }
    }
    // The owner's profile: the current account's, as the app's account provider holds it.
    val profileUiState = remember {
        // Remembered without keys, so the account is read once when the screen enters composition.
        // Later account changes are not picked up.
        mutableStateOf(
            AccountProvider.getInstance()?.currentAccount?.let {
                // A missing userId becomes an empty id, and userName is passed on as it is. With
                // no account provider or no current account, the fallback is ProfileDom.fromId.
                ProfileDom(id = it.userId ?: "", name = it.userName)
            } ?: ProfileDom.fromId("")
        )
    }
    // Likes of the picture on the current page, observed from the shared view model's LiveData.
    // They are refreshed by fetchLikesForPicture when the page changes.
    val elreNixUiState = sharedViewModel.observeLikeState().observeAsState()
    // Result of setProfilePicture. It is read below through take(), and only a Success leads to
    // the success handling.
    val profilePictureResult = viewModel.profileState.observeAsState()
    // Shown after a picture was set as profile picture, and hidden again after three seconds.
    val successDialogState = remember { mutableStateOf(false) }

    // True hides both the top bar and the bottom overlay. A tap flips it, and a zoom gesture only
    // sets it.
    val hideOverlay = remember { mutableStateOf(false) }
    // Controls the delete confirmation dialog. The menu sets it, and either dialog button flips it
    // back to false.
    val showDeletePictureDialog = remember { mutableStateOf(false) }
    // Shared by the menu toggle and the caption overlay. Both cancel and done flip it, so the
    // value stays consistent across both places.
    val editingCaption = remember { mutableStateOf(false) }
    // Index into the picture list. It starts at 0 and is overwritten by the pager's onPageChanged.
    val currentPage = remember { mutableStateOf(0) }
    // Picture shown on the current page, or null when the page is out of range
    val currentPictureState =
        (if (myPictureUiState.value.isNullOrEmpty() || myPictureUiState.value!!.size <= currentPage.value) null else myPictureUiState.value!![currentPage.value]).run {
            // A fresh state object is built on every recomposition. The selection is therefore
            // always recomputed from the list and currentPage. Example: with 3 pictures, page 1
            // gives the second picture and page 3 gives null.
            mutableStateOf(this)
        }

    // A picture set as profile picture becomes the profile's picture, and the success dialog shows.
    if (profilePictureResult.value?.take() is ApiResult.Success) {
        successDialogState.value = true
        // Passes the id of the picture now on the current page, which may be null when the page is
        // out of range.
        viewModel.updateProfilePictureId(currentPictureState.value?.id)
        // id and name are copied over. The preview becomes the current picture, so the overlay and
        // footer show the new profile picture.
        profileUiState.value = ProfileDom(
            id = profileUiState.value.id,
            name = profileUiState.value.name,
            previewPicture = currentPictureState.value
        )
    }
    // Keyed on the flag, so setting it to true starts a new timer. A flag change while the delay
    // is running cancels that timer and restarts the effect.
    LaunchedEffect(successDialogState.value) {
        if (successDialogState.value) {
            // After 3000 ms the flag goes back to false, which removes the success dialog.
            delay(3000)
            successDialogState.value = false
        }
    }

    // Nothing is drawn while the refresh load is in progress or has failed.
    if (myPictureUiState.value != null) {
        AppTheme() {
            // The container is transparent, and both bars animate on the same hideOverlay flag, so
            // they always appear and disappear together.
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
                        // "PROFILE". It is also hidden when the current picture is already the
                        // profile picture.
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
                                    onEditingCaptionClicked = { editingCaption.value = !editingCaption.value },
                                    onDeletePictureClicked = { showDeletePictureDialog.value = true },
                                    onSetProfilePictureClicked = { currentPictureState.value?.id?.let { viewModel.setProfilePicture(it) } },
                                    setProfilePictureAllowed = viewModel.isProfileAlbum() && viewModel.isNotProfilePicture(currentPictureState.value?.id)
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
                        // This block recomposes whenever currentPictureState or the overlay state
                        // it reads changes.
                        Column {
                            val context = LocalContext.current
                            // Rebuilt on every recomposition from the current picture's urlToken.
                            // A change made to this state is not kept.
                            val url = mutableStateOf(currentPictureState.value?.urlToken)
                            // Seeded from the current picture's comment each time. The edited
                            // caption is only saved through updatePhotoCaption.
                            val caption = mutableStateOf(currentPictureState.value?.comment)
                            // The profile album, a system album, shows a fixed localized label; the
                            // view model holds no other album's name.
                            val albumName = if (viewModel.isProfileAlbum()) {
                                // Any album other than the profile album gets an empty album name
                                // in the overlay.
                                stringResource(R.string.label_profile_photos_album)
                            } else {
                                ""
                            }

                            // The likes of one's own pictures are shown, as in the other my-pictures
                            // screen.
                            val isVisible = mutableStateOf(true)
                            // The like counter opens likes for currentPictureState's id. A like
                            // toggle updates the picture shown on the current page.
                            val pictureLikeData = ElreNixData(
                                likes = elreNixUiState,
                                showLikes = isVisible,
                                onLikesClick = { currentPictureState.value?.id?.let { onElreNixClicked(it) } },
                                onLikeChanged = { sharedViewModel.updatePictureLike(currentPictureState.value, it) }
                            )
                            // The done action saves the caption only when there is a current
                            // picture id, but it leaves editing mode in every case.
                            val captionData = OverlayEditCaptionData(
                                editingCaption = editingCaption,
                                onCancelEditingCaptionClicked = { editingCaption.value = !editingCaption.value },
                                onDoneEditingCaptionClicked = { caption ->
                                    currentPictureState.value?.id?.let { viewModel.updatePhotoCaption(caption, it) }
                                    editingCaption.value = !editingCaption.value
                                }
                            )
                            // Receives the remembered profile, the per-recomposition url and
                            // caption, the album name, and the like and caption data built above.
                            OldMediaViewerOverlay(
                                MediaViewerOverlayData(
                                    profileUiState,
                                    url,
                                    caption,
                                    albumName,
                                    pictureLikeData,
                                    captionData
                                ))
                           // The number of loaded pictures, which the footer receives together
                           // with the current page and picture.
                           val size = myPictureUiState.value?.size
                            // The click callback resolves the album name from the album id through
                            // AppUtils2, not from the albumName shown in the overlay.
                            MediaViewerOverlayFooterView(currentPictureState, currentPage, size, true, {
                                // This name is resolved again for the album callback. Without a
                                // stored name it falls back to the string resource chosen from the
                                // album id.
                                val albumName = context.getString(AppUtils2.getProfileThemeRes(albumId.orEmpty(), false))
                                // Passes the route's album id, the resolved name, the originally
                                // selected picture token, and null as the access policy.
                                onViewAlbumClicked(albumId!!, albumName, selectedPictureUrlToken, null)
                                }, true, profileUiState
                                )
                        }
                    }
                },
                containerColor = Color.Transparent,
                content = { contentPadding ->
                    myPictureUiState.value.let {
                        // A list that is non-null but empty means the refresh finished with no
                        // pictures.
                        if (!it.isNullOrEmpty()) {
                            // Tapping the media toggles the overlay, while zooming only hides it
                            // and never shows it again. On a swipe, the page is set before the
                            // likes of the picture on it are fetched.
                            val pictures = it
                            // The pager starts at the picture matching selectedPictureUrlToken.
                            // Each page change updates currentPage first, so the recomposition
                            // that follows targets the new picture.
                            MediaViewerImagePager(images = pictures,
                                selectedPictureUrlToken = selectedPictureUrlToken,
                                onPageChanged = {
                                    currentPage.value = it
                                    // Reading the paged item lets the pager load the next page
                                    // when the swipe comes near the loaded end.
                                    if (it < pagingItems.itemCount) pagingItems[it]
                                    sharedViewModel.fetchLikesForPicture(pictures.getOrNull(it)?.id)
                                },
                                onTap = {
                                    hideOverlay.value = !hideOverlay.value
                                },
                                onGestureZoom = { if (!hideOverlay.value) hideOverlay.value = true })
                        } else {
                            // Keyed on Unit, so navigating back is requested once for as long as
                            // this branch stays composed.
                            LaunchedEffect(Unit) { onBackBtnClicked() }
                        }
                    }

                    if (successDialogState.value == true) {
                        // This dialog is shown while successDialogState is true. Its dismiss does
                        // nothing, so it stays until the three seconds have passed.
                        SuccessDialogScreen(
                            text = R.string.profile_picture_set_dialog,
                            image = R.drawable.ic_success_indicator,
                            onDismissRequest = { }
                        )
                    }

                    if (showDeletePictureDialog.value) {
                        // Delete acts on the picture of the current page and then closes the
                        // dialog. Cancel only closes it.
                        DefaultConfirmationDialog(
                            titleRes = R.string.pictures_delete_title,
                            messageRes = R.string.pictures_delete_message,
                            positiveButtonRes = R.string.menu_delete,
                            negativeButtonRes = R.string.mobile_ui_btn_cancel,
                            onPositiveButtonClick = {
                                currentPictureState.value?.id?.let { viewModel.deletePictureFromAlbum(it) }
                                showDeletePictureDialog.value = !showDeletePictureDialog.value
                            },
                            onNegativeButtonClick = { showDeletePictureDialog.value = !showDeletePictureDialog.value })
                    }
                }
            )

        }
    }

}
