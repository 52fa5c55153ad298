/*
 * Shows one album's pictures as a paged vertical feed, with pull-to-refresh, likes and a
 * long-press options sheet for captions, deleting and setting a profile picture.
 * MyPictureScreenRoute passes its arguments straight to MyPictureScreen. MyPictureScreen observes
 * four operation results from MyPictureScreenViewModel, reads each with take() during composition,
 * and turns Loading, Error and Success into local flags that drive the loading overlay, the sheet
 * and the dialogs. A long press stores the picture in selectedPicture, and the sheet and dialog
 * callbacks later act on that picture's id. The like view model supplies reactions, the
 * login-required flag and the account email.
 */
package com.evberio.android.app.mediaviewer.mypictures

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
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.asIntState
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
import app.core.ui.ApiResult
import app.core.ui.UnverifiedEmailBottomSheet
import app.radar.compose.ThemeColors.colorGlassMedium as BottomSheetColor
import app.radar.compose.ThemeColors.colorMist as ScreenColor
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
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import ui.dialogs.DefaultConfirmationDialog

/**
 * Route entry that forwards its arguments to [MyPictureScreen].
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

    // Passes the same values on by name; only the argument order differs from the route's
    // parameters.
    MyPictureScreen(
        verticalListViewmodel = verticalListViewmodel,
        myPictureScreenViewModel = myPictureScreenViewModel,
        selectedPictureToken = selectedPictureToken,
        albumName = albumName,
        accessPolicy = accessPolicy,
        onPictureClicked = onPictureClicked,
        onElreNixClicked = onElreNixClicked,
        onBackPressed = onBackPressed,
    )
}

/**
 * Confirmation dialog shown when user tries to set a picture as profile picture
 */
@Composable
fun SetProfilePictureConfirmationDialog(
    onConfirmClick: () -> Unit,
    onCancelClick: () -> Unit,
) {
    // Titled dialog whose positive button runs onConfirmClick and whose negative button runs
    // onCancelClick; it keeps no state of its own, so the caller must clear its own show flag in
    // both callbacks.
    DefaultConfirmationDialog(
        titleRes = R.string.setting_up_profile_picture,
        messageRes = R.string.setting_up_profile_picture_warning,
        positiveButtonRes = R.string.ok,
        negativeButtonRes = R.string.cancel,
        onPositiveButtonClick = onConfirmClick,
        onNegativeButtonClick = onCancelClick,
    )
}

/**
 * Confirmation dialog shown when user tries to delete their picture
 */
@Composable
fun DeletePictureConfirmationDialog(
    onDeleteClick: () -> Unit,
    onCancelClick: () -> Unit,
) {
    // Unlike the profile dialog this one has no title, only a message and the delete and cancel
    // buttons.
    DefaultConfirmationDialog(
        messageRes = R.string.delete_pictures_are_you_sure,
        positiveButtonRes = R.string.delete_pictures_delete,
        negativeButtonRes = R.string.cancel,
        onPositiveButtonClick = onDeleteClick,
        onNegativeButtonClick = onCancelClick
    )
}

/**
 * The opt-ins cover pullRefresh from material and ModalBottomSheet from material3.
 */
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
    // The paging items are used only for their load states and for refresh(); the feed itself is
    // drawn from itemsSnapshot.
    val myContentPagingItems = myPictureScreenViewModel.itemsFlow.collectAsLazyPagingItems()

    // The when blocks below read each of these four observed values through take(), and their else
    // branches ignore a null value.
    val reloadReceiver by myPictureScreenViewModel.refreshState.observeAsState()
    val deleteReceiver by myPictureScreenViewModel.deleteState.observeAsState()
    val updateCaptionReceiver by myPictureScreenViewModel.captionState.observeAsState()
    val profilePictureReceiver by myPictureScreenViewModel.profileState.observeAsState()

    // Read again on every recomposition and passed to the feed as likes.
    val likes = verticalListViewmodel.getItems()

    // These flags use remember, not rememberSaveable, so they reset to their defaults when the
    // screen leaves composition, unlike heightState.
    var pullRefreshing by remember { mutableStateOf(false) }
    var shouldShowBottomSheet by remember { mutableStateOf(false) }
    var showDeleteDialog by remember { mutableStateOf(false) }
    var showProfilePictureDialog by remember { mutableStateOf(false) }
    var showLoadingOverlay by remember { mutableStateOf(false) }
    var selectedPicture by remember { mutableStateOf<PictureDom?>(null) }
    var isOwnPicture by remember { mutableStateOf(false) }
    var showSuccessDialog by remember { mutableStateOf(false) }

    val showConfirmAccountSheet by verticalListViewmodel.getLoginRequired().observeAsState()
    val confirmedAccount by verticalListViewmodel.getAccount().observeAsState()

    val pullRefreshState = rememberPullRefreshState(
        refreshing = pullRefreshing,
        onRefresh = { myPictureScreenViewModel.refreshPictures() },
    )
    // Zero means the feed area has not been measured yet; saveable, so the measured height is kept
    // across recreation.
    val heightState = rememberSaveable { mutableIntStateOf(0) }
    val sheetState = rememberModalBottomSheetState()
    val scope = rememberCoroutineScope()
    // Runs on every recomposition, not once.
    verticalListViewmodel.setScreenName("mediaViewerFeed")

    // A successful reload also ends the pull-refresh spinner and calls refresh() on the paging
    // items so the feed loads again; Error only hides the overlay.
    when (reloadReceiver?.take()) {
        is ApiResult.Loading -> showLoadingOverlay = true
        is ApiResult.Error -> showLoadingOverlay = false
        is ApiResult.Success -> {
            showLoadingOverlay = false
            pullRefreshing = false
            myContentPagingItems.refresh()
        }
        else -> {}
    }

    when (deleteReceiver?.take()) {
        is ApiResult.Loading -> showLoadingOverlay = true
        is ApiResult.Error -> showLoadingOverlay = false
        is ApiResult.Success -> {
            showLoadingOverlay = false
            // When the last picture is deleted the snapshot size is 0 and the screen closes
            // itself; with 3 pictures, deleting one leaves 2 and the screen stays open.
            if (myPictureScreenViewModel.itemsSnapshot.size == 0) onBackPressed()
        }
        else -> {}
    }

    // A pending result hides the options sheet. Only a result that is not Success also clears
    // isOwnPicture.
    val captionResult = updateCaptionReceiver?.take()
    if (captionResult is ApiResult.Success) {
        shouldShowBottomSheet = false
    } else if (captionResult != null) {
        shouldShowBottomSheet = false
        isOwnPicture = false
    }

    when (profilePictureReceiver?.take()) {
        is ApiResult.Error -> showLoadingOverlay = false
        // Loading is matched here by equality, while the other branches use type checks.
        ApiResult.Loading -> showLoadingOverlay = true
        is ApiResult.Success -> {
            showLoadingOverlay = false
            // The success dialog closes itself after a delay in the Scaffold content below.
            showSuccessDialog = true
            // Saving the new token lets isNotProfilePicture hide the "set as profile picture" option
            // for this picture the next time the sheet opens.
            myPictureScreenViewModel.updateProfilePictureId(selectedPicture?.token)
        }
        else -> {}
    }

    // Both dismissing the sheet and its close button clear the login-required flag, which hides
    // the sheet again; a missing account email is passed on as an empty string.
    if (showConfirmAccountSheet == true) {
        ModalBottomSheet(
            onDismissRequest = { verticalListViewmodel.clearLoginRequired() },
            containerColor = BottomSheetColor,
        ) {
            UnverifiedEmailBottomSheet(
                email = confirmedAccount?.email.orEmpty(),
                onClose = { verticalListViewmodel.clearLoginRequired() },
            )
        }
    }

    // The pull-refresh gesture is read from the whole Scaffold, and the indicator is placed inside
    // the Box below.
    Scaffold(
        modifier = Modifier.pullRefresh(pullRefreshState),
        topBar = {
            DsToolbar(
                onBackButtonClicked = onBackPressed,
                title = { DsToolbarPrimaryTitleWithString(title = albumName) },
            )
        },
        contentColor = ScreenColor,
    ) { innerPadding ->
        if (showSuccessDialog) {
            // Keyed on Unit, so the timer starts once each time the dialog enters composition;
            // after 3000 ms it hides the dialog and leaves the screen if the album is empty.
            LaunchedEffect(Unit) {
                delay(3000)
                showSuccessDialog = false
                if (myPictureScreenViewModel.itemsSnapshot.size == 0) onBackPressed()
            }
            // onDismissRequest does nothing, so only the timer above closes this dialog.
            SuccessDialogScreen(
                titleRes = R.string.success_from_pictures_setting,
                imageRes = R.drawable.ic_check_circle,
                onDismissRequest = {},
            )
        }
        if (shouldShowBottomSheet) {
            // canReport is true only for PUBLIC albums, isReported is the negation of
            // isNotProfilePicture for the selected token, and the rating falls back to NEUTRAL
            // when nothing is selected.
            MyPicturesBottomSheet(
                bottomSheetState = sheetState,
                canReport = accessPolicy == AccessPolicy.PUBLIC,
                isReported = !myPictureScreenViewModel.isNotProfilePicture(selectedPicture?.token),
                caption = selectedPicture?.comment,
                pictureRating = selectedPicture?.rating ?: RatingPicture.NEUTRAL,
                showCaptionInput = isOwnPicture,
                onDismiss = {
                    scope.launch {
                        // The flag is cleared before the suspending hide(), so the sheet leaves
                        // composition right away.
                        shouldShowBottomSheet = false
                        sheetState.hide()
                    }
                },
                onRateClick = {
                    scope.launch {
                        // The delete dialog flag is set outside the launched coroutine, so the
                        // dialog opens without waiting for the sheet to finish hiding.
                        shouldShowBottomSheet = false
                        sheetState.hide()
                    }
                    showDeleteDialog = true
                },
                onCaptionChange = { caption -> selectedPicture?.let { myPictureScreenViewModel.updatePhotoCaption(caption, it.id) } },
                onReportClick = {
                    shouldShowBottomSheet = false
                    if (myPictureScreenViewModel.hasNoProfilePicture()) {
                        // With no profile picture set yet, the picture becomes the profile picture
                        // at once; otherwise the confirmation dialog asks first, because the
                        // current one would be replaced.
                        selectedPicture?.let { myPictureScreenViewModel.setProfilePicture(it.id) }
                    } else {
                        showProfilePictureDialog = true
                    }
                },
            )
        }

        if (showDeleteDialog) {
            // selectedPicture is not cleared when a dialog closes, so confirming acts on the
            // picture that was last long-pressed.
            DeletePictureConfirmationDialog(
                onDeleteClick = {
                    showDeleteDialog = false
                    selectedPicture?.let { myPictureScreenViewModel.deletePictureFromAlbum(it.id) }
                },
                onCancelClick = { showDeleteDialog = false },
            )
        }

        if (showProfilePictureDialog) {
            SetProfilePictureConfirmationDialog(
                onConfirmClick = {
                    showProfilePictureDialog = false
                    selectedPicture?.let { myPictureScreenViewModel.setProfilePicture(it.id) }
                },
                onCancelClick = { showProfilePictureDialog = false },
            )
        }

        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(
                    top = innerPadding.calculateTopPadding(),
                    bottom = innerPadding.calculateBottomPadding(),
                )
                .onGloballyPositioned { layoutCoordinates ->
                    // Only the first measured height is kept
                    if (heightState.intValue == 0) {
                        // Later layout passes do not overwrite this value, so the feed always
                        // receives the first measured height of the padded area.
                        heightState.intValue = layoutCoordinates.size.height
                    }
                },
            contentAlignment = Alignment.TopStart,
        ) {
            // The feed scrolls to selectedPictureToken, uses the compact layout when the user is
            // logged in, and its long press stores the picture, starts showing the sheet and sets
            // the sheet flag.
            MyPictureFeedVerticalPagingList(
                items = myPictureScreenViewModel.itemsSnapshot,
                pictureTokenToScroll = selectedPictureToken,
                accessPolicy = accessPolicy,
                isCompact = verticalListViewmodel.isLoggedIn(),
                lazyColumnHeight = heightState.asIntState(),
                onPictureClicked = {
                    onPictureClicked(it)
                    myPictureScreenViewModel.trackViewerOpened()
                },
                onFetchLikes = { pictureIds -> verticalListViewmodel.requestReactions(pictureIds) },
                likes = likes,
                onLikesCountClicked = {
                    onElreNixClicked(it)
                    verticalListViewmodel.trackScreenViewed()
                },
                onPictureLikeClicked = { reactImage, pictureId, position ->
                    verticalListViewmodel.updateLike(reactImage, pictureId, position)
                },
                onPictureLongClicked = {
                    selectedPicture = null
                    selectedPicture = it
                    scope.launch { sheetState.show() }
                    shouldShowBottomSheet = true
                },
            )
            // Drawn after the feed in the same Box, so the indicator sits on top of the list,
            // centred at the top.
            PullRefreshIndicator(
                refreshing = pullRefreshing,
                state = pullRefreshState,
                modifier = Modifier.align(Alignment.TopCenter),
            )

            // A 32 dp strip at the bottom of the feed is shown only while the next page is
            // appending.
            if (myContentPagingItems.loadState.append is LoadState.Loading) {
                LoadingPaginationItem(
                    modifier = Modifier
                        .background(ScreenColor)
                        .fillMaxWidth()
                        .height(32.dp)
                        .align(Alignment.BottomCenter),
                )
            }
        }

        // Placed after the Box so it covers the feed; it is shown during a paging refresh or while
        // any of the reload, delete or profile-picture operations sets the overlay flag.
        if (myContentPagingItems.loadState.refresh is LoadState.Loading || showLoadingOverlay) {
            LoadingViewFullScreen(
                modifier = Modifier.padding(
                    top = innerPadding.calculateTopPadding(),
                    bottom = innerPadding.calculateBottomPadding(),
                ),
            )
        }
    }
}
