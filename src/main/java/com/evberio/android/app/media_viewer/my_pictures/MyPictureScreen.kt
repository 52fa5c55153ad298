/*
 * Builds an album's picture screen: a paged vertical feed of pictures with pull-to-refresh, a
 * per-picture options sheet, confirmation dialogs for deleting a picture or setting it as profile
 * picture, and a timed success message. MyPictureScreenRoute forwards its arguments to
 * MyPictureScreen, which observes four LiveData result states from MyPictureScreenViewModel, plus
 * a login-required flag and the account from MediaViewerLikeViewModel. On each composition, every
 * result state is read through take() and run through a when block that sets local remembered
 * flags, and those flags decide which overlays the Scaffold draws. User actions in the feed, sheet
 * and dialogs call back into the view models, and their new results re-enter that cycle. The feed
 * itself is drawn from itemsSnapshot, while the collected paging items are only refreshed and
 * checked for load state.
 */
package com.evberio.android.app.media_viewer.my_pictures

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
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.unit.dp
import androidx.paging.LoadState
import androidx.paging.compose.collectAsLazyPagingItems
import com.evberio.android.app.R
import com.evberio.android.app.core.data.model.PictureDom
import com.evberio.android.app.core.data.model.RatingPicture
import com.evberio.android.app.core.ui.components.compose.views.DsToolbar
import com.evberio.android.app.core.ui.components.compose.views.DsToolbarPrimaryTitleWithString
import com.evberio.android.app.core.ui.components.compose.views.LoadingPaginationItem
import com.evberio.android.app.core.ui.components.compose.views.LoadingViewFullScreen
import com.evberio.android.app.media_viewer.ui.SuccessDialogScreen
import com.evberio.android.app.media_viewer.picture_management.albums.data.model.AccessPolicy
import com.evberio.android.app.media_viewer.ui.MediaViewerLikeViewModel
import com.evberio.android.app.media_viewer.ui.MyPicturesBottomSheet
import ui.dialogs.DefaultConfirmationDialog
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.core.ui.ApiResult
import app.core.ui.UnverifiedEmailBottomSheet
import app.radar.compose.ThemeColors.colorGlassMedium
import app.radar.compose.ThemeColors.colorMist

/**
 * Entry point that passes every argument unchanged to MyPictureScreen; only the order of albumName
 * and accessPolicy differs in the named call.
 */
@Composable
fun MyPictureScreenRoute(
    verticalListViewmodel: MediaViewerLikeViewModel,
    myPictureScreenViewModel: MyPictureScreenViewModel,
    selectedPictureToken: String,
    onPictureClicked: (PictureDom) -> Unit,
    onElreNixClicked: (String) -> Unit,
    onBackPressed: () -> Unit,
    albumName: String,
    accessPolicy: AccessPolicy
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

/**
 * Shown before replacing an existing profile picture; both buttons only invoke the given lambdas,
 * so the caller hides the dialog.
 */
@Composable
fun SetProfilePictureConfirmationDialog(
    onConfirmClick: () -> Unit,
    onCancelClick: () -> Unit
) {
    DefaultConfirmationDialog(
        titleRes = R.string.my_pictures_profile_picture_modal_title,
        messageRes = R.string.my_pictures_profile_picture_modal_message,
        positiveButtonRes = R.string.my_pictures_modal_confirm,
        negativeButtonRes = R.string.custom_dialog_cancel_button_text,
        onPositiveButtonClick = onConfirmClick,
        onNegativeButtonClick = onCancelClick
    )
}

/**
 * Same dialog type with a message but no title, used to confirm removing a picture from the album.
 */
@Composable
fun DeletePictureConfirmationDialog(
    onDeleteClick: () -> Unit,
    onCancelClick: () -> Unit
) {
    DefaultConfirmationDialog(
        messageRes = R.string.my_pictures_delete_picture_modal_message,
        positiveButtonRes = R.string.my_pictures_modal_delete_picture,
        negativeButtonRes = R.string.custom_dialog_cancel_button_text,
        onPositiveButtonClick = onDeleteClick,
        onNegativeButtonClick = onCancelClick
    )
}


/**
 * The opt-ins cover the experimental Material pull-refresh API and the Material3 ModalBottomSheet.
 */
@OptIn(ExperimentalMaterialApi::class, ExperimentalMaterial3Api::class)
@Composable
fun MyPictureScreen(
    verticalListViewmodel: MediaViewerLikeViewModel,
    myPictureScreenViewModel: MyPictureScreenViewModel,
    selectedPictureToken: String,
    albumName: String,
    accessPolicy: AccessPolicy,
    onPictureClicked: (PictureDom) -> Unit,
    onElreNixClicked: (String) -> Unit,
    onBackPressed: () -> Unit
) {
    // Collected here only to call refresh() and read load states; the feed renders from
    // itemsSnapshot instead.
    val lazyPagingMyPictureActiveItems = myPictureScreenViewModel.itemsFlow.collectAsLazyPagingItems()
    // Each observed result is read through take() in the when blocks below rather than used
    // directly.
    val refreshState by myPictureScreenViewModel.refreshState.observeAsState()
    val deleteState by myPictureScreenViewModel.deleteState.observeAsState()
    val captionState by myPictureScreenViewModel.captionState.observeAsState()
    val profilePictureResponseState by myPictureScreenViewModel.profileState.observeAsState()

    //vertical list related
    val likeItems = verticalListViewmodel.getItems()
    // Drives the pull indicator; it is set to false when a refresh Success is handled.
    var isRefreshing by remember { mutableStateOf(false) }
    var shouldShowBottomSheet by remember { mutableStateOf(false) }
    var isDeleteDialogShown by remember { mutableStateOf(false) }
    var isSetProfileDialogShown by remember { mutableStateOf(false) }
    var isLoadingOverlayShown by remember { mutableStateOf(false) }
    // The picture whose options sheet was last opened; the sheet, both dialogs and the profile
    // Success handler all act on it.
    var selectedPicture by remember { mutableStateOf<PictureDom?>(null) }
    var isCaptionInProgress by remember { mutableStateOf(false) }
    var showSuccessDialog by remember { mutableStateOf(false) }

    val isLoginRequired by verticalListViewmodel.getLoginRequired().observeAsState()
    val account by verticalListViewmodel.getAccount().observeAsState()
    // The lambda runs on a pull gesture, while the indicator's spinning state follows
    // isRefreshing.
    val pullRefreshState = rememberPullRefreshState(isRefreshing, { myPictureScreenViewModel.refreshPictures() })

    // 0 means the Box below has not been measured yet.
    val heightState = rememberSaveable { mutableIntStateOf(0) }

    val bottomSheetState = rememberModalBottomSheetState()
    // Needed because the sheet's show() and hide() are suspend calls made from click callbacks.
    val scope = rememberCoroutineScope()

    // Runs on every recomposition, always with the same fixed name.
    verticalListViewmodel.setScreenName("mediaViewerFeed")

    // A null state, or a null from take(), falls to else and changes nothing; Success also calls
    // refresh() on the paging items so the Pager reloads.
    when (refreshState?.take()) {
        is ApiResult.Loading -> {
            // This flag is shared by refresh, delete and profile results, so whichever result is
            // handled last decides whether the full-screen loader shows.
            isLoadingOverlayShown = true
        }

        is ApiResult.Error -> {
            isLoadingOverlayShown = false
        }

        is ApiResult.Success -> {
            isLoadingOverlayShown = false
            isRefreshing = false
            //Force call on paging3
            lazyPagingMyPictureActiveItems.refresh()
        }

        else -> {}
    }

    when (deleteState?.take()) {
        is ApiResult.Loading -> {
            isLoadingOverlayShown = true
        }

        is ApiResult.Error -> {
            isLoadingOverlayShown = false
        }

        is ApiResult.Success -> {
            isLoadingOverlayShown = false
            // Checked when the Success is handled; if itemsSnapshot holds no pictures, the screen
            // leaves through onBackPressed.
            if (myPictureScreenViewModel.itemsSnapshot.isEmpty()){
                onBackPressed.invoke()
            }
        }

        else -> {}
    }


    // Success only closes the sheet; any other non-null result, such as Loading or Error, also
    // clears isCaptionInProgress, so the next sheet gets showCaptionInput = false.
    val captionResult = captionState?.take()
    if (captionResult is ApiResult.Success) {
        shouldShowBottomSheet = false
    } else if (captionResult != null) {
        shouldShowBottomSheet = false
        isCaptionInProgress = false
    }


    when (profilePictureResponseState?.take()) {
        is ApiResult.Error -> {
            isLoadingOverlayShown = false
        }
        // Matched by equality rather than an is type check, unlike the other branches.
        ApiResult.Loading -> {
            isLoadingOverlayShown = true
        }
        is ApiResult.Success -> {
            isLoadingOverlayShown = false
            showSuccessDialog = true
            // Sends the token of the picture still held in selectedPicture; it is null when no
            // picture has been selected.
            myPictureScreenViewModel.updateProfilePictureId(selectedPicture?.urlToken)
        }
        else -> {}
    }


    // isLoginRequired is a nullable Boolean, so comparing it to true treats a missing value as
    // false. Dismissing and the sheet's own callback both clear the flag, which removes the sheet
    // on the next composition.
    if (isLoginRequired == true) {
        ModalBottomSheet(
            onDismissRequest = {
                verticalListViewmodel.clearLoginRequired()
            },
            containerColor = colorGlassMedium,
            content = {
                UnverifiedEmailBottomSheet(
                    account?.email ?: "",
                    { verticalListViewmodel.clearLoginRequired() }
                )
            }
        )
    }
    // Attaching pullRefresh to the Scaffold lets a downward drag in the content trigger
    // refreshPictures through pullRefreshState.
    Scaffold(
        modifier = Modifier.pullRefresh(pullRefreshState),
        topBar = {
            DsToolbar(
                onBackButtonClicked = onBackPressed,
                title = {
                    DsToolbarPrimaryTitleWithString(
                        title = albumName
                    )
                },
            )
              },
        contentColor = colorMist
    ) { innerPadding ->
        if (showSuccessDialog) {
            // Keyed on Unit, the effect starts when this branch enters composition and is
            // cancelled if showSuccessDialog turns false earlier; showing the message again starts
            // a fresh timer.
            LaunchedEffect(Unit) {
                // Keeps the success message visible for 3000 ms, or three seconds.
                delay(3000)
                showSuccessDialog = false
                // After the delay, an empty itemsSnapshot sends the user back, the same check that
                // runs after a delete.
                if (myPictureScreenViewModel.itemsSnapshot.size == 0) {
                    onBackPressed.invoke()
                }
            }
            // string and icon resources of the success message
            SuccessDialogScreen(2132018057, 2131231230, {})
        }

        // canReport is true only for PUBLIC albums, isReported negates isNotProfilePicture for the
        // selected token, and the rating falls back to NEUTRAL when the picture or its rating is
        // null.
        if (shouldShowBottomSheet) {
            MyPicturesBottomSheet(
                bottomSheetState = bottomSheetState,
                canReport = accessPolicy == AccessPolicy.PUBLIC,
                isReported = !myPictureScreenViewModel.isNotProfilePicture(selectedPicture?.urlToken),
                caption = selectedPicture?.comment,
                pictureRating = selectedPicture?.rating ?: RatingPicture.NEUTRAL,
                showCaptionInput = isCaptionInProgress,
                onDismiss = {
                    scope.launch {
                        // The flag is cleared before hide() is awaited, so the sheet leaves
                        // composition on the next frame however long hide() takes.
                        shouldShowBottomSheet = false
                        bottomSheetState.hide()
                    }
                },
                onRateClick = {
                    scope.launch {
                        // Closes the sheet the same way and, without waiting for the hide, opens
                        // the delete confirmation for selectedPicture.
                        shouldShowBottomSheet = false
                        bottomSheetState.hide()
                    }
                    isDeleteDialogShown = true
                },
                onCaptionChange = { caption ->
                    selectedPicture?.let { myPictureScreenViewModel.updatePhotoCaption(caption, it.id) }
                },
                onReportClick = {
                    shouldShowBottomSheet = false
                    if (myPictureScreenViewModel.hasNoProfilePicture()) {
                        // With no current profile picture, the selected one is set directly;
                        // otherwise the confirmation dialog is shown first, and its confirm makes
                        // the same call.
                        selectedPicture?.let { myPictureScreenViewModel.setProfilePicture(it.id) }
                    } else {
                        isSetProfileDialogShown = true
                    }
                }
            )
        }

        // Confirm hides the dialog and asks for deletion by the selected picture's id; nothing is
        // sent if none is selected, and the outcome returns through deleteState.
        if (isDeleteDialogShown) {
            DeletePictureConfirmationDialog(
                onDeleteClick = {
                    isDeleteDialogShown = false
                    selectedPicture?.let { myPictureScreenViewModel.deletePictureFromAlbum(it.id) }
                },
                onCancelClick = {
                    isDeleteDialogShown = false
                }
            )
        }

        if (isSetProfileDialogShown) {
            SetProfilePictureConfirmationDialog(
                onConfirmClick = {
                    isSetProfileDialogShown = false
                    selectedPicture?.let { myPictureScreenViewModel.setProfilePicture(it.id) }
                },
                onCancelClick = {
                    isSetProfileDialogShown = false
                },
            )
        }

        // Padded by the Scaffold's top and bottom insets, so the feed, pull indicator and page
        // loader sit below the toolbar.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(top = innerPadding.calculateTopPadding(), bottom = innerPadding.calculateBottomPadding())
                .onGloballyPositioned { layoutCoordinates ->
                    if (heightState.intValue == 0) {
                        // Only the first measured height is stored, and because the state is
                        // saveable it is restored after recreation; for example, a first height of
                        // 1800 px stays 1800 even if the Box is later laid out shorter.
                        heightState.intValue = layoutCoordinates.size.height
                    }
                },
        ) {
            // Arguments are positional: pictures, selectedPictureToken, access policy, login
            // status and the fixed height, then callbacks for opening a picture, requesting
            // reactions, the like items, the ElreNix action, like toggles and opening the options
            // sheet.
            MyPictureFeedVerticalPagingList(
                myPictureScreenViewModel.itemsSnapshot,
                selectedPictureToken,
                accessPolicy,
                verticalListViewmodel.isLoggedIn(),
                heightState.asIntState(),
                { picture ->
                    onPictureClicked(picture)
                    // Runs after onPictureClicked for every picture opened from the feed.
                    myPictureScreenViewModel.trackViewerOpened()
                },
                { pictureIds -> verticalListViewmodel.requestReactions(pictureIds) },
                likeItems,
                { pictureId ->
                    onElreNixClicked(pictureId)
                },
                { isLiked, pictureId, position -> verticalListViewmodel.updateLike(isLiked, pictureId, position) },
                { picture ->
                    selectedPicture = null
                    // Both writes happen in one callback, so the next composition sees only the
                    // new picture.
                    selectedPicture = picture
                    // show() animates in a coroutine while the flag flips at once, so the sheet
                    // enters composition on the next frame as its state opens.
                    scope.launch { bottomSheetState.show() }
                    shouldShowBottomSheet = true
                }
            )
            PullRefreshIndicator(
                isRefreshing, pullRefreshState, Modifier.align(Alignment.TopCenter)
            )

            // The small bottom loader appears only while the next page is being appended.
            if (lazyPagingMyPictureActiveItems.loadState.append == LoadState.Loading){
                LoadingPaginationItem(
                    modifier = Modifier
                        .background(colorMist)
                        .fillMaxWidth()
                        .height(32.dp)
                        .align(Alignment.BottomCenter)
                )
            }
        }

        // The full-screen loader covers the content during the paging source's initial or forced
        // refresh, or while the shared overlay flag is set by a refresh, delete or profile
        // request.
        if (lazyPagingMyPictureActiveItems.loadState.refresh == LoadState.Loading
            || isLoadingOverlayShown) {
            LoadingViewFullScreen(
                modifier = Modifier.padding(
                    top = innerPadding.calculateTopPadding(),
                    bottom = innerPadding.calculateBottomPadding()
                )
            )
        }
    }
}
