/*
 * Shows the pictures of one album as a paged grid of square thumbnails under a top bar with a back
 * button and a quickshare countdown. AlbumPictureListRoute passes its arguments straight to
 * AlbumPictureListScreen. That screen reads the paged pictures from the shared
 * MediaViewerViewModel and the remaining seconds from ShowAlbumPicturesViewModel, then hands them
 * to PicturesGridList, which draws one PictureListItem per position. A tap sends the picture's
 * urlToken back up, and isSharedAlbum picks which of the two navigation callbacks receives it.
 */
package com.evberio.android.app.picturemanagement.mediaviewer.album.albumPictures

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.paging.LoadState
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.collectAsLazyPagingItems

import com.evberio.android.app.compose.AppColors
import com.evberio.android.app.compose.toolbarTitle
import app.imageformat.AppUtils2
import com.evberio.android.app.core.data.model.PictureDom
import com.evberio.android.app.core.ui.components.compose.views.glide.GlideImageView
import com.evberio.android.app.media_viewer.ui.QuickshareTimer
import com.evberio.android.app.picturemanagement.mediaviewer.MediaViewerViewModel
import com.evberio.android.app.picturemanagement.ralrotec.show.usecases.ShowAlbumPicturesViewModel

@Composable
fun AlbumPictureListRoute(
    albumId: String,
    albumName: String,
    ownerId: String,
    selectedPictureUrlToken: String?,
    isSharedAlbum: Boolean,
    showAlbumPicturesViewModel: ShowAlbumPicturesViewModel,
    sharedViewModel: MediaViewerViewModel,
    navigateToTheirPictureScreen: (String, String, String, String) -> Unit,
    navigateToQuicksharePictureScreen: (String, String, String) -> Unit,
    onBackButtonClicked: () -> Unit
) {
    // Arguments are forwarded unchanged; only ownerId is renamed to albumOwnerId.
    AlbumPictureListScreen(
        viewModel = showAlbumPicturesViewModel,
        sharedViewModel = sharedViewModel,
        selectedPictureUrlToken = selectedPictureUrlToken,
        albumId = albumId,
        albumOwnerId = ownerId,
        albumName = albumName,
        isSharedAlbum = isSharedAlbum,
        navigateToTheirPictureScreen = navigateToTheirPictureScreen,
        navigateToQuicksharePictureScreen = navigateToQuicksharePictureScreen,
        onBackButtonClicked = onBackButtonClicked
    )
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AlbumPictureListScreen(
    viewModel: ShowAlbumPicturesViewModel,
    sharedViewModel: MediaViewerViewModel,
    selectedPictureUrlToken: String? = null,
    albumId: String,
    albumOwnerId: String,
    albumName: String?,
    isSharedAlbum: Boolean = false,
    navigateToTheirPictureScreen: (String, String, String, String) -> Unit,
    navigateToQuicksharePictureScreen: (String, String, String) -> Unit,
    onBackButtonClicked: () -> Unit
) {
    // The LiveData is turned into Compose state, so each new seconds value recomposes the top
    // bar's timer.
    val qsTimeLeftSecs = viewModel.qsTimeLeftSecs.observeAsState()
    // Fall back to a default album title when no name was given
    val name = if (albumName.isNullOrBlank()) {
        // The fallback resource depends on both the album id and whether the album is shared.
        stringResource(AppUtils2.getProfileThemeRes(albumId, isSharedAlbum))
    } else {
        albumName
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Text(name, color = AppColors.white, style = MaterialTheme.typography.toolbarTitle)
                },
                navigationIcon = {
                    IconButton(onClick = { onBackButtonClicked() }) {
                        // The contentDescription is null, so accessibility services get no label
                        // for this icon.
                        Icon(
                            imageVector = Icons.Filled.ArrowBack,
                            tint = AppColors.white,
                            contentDescription = null
                        )
                    }
                },
                actions = {
                    QuickshareTimer(
                        Modifier
                            .size(20.dp)
                            .padding(end = 16.dp),
                        qsTimeLeftSecs.value,
                        onFinished = onBackButtonClicked
                    )
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = AppColors.primary)
            )
        },
        containerColor = AppColors.primary
    ) { paddingValues ->
        val pictures = sharedViewModel.loadAlbumPictures(albumId, albumOwnerId).collectAsLazyPagingItems()

        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .background(AppColors.primary)
        ) {
            // The route constants are never turned into real paths here. They only serve as keys
            // that decide which callback runs, and getRoute returns only those two values, so
            // exactly one branch always fires.
            val navigateToMediaView: (String) -> Unit = { newSelectedPicId ->
                when (getRoute(isSharedAlbum)) {
                    // Arguments go to the callback in the order album id, title, owner id, picture
                    // token.
                    THEIR_PICTURE_ROUTE -> navigateToTheirPictureScreen(
                        albumId,
                        name ?: " ",
                        albumOwnerId,
                        newSelectedPicId
                    )
                    // Arguments go in the order album id, picture token, owner id.
                    QUICKSHARE_PICTURE_ROUTE -> navigateToQuicksharePictureScreen(
                        albumId,
                        newSelectedPicId,
                        albumOwnerId
                    )
                }
            }

            // The grid appears only while the refresh state is NotLoading. During the first load,
            // and after a refresh error, the grid is hidden and nothing takes its place. Errors
            // during append loads leave it visible.
            AnimatedVisibility(visible = pictures.loadState.refresh is LoadState.NotLoading) {
                PicturesGridList(pictures, selectedPictureUrlToken, navigateToMediaView)
            }
        }
    }
}

@Composable
private fun PicturesGridList(
    pictureList: LazyPagingItems<PictureDom>,
    selectedPicId: String? = null,
    onPictureClicked: (String) -> Unit
) {
    // Adaptive(120.dp) fits as many columns of at least 120dp as the width allows and shares out
    // the leftover space. For example, 360dp gives 3 columns and 250dp gives 2. The cells sit side
    // by side with no horizontal gap.
    LazyVerticalGrid(
        columns = GridCells.Adaptive(120.dp),
        horizontalArrangement = Arrangement.spacedBy(0.dp)
    ) {
        // Indexing the LazyPagingItems both returns the item and tells paging which position is on
        // screen, so scrolling loads further pages. A position that has not loaded yet gives null.
        items(pictureList.itemCount) { index ->
            PictureListItem(
                pictureList[index],
                pictureList[index]?.urlToken == selectedPicId,
                onPictureClicked = { pictureList[index]?.urlToken?.let { onPictureClicked(it) } }
            )
        }
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PictureListItem(
    pictureDom: PictureDom?,
    showBorder: Boolean,
    onPictureClicked: () -> Unit
) {
    // The border is always 2dp wide and is merely transparent when the item is not selected. The
    // cell keeps the same size whether it is highlighted or not.
    val borderColor = if (showBorder) AppColors.accent else Color.Transparent

    Card(
        onClick = onPictureClicked,
        modifier = Modifier
            .aspectRatio(1f)
            .background(AppColors.primary),
        shape = RectangleShape,
        colors = CardDefaults.cardColors(containerColor = AppColors.primary),
        border = BorderStroke(2.dp, borderColor)
    ) {
        // The image is requested at 180 by 180 whatever the real cell size, and a null dom is
        // passed straight through.
        GlideImageView(
            modifier = Modifier.fillMaxSize(),
            dom = pictureDom,
            width = 180,

            height = 180
        )
    }
}

/**
 * The placeholders in braces are not filled in anywhere in this code; the string is only compared
 * inside navigateToMediaView.
 */
private const val QUICKSHARE_PICTURE_ROUTE =
    "quickSharePictureScreen/{media_viewer_album_id}/{media_viewer_selected_picture_url_token}/{media_viewer_album_owner_id}"

private const val THEIR_PICTURE_ROUTE =
    "theirPictureScreen/{media_viewer_album_id}/{media_viewer_album_name}/{media_viewer_selected_picture_url_token}/{media_viewer_album_owner_id}"

/**
 * Shared albums go to the quickshare screen, which takes no album title. Every other album goes to
 * the screen whose callback also receives the title.
 */
private fun getRoute(isSharedAlbum: Boolean): String =
    if (isSharedAlbum) QUICKSHARE_PICTURE_ROUTE else THEIR_PICTURE_ROUTE
