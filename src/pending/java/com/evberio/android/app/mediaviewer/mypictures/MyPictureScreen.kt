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
import com.evberio.android.app.compose.views.LoadingPaginationItem
import com.evberio.android.app.compose.views.LoadingViewFullScreen
import com.evberio.android.app.compose.views.SuccessDialog
import com.evberio.android.app.compose.views.TopBar
import com.evberio.android.app.compose.views.TopBarTitle
import com.evberio.android.app.content.model.AccessPolicy
import com.evberio.android.app.content.model.PictureDom
import com.evberio.android.app.content.model.RatingPicture
import com.evberio.android.app.core.model.data.RequestState
import com.evberio.android.app.mediaviewer.VerticalListElreNixViewModel
import com.evberio.android.app.mediaviewer.composables.PictureOptionsBottomSheet
import com.evberio.android.app.moreMenu.ui.account.ConfirmAccountContent
import dialogs.ConfirmationDialog
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import theme.BottomSheetColor
import theme.ScreenColor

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
    ConfirmationDialog.show(
        titleId = R.string.setting_up_profile_picture,
        messageId = R.string.setting_up_profile_picture_warning,
        positiveButtonTextId = R.string.ok,
        negativeButtonTextId = R.string.cancel,
        onConfirmClick = onConfirmClick,
        onCancelClick = onCancelClick,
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
    ConfirmationDialog.show(
        messageId = R.string.delete_pictures_are_you_sure,
        positiveButtonTextId = R.string.delete_pictures_delete,
        negativeButtonTextId = R.string.cancel,
        onConfirmClick = onDeleteClick,
        onCancelClick = onCancelClick
    )
}

/**
 * Screen for the user's own pictures in one album. Long-press opens an options sheet for caption,
 * delete and profile picture. The results of reload, delete, caption and profile-picture requests
 * are read from the view model on each recomposition.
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
    val myContentPagingItems = myPictureScreenViewModel.items.collectAsLazyPagingItems()

    val reloadReceiver by myPictureScreenViewModel.refreshResult.observeAsState()
    val deleteReceiver by myPictureScreenViewModel.deleteResult.observeAsState()
    val updateCaptionReceiver by myPictureScreenViewModel.captionResult.observeAsState()
    val profilePictureReceiver by myPictureScreenViewModel.profilePictureResult.observeAsState()

    val likes = verticalListViewmodel.elreNix

    var pullRefreshing by remember { mutableStateOf(false) }
    var shouldShowBottomSheet by remember { mutableStateOf(false) }
    var showDeleteDialog by remember { mutableStateOf(false) }
    var showProfilePictureDialog by remember { mutableStateOf(false) }
    // Shared by the reload, delete and profile-picture results. Each of them can set or clear it
    // on the same pass, and the last one checked in this function wins.
    var showLoadingOverlay by remember { mutableStateOf(false) }
    var selectedPicture by remember { mutableStateOf<PictureDom?>(null) }
    var isOwnPicture by remember { mutableStateOf(false) }
    var showSuccessDialog by remember { mutableStateOf(false) }

    val showConfirmAccountSheet by verticalListViewmodel.showConfirmAccountSheet.observeAsState()
    val confirmedAccount by verticalListViewmodel.account.observeAsState()

    val pullRefreshState = rememberPullRefreshState(
        refreshing = pullRefreshing,
        onRefresh = { myPictureScreenViewModel.refreshPictures() },
    )
    // Zero means no height has been measured yet. rememberSaveable keeps the first measured value
    // across activity recreation, so the list is not resized by later layouts.
    val heightState = rememberSaveable { mutableIntStateOf(0) }
    val sheetState = rememberModalBottomSheetState()
    val scope = rememberCoroutineScope()
    verticalListViewmodel.setScreenSource("mediaViewerFeed")

    // A successful reload stops the pull indicator and refreshes the paging items so the reloaded
    // pictures are shown.
    when (reloadReceiver?.getContent()) {
        is RequestState.Loading -> showLoadingOverlay = true
        is RequestState.Error -> showLoadingOverlay = false
        is RequestState.Success -> {
            showLoadingOverlay = false
            pullRefreshing = false
            myContentPagingItems.refresh()
        }
        else -> {}
    }

    when (deleteReceiver?.getContent()) {
        is RequestState.Loading -> showLoadingOverlay = true
        is RequestState.Error -> showLoadingOverlay = false
        is RequestState.Success -> {
            showLoadingOverlay = false
            // If the delete emptied the album, there is nothing left to show, so the screen is
            // left.
            if (myPictureScreenViewModel.picturesView.size == 0) onBackPressed()
        }
        else -> {}
    }

    // Both branches hide the options sheet. Only a result that is not Success also clears
    // isOwnPicture.
    if (updateCaptionReceiver?.getContent() is RequestState.Success) {
        shouldShowBottomSheet = false
    } else {
        shouldShowBottomSheet = false
        isOwnPicture = false
    }

    when (profilePictureReceiver?.getContent()) {
        is RequestState.Error -> showLoadingOverlay = false
        RequestState.Loading -> showLoadingOverlay = true
        is RequestState.Success -> {
            showLoadingOverlay = false
            showSuccessDialog = true
            // Saving the new token lets isProfilePicture hide the "set as profile picture" option
            // for this picture the next time the sheet opens.
            myPictureScreenViewModel.updateProfilePictureToken(selectedPicture?.token)
        }
        else -> {}
    }

    // This sheet is placed outside the Scaffold and only depends on the confirm-account flag from
    // the view model.
    if (showConfirmAccountSheet == true) {
        ModalBottomSheet(
            onDismissRequest = { verticalListViewmodel.dismissConfirmAccountSheet() },
            containerColor = BottomSheetColor,
        ) {
            ConfirmAccountContent(
                emailAddress = confirmedAccount?.email.orEmpty(),
                onClose = { verticalListViewmodel.dismissConfirmAccountSheet() },
            )
        }
    }

    Scaffold(
        modifier = Modifier.pullRefresh(pullRefreshState),
        topBar = {
            TopBar(
                onBackPressed = onBackPressed,
                title = { TopBarTitle(albumName) },
            )
        },
        contentColor = ScreenColor,
    ) { innerPadding ->
        if (showSuccessDialog) {
            // Keyed on Unit, this runs once each time the success dialog enters composition. After
            // 3000 ms it closes the dialog and leaves the screen if no pictures remain.
            LaunchedEffect(Unit) {
                delay(3000)
                showSuccessDialog = false
                if (myPictureScreenViewModel.picturesView.size == 0) onBackPressed()
            }
            SuccessDialog(
                message = R.string.success_from_pictures_setting,
                icon = R.drawable.ic_check_circle,
                onCloseDialog = {},
            )
        }
        if (shouldShowBottomSheet) {
            PictureOptionsBottomSheet(
                sheetState = sheetState,
                isPublicAlbum = accessPolicy == AccessPolicy.PUBLIC,
                isSetProfilePictureVisible = !myPictureScreenViewModel.isProfilePicture(selectedPicture?.token),
                captionText = selectedPicture?.caption,
                userRating = selectedPicture?.rating ?: RatingPicture.NEUTRAL,
                isOwnPicture = isOwnPicture,
                onCloseBottomSheet = {
                    scope.launch {
                        // The flag is cleared before hide() suspends, so the sheet leaves
                        // composition even if the hide animation is cut short.
                        shouldShowBottomSheet = false
                        sheetState.hide()
                    }
                },
                onDeleteSelected = {
                    scope.launch {
                        shouldShowBottomSheet = false
                        // The delete dialog is raised without waiting for this hide to finish.
                        sheetState.hide()
                    }
                    showDeleteDialog = true
                },
                onCaptionSet = { caption -> selectedPicture?.let { myPictureScreenViewModel.updateCaption(caption, it.id) } },
                onSetProfilePicture = {
                    shouldShowBottomSheet = false
                    if (myPictureScreenViewModel.canSetProfilePictureDirectly()) {
                        // When no confirmation is needed, the request goes straight to the view
                        // model. If no picture is selected, nothing happens.
                        selectedPicture?.let { myPictureScreenViewModel.setProfilePicture(it.id) }
                    } else {
                        // Otherwise the warning dialog must be confirmed before the request is
                        // sent.
                        showProfilePictureDialog = true
                    }
                },
            )
        }

        if (showDeleteDialog) {
            DeletePictureConfirmationDialog(
                onDeleteClick = {
                    showDeleteDialog = false
                    selectedPicture?.let { myPictureScreenViewModel.deletePicture(it.id) }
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
                        // The height is the Box size after the Scaffold's top and bottom padding,
                        // in pixels.
                        heightState.intValue = layoutCoordinates.size.height
                    }
                },
            contentAlignment = Alignment.TopStart,
        ) {
            // The list receives the measured height as state, so it sees 0 until the first layout
            // pass and then the stored value.
            MyPicturesVerticalPagingList(
                myItems = myPictureScreenViewModel.picturesView,
                selectedPictureToken = selectedPictureToken,
                accessPolicy = accessPolicy,
                isConfirmedAccount = verticalListViewmodel.isAccountConfirmed(),
                pictureListState = heightState.asIntState(),
                onPictureItemClicked = {
                    onPictureClicked(it)
                    myPictureScreenViewModel.onPictureOpened()
                },
                fetchUserReactionsOfPage = { pictureIds -> verticalListViewmodel.fetchUserReactions(pictureIds) },
                elreNix = likes,
                onLikesClicked = {
                    onElreNixClicked(it)
                    verticalListViewmodel.onElreNixClicked()
                },
                onReaction = { reactImage, pictureId, position ->
                    verticalListViewmodel.reactToPicture(reactImage, pictureId, position)
                },
                onPictureLongClicked = {
                    selectedPicture = null
                    selectedPicture = it
                    scope.launch { sheetState.show() }
                    shouldShowBottomSheet = true
                },
            )
            // Declared after the list so it draws above it, centred at the top.
            PullRefreshIndicator(
                refreshing = pullRefreshing,
                state = pullRefreshState,
                modifier = Modifier.align(Alignment.TopCenter),
            )

            // While the next page loads, a 32 dp footer is pinned to the bottom of the Box over
            // the list.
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

        // Drawn after the Box so it covers the list. It shows during the paging refresh and while
        // any reload, delete or profile-picture request is loading.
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
