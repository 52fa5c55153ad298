/*
 * Shows one album's pictures as a vertical feed, with pull-to-refresh, a toolbar, a bottom sheet
 * for each picture, and confirmation and success dialogs. MyPictureScreenRoute only forwards its
 * arguments to MyPictureScreen. During composition, MyPictureScreen reads one-shot results from
 * four LiveData states on MyPictureScreenViewModel and turns them into local flags. Those flags
 * decide which overlays are drawn: the success dialog, the bottom sheet, the two confirmation
 * dialogs and the full-screen loader. A long press stores the picture in currentlyOpenedPicture,
 * and the later caption, delete and profile-picture actions all act on that picture. Like counts
 * and like updates go through the second view model.
 */
package com.evberio.android.app.newmediaviewer.mypictures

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
import androidx.compose.material3.Scaffold
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.asIntState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.unit.dp
import androidx.paging.LoadState
import androidx.paging.compose.collectAsLazyPagingItems

import com.evberio.android.app.R
import com.evberio.android.app.compose.AppColors
import app.core.ui.ApiResult
import com.evberio.android.app.core.data.model.PictureDom
import com.evberio.android.app.core.data.model.RatingPicture
import com.evberio.android.app.core.ui.components.compose.views.DsToolbar
import com.evberio.android.app.core.ui.components.compose.views.DsToolbarPrimaryTitleWithString
import com.evberio.android.app.core.ui.components.compose.views.LoadingPaginationItem
import com.evberio.android.app.core.ui.components.compose.views.LoadingViewFullScreen
import com.evberio.android.app.media_viewer.my_pictures.MyPictureFeedVerticalPagingList
import com.evberio.android.app.media_viewer.my_pictures.MyPictureScreenViewModel
import com.evberio.android.app.media_viewer.picture_management.albums.data.model.AccessPolicy
import com.evberio.android.app.media_viewer.ui.MediaViewerLikeViewModel as VerticalListElreNixViewModel
import com.evberio.android.app.media_viewer.ui.MyPicturesBottomSheet
import com.evberio.android.app.media_viewer.ui.SuccessDialogScreen
import ui.dialogs.DefaultConfirmationDialog

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Passes every argument unchanged to MyPictureScreen, only in a different order.
 */
@Composable
fun MyPictureScreenRoute(
    verticalListViewmodel: VerticalListElreNixViewModel,
    myPictureScreenViewModel: MyPictureScreenViewModel,
    selectedPictureToken: String,
    onPictureClicked: (PictureDom) -> Unit,
    onElreNixClicked: (String) -> Unit,
    onBackPressed: () -> Unit,
    albumName: String,
    accessPolicy: AccessPolicy,
) {
    MyPictureScreen(
        verticalListViewmodel = verticalListViewmodel,
        myPictureScreenViewModel = myPictureScreenViewModel,
        selectedPictureToken = selectedPictureToken,
        albumName = albumName,
        accessPolicy = accessPolicy,
        onPictureClicked = onPictureClicked,
        onElreNixClicked = onElreNixClicked,
        onBackPressed = onBackPressed
    )
}

@OptIn(ExperimentalMaterialApi::class, ExperimentalMaterial3Api::class)
@Composable
fun MyPictureScreen(
    verticalListViewmodel: VerticalListElreNixViewModel,
    myPictureScreenViewModel: MyPictureScreenViewModel,
    selectedPictureToken: String,
    albumName: String,
    accessPolicy: AccessPolicy,
    onPictureClicked: (PictureDom) -> Unit,
    onElreNixClicked: (String) -> Unit,
    onBackPressed: () -> Unit,
) {

    // The paged items drive the loading indicators and refresh. The list itself is drawn from
    // myPictureScreenViewModel.itemsSnapshot.
    val pictures = myPictureScreenViewModel.itemsFlow.collectAsLazyPagingItems()
    // observeAsState starts at null until the LiveData first emits, so each ?. chain below does
    // nothing until a result exists. This refreshState holds refresh results and is not the
    // pull-refresh gesture state created further down.
    val loadState = myPictureScreenViewModel.refreshState.observeAsState()
    val deleteState = myPictureScreenViewModel.deleteState.observeAsState()
    val captionState = myPictureScreenViewModel.captionState.observeAsState()
    val profileState = myPictureScreenViewModel.profileState.observeAsState()

    // The like data is read from verticalListViewmodel on every composition and handed to the
    // list, which asks for more through onFetchLikes.
    val likes = verticalListViewmodel.getItems()

    // Cleared when a refresh result succeeds, which ends the PullRefreshIndicator spinner.
    var refreshing by remember { mutableStateOf(false) }
    var showDeletePictureConfirmationDialog by remember { mutableStateOf(false) }
    var showMovePictureToProfileAlbumDialog by remember { mutableStateOf(false) }
    var shouldShowBottomSheet by remember { mutableStateOf(false) }
    var showFullScreenLoading by remember { mutableStateOf(false) }
    // Set by a long press on a picture. The caption, delete and profile-picture actions read it,
    // and each does nothing while it is null.
    var currentlyOpenedPicture by remember { mutableStateOf<PictureDom?>(null) }
    var showCaptionLoading by remember { mutableStateOf(false) }
    var showSuccessDialog by remember { mutableStateOf(false) }
    // The pull gesture only asks the view model to refresh. The outcome arrives later through the
    // refreshState LiveData handled below.
    val refreshState = rememberPullRefreshState(refreshing, onRefresh = {
        myPictureScreenViewModel.refreshPictures()
    })
    // height of the list area, measured once after the first layout
    val columnHeightSize = rememberSaveable { mutableIntStateOf(0) }
    // The same sheet state is shown by a long press and hidden by the sheet's dismiss and rate
    // actions.
    val bottomSheetState = rememberModalBottomSheetState()
    val coroutineScope = rememberCoroutineScope()

    // Events are read during composition. A null result from take skips the
    // block, so each event changes the flags only once. Idle is treated as "in progress" and
    // brings up the full-screen loader.
    loadState.value?.take()?.let {
        // On Success, the loader and the spinner are cleared and the paged items reload, so the
        // paging source picks up whatever the view model refreshed.
        when (it) {
            is ApiResult.Loading -> { showFullScreenLoading = true }
            is ApiResult.Error -> { showFullScreenLoading = false }
            is ApiResult.Success -> {
                showFullScreenLoading = false
                refreshing = false
                pictures.refresh()
            }
        }
    }

    deleteState.value?.take()?.let {
        when (it) {
            is ApiResult.Loading -> { showFullScreenLoading = true }
            is ApiResult.Error -> { showFullScreenLoading = false }
            is ApiResult.Success -> {
                showFullScreenLoading = false
                // After a successful delete, an empty snapshot means the album has nothing left to
                // show, so the screen navigates back.
                if(myPictureScreenViewModel.itemsSnapshot.size == 0) {
                    onBackPressed()
                }
            }
        }
    }

    // A Success result only closes the sheet. Any other non-null result closes the sheet and
    // clears showCaptionLoading. Null means there is no new result, and no flag changes.
    when (captionState.value?.take()) {
        is ApiResult.Success -> {
            shouldShowBottomSheet = false
        }
        null -> {}
        else -> {
            shouldShowBottomSheet = false
            showCaptionLoading = false
        }
    }

    profileState.value?.take()?.let {
        when (it) {
            is ApiResult.Loading -> {
                showFullScreenLoading = true
            }
            is ApiResult.Error -> {
                showFullScreenLoading = false
            }
            is ApiResult.Success -> {
                showFullScreenLoading = false
                showSuccessDialog = true
                // Records the token of the currently opened picture as the profile picture id. If
                // no picture is open, null is passed.
                myPictureScreenViewModel.updateProfilePictureId(currentlyOpenedPicture?.token)
            }
        }
    }

    Scaffold(
        modifier = Modifier.pullRefresh(refreshState),
        topBar = {
            DsToolbar(
                onBackButtonClicked = onBackPressed,
                title = { DsToolbarPrimaryTitleWithString(albumName) }
            )
        },
        contentColor = AppColors.background
    ) { paddingValue ->

        when {
            showSuccessDialog -> {
                // LaunchedEffect(Unit) starts once when this branch enters composition. It waits
                // 3000 ms, hides the dialog, and navigates back if the album is now empty. If the
                // branch leaves composition first, the effect is cancelled.
                LaunchedEffect(Unit) {
                    delay(3000L)
                    showSuccessDialog = false
                    if(myPictureScreenViewModel.itemsSnapshot.size == 0) {
                        onBackPressed()
                    }
                }
                SuccessDialogScreen(R.string.profile_picture_selected_text, 2131231238, {})
            }
        }

        when {
            shouldShowBottomSheet -> {
                // canReport is true only for a PUBLIC album. When no picture is open or the
                // picture has no rating, the rating falls back to NEUTRAL.
                MyPicturesBottomSheet(
                    bottomSheetState = bottomSheetState,
                    canReport = accessPolicy == AccessPolicy.PUBLIC,
                    isReported = myPictureScreenViewModel.isNotProfilePicture(currentlyOpenedPicture?.token).not(),
                    caption = currentlyOpenedPicture?.comment,
                    pictureRating = currentlyOpenedPicture?.rating ?: RatingPicture.NEUTRAL,
                    showCaptionInput = showCaptionLoading,
                    onDismiss = {
                        coroutineScope.launch {
                            // bottomSheetState.hide() suspends, so it runs in the remembered
                            // coroutine scope. The flag is cleared first, in the same coroutine.
                            shouldShowBottomSheet = false
                            bottomSheetState.hide()
                        }
                    },
                    onRateClick = {
                        coroutineScope.launch {
                            // The rate action closes the sheet and then opens the delete
                            // confirmation dialog.
                            shouldShowBottomSheet = false
                            bottomSheetState.hide()
                        }
                        showDeletePictureConfirmationDialog = true
                    },
                    onCaptionChange = { caption ->
                        currentlyOpenedPicture?.let {
                            // The caption is saved against the picture's id. Its result comes back
                            // through captionState, which closes the sheet.
                            myPictureScreenViewModel.updatePhotoCaption(caption, it.id)
                        }
                    },
                    onReportClick = {
                        shouldShowBottomSheet = false
                        if(myPictureScreenViewModel.isProfileAlbum()) {
                            // In the profile album, the picture becomes the profile picture at
                            // once. Any other album first asks for confirmation through the dialog
                            // below.
                            currentlyOpenedPicture?.let {
                                myPictureScreenViewModel.setProfilePicture(it.id)
                            }
                        } else {
                            showMovePictureToProfileAlbumDialog = true
                        }
                    }
                )
            }
        }

        when {
            showDeletePictureConfirmationDialog -> {
                DeletePictureConfirmationDialog(
                    onDeleteClick = {
                        showDeletePictureConfirmationDialog = false
                        currentlyOpenedPicture?.let {
                            // Deletes by picture id. The result comes back through deleteState,
                            // which can send the user back if the album becomes empty.
                            myPictureScreenViewModel.deletePictureFromAlbum(it.id)
                        }
                    },
                    onCancelClick = {
                        showDeletePictureConfirmationDialog = false
                    }
                )
            }
        }

        when {
            showMovePictureToProfileAlbumDialog -> {
                SetProfilePictureConfirmationDialog(
                    onConfirmClick = {
                        showMovePictureToProfileAlbumDialog = false
                        currentlyOpenedPicture?.let {
                            // Its result comes back through profileState, which shows the success
                            // dialog and updates the stored profile picture id.
                            myPictureScreenViewModel.setProfilePicture(it.id)
                        }
                    },
                    onCancelClick = {
                        showMovePictureToProfileAlbumDialog = false
                    }
                )
            }
        }

        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(
                    top = paddingValue.calculateTopPadding(),
                    bottom = paddingValue.calculateBottomPadding(),
                )
                .onGloballyPositioned { layoutCoordinates ->
                    if (columnHeightSize.intValue == 0) {
                        // Only the first non-zero height is kept. For example, if the first layout
                        // reports 1800 px, that value is stored, and later layouts are ignored
                        // because the value is no longer 0. A first report of 0 leaves it open for
                        // the next layout.
                        columnHeightSize.intValue = layoutCoordinates.size.height
                    }
                },
        ) {
            // The list draws itemsSnapshot rather than the paging items. isCompact is bound to the
            // login state, and a tap both forwards the picture and tracks the viewer opening.
            MyPictureFeedVerticalPagingList(
                items = myPictureScreenViewModel.itemsSnapshot,
                pictureTokenToScroll = selectedPictureToken,
                accessPolicy = accessPolicy,
                isCompact = verticalListViewmodel.isLoggedIn(),
                lazyColumnHeight = columnHeightSize.asIntState(),
                onPictureClicked = {
                    onPictureClicked(it)
                    myPictureScreenViewModel.trackViewerOpened()
                },
                onFetchLikes = { ids ->
                    verticalListViewmodel.requestReactions(ids)
                },
                likes = likes,
                onLikesCountClicked = { pictureId -> onElreNixClicked(pictureId) },
                onPictureLikeClicked = { isLiked, pictureId, newLikesCount ->
                    verticalListViewmodel.updateLike(isLiked, pictureId, newLikesCount)
                },
                onPictureLongClicked = { updatedPicture ->
                    currentlyOpenedPicture = null
                    currentlyOpenedPicture = updatedPicture
                    coroutineScope.launch { bottomSheetState.show() }
                    shouldShowBottomSheet = true
                },
            )
            // Drawn after the list inside the same Box, so the indicator sits over the top centre
            // of the feed.
            PullRefreshIndicator(
                refreshing = refreshing,
                state = refreshState,
                modifier = Modifier.align(Alignment.TopCenter)
            )
            // While the next page loads, a 32 dp strip is pinned to the bottom of the list area.
            if (pictures.loadState.append == LoadState.Loading) {
                LoadingPaginationItem(
                    Modifier
                        .background(AppColors.background)
                        .fillMaxWidth()
                        .height(32.dp)
                        .align(Alignment.BottomCenter)
                )
            }
        }
        // The loader is drawn after the Box, so it covers the list. It shows during the paging
        // source's own refresh or while any view model result has set showFullScreenLoading, and
        // its padding keeps it below the toolbar.
        if (pictures.loadState.refresh == LoadState.Loading || showFullScreenLoading) {
            LoadingViewFullScreen(
                modifier = Modifier.padding(
                    top = paddingValue.calculateTopPadding(),
                    bottom = paddingValue.calculateBottomPadding(),
                )
            )
        }
    }
}

/**
 * A titled OK/Cancel dialog whose buttons go straight to the given callbacks. The dialog stays up
 * until the caller clears its own flag.
 */
@Composable
fun SetProfilePictureConfirmationDialog(
    onConfirmClick: () -> Unit,
    onCancelClick: () -> Unit
) {
    DefaultConfirmationDialog(
        titleRes = R.string.set_profile_picture_dialog_text,
        messageRes = R.string.choose_profile_picture_dialog_text,
        positiveButtonRes = R.string.ok,
        negativeButtonRes = R.string.cancel,
        onPositiveButtonClick = onConfirmClick,
        onNegativeButtonClick = onCancelClick
    )
}

/**
 * A delete confirmation with a message but no title. As with the dialog above, the caller must
 * clear its flag to close it.
 */
@Composable
fun DeletePictureConfirmationDialog(
    onDeleteClick: () -> Unit,
    onCancelClick: () -> Unit
) {
    DefaultConfirmationDialog(
        messageRes = R.string.delete_picture_text,
        positiveButtonRes = R.string.delete,
        negativeButtonRes = R.string.cancel,
        onPositiveButtonClick = onDeleteClick,
        onNegativeButtonClick = onCancelClick
    )
}
