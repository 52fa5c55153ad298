/*
 * Shows the pictures of one album as a paged grid of square thumbnails under a toolbar, with a
 * quickshare countdown when the album is a quickshare. The route composable asks the pictures view
 * model to load the album, then hands both view models to the list screen. The list screen
 * collects the paged items and observes the quickshare limit. Tapping a thumbnail builds an album
 * description and passes it, with the picture's token, to the caller's click callback. The refresh
 * load state decides between the grid and a full-screen loader, and refresh or append errors are
 * reported to the pictures view model.
 */
package com.evberio.android.app.mediaviewer.albumpictures

import android.app.Activity
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.paging.LoadState
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.collectAsLazyPagingItems

import com.evberio.android.app.compose.AppColors
import album.list.screen.AlbumQuickshareViewModel
import app.imageformat.AppUtils2
import app.media_viewer.album_pictures.AlbumPicturesViewModel
import com.evberio.android.app.core.data.model.PictureDom
import com.evberio.android.app.core.ui.components.compose.views.DsToolbar
import com.evberio.android.app.core.ui.components.compose.views.DsToolbarPrimaryTitleWithString
import com.evberio.android.app.core.ui.components.compose.views.LoadingViewFullScreen
import com.evberio.android.app.core.ui.components.compose.views.glide.GlideImageView
import com.evberio.android.app.media_viewer.data.model.MediaViewerData
import com.evberio.android.app.media_viewer.ui.QuickshareTimer

/**
 * Works out the title, the timer value and the paging state, then lays them out in a scaffold. It
 * recomposes whenever the observed limit or a paging load state changes.
 */
@Composable
fun AlbumPictureListScreen(
    quickshareViewModel: AlbumQuickshareViewModel,
    albumPicturesScreenViewModel: AlbumPicturesViewModel,
    albumId: String,
    profileId: String,
    albumName: String?,
    isQuickshare: Boolean,
    timeLeftInMillis: Long,
    onAlbumPictureClicked: (MediaViewerData.AlbumPicturesData, String) -> Unit,
    onBackButtonClicked: () -> Unit
) {
    // Starts as null until the quickshare LiveData emits, so null means no limit has been observed
    // yet, not that time has run out.
    val qsTimeLeftSecs = quickshareViewModel.quickshareLimit.observeAsState()
    val pictures = albumPicturesScreenViewModel.items.collectAsLazyPagingItems()
    val activity = LocalContext.current as? Activity

    // Seeds the view model with the passed time only while nothing has been observed. Once a value
    // arrives, this branch stops running on later recompositions.
    if (isQuickshare && qsTimeLeftSecs.value == null) {
        quickshareViewModel.updateTimeLeft(timeLeftInMillis)
    }

    // fall back to a generated title when no album name was given
    val name = if (!albumName.isNullOrBlank()) {
        albumName
    } else {
        stringResource(AppUtils2.getProfileThemeRes(albumId, isQuickshare))
    }

    Scaffold(
        topBar = {
            DsToolbar(
                onBackButtonClicked = onBackButtonClicked,
                title = {
                    DsToolbarPrimaryTitleWithString(name)
                },
                actions = {
                    if (isQuickshare) {
                        QuickshareTimer(
                            modifier = Modifier
                                .size(20.dp)
                                .padding(end = 16.dp),
                            seconds = qsTimeLeftSecs.value
                        )
                    }
                }
            )
        },
        containerColor = AppColors.backgroundColor()
    ) { paddingValues ->
        // close the screen once the quickshare has expired
        if (qsTimeLeftSecs.value != null && qsTimeLeftSecs.value!! < 1) {
            // Reached only when an observed limit is below one, for example 0 seconds left. A null
            // value from before the first emission never closes the screen, and because the
            // context was cast with as?, nothing happens when it is not an Activity.
            if (activity != null) {
                activity.finish()
            }
        }
        Column(
            Modifier
                .fillMaxWidth()
                .padding(paddingValues)
                .background(AppColors.backgroundColor()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Keyed on every value the lambda captures, so the grid gets the same callback across
            // recompositions and a new one only when a key changes. It passes the resolved name,
            // so a fallback title also reaches the media viewer.
            val navigateToMediaView = remember(
                onAlbumPictureClicked,
                albumId,
                profileId,
                name,
                isQuickshare,
                timeLeftInMillis
            ) {
                { selectedPictureToken: String ->
                    onAlbumPictureClicked(
                        MediaViewerData.AlbumPicturesData(
                            albumId = albumId,
                            profileId = profileId,
                            albumName = name,
                            isQuickshare = isQuickshare,
                            expiryTimeMillis = timeLeftInMillis
                        ),
                        selectedPictureToken
                    )
                }
            }
            // The grid is shown only while refresh is not loading. After a refresh error, neither
            // the grid nor the loader is drawn.
            AnimatedVisibility(visible = pictures.loadState.refresh is LoadState.NotLoading) {
                PicturesGridList(pictures, navigateToMediaView)
            }
        }
        // Drawn in the same content slot after the column, with only the scaffold's top and bottom
        // insets applied.
        if (pictures.loadState.refresh is LoadState.Loading) {
            LoadingViewFullScreen(
                Modifier
                    .padding(
                        top = paddingValues.calculateTopPadding(),
                        bottom = paddingValues.calculateBottomPadding()
                    )
            )
        }
        // Copied into a local so the smart cast to LoadState.Error can expose its error. A null
        // message is reported as "Unknown error", and append failures below go to the same
        // trackError call.
        val refresh = pictures.loadState.refresh
        if (refresh is LoadState.Error) {
            albumPicturesScreenViewModel.trackError(refresh.error.message ?: "Unknown error")
        }
        val append = pictures.loadState.append
        if (append is LoadState.Error) {
            albumPicturesScreenViewModel.trackError(append.error.message ?: "Unknown error")
        }
    }
}

/**
 * Navigation entry point that requests the album's pictures, then renders the list screen with a
 * back callback that wraps the caller's.
 */
@Composable
fun AlbumPicturesScreenRoute(
    albumId: String,
    albumName: String,
    profileId: String,
    isQuickshare: Boolean,
    timeLeftInMillis: Long,
    quickshareViewModel: AlbumQuickshareViewModel,
    albumPicturesScreenViewModel: AlbumPicturesViewModel,
    onBackButtonClicked: () -> Unit,
    onAlbumPictureClicked: (MediaViewerData.AlbumPicturesData, String) -> Unit
) {
    // Runs in composition, before the list screen collects items, using the profile and album ids
    // the route received.
    albumPicturesScreenViewModel.loadAlbumPictures(profileId, albumId)
    val onBack = {
        albumPicturesScreenViewModel.items
        onBackButtonClicked()
    }
    AlbumPictureListScreen(
        quickshareViewModel = quickshareViewModel,
        albumPicturesScreenViewModel = albumPicturesScreenViewModel,
        albumId = albumId,
        profileId = profileId,
        albumName = albumName,
        isQuickshare = isQuickshare,
        timeLeftInMillis = timeLeftInMillis,
        onAlbumPictureClicked = onAlbumPictureClicked,
        onBackButtonClicked = onBack
    )
}

/**
 * One grid cell. aspectRatio(1.0f) makes its height equal its width, and a click on the card
 * forwards to the given callback. pictureDom is null for a paged slot whose item has not loaded
 * yet.
 */
@Composable
fun PictureListItem(pictureDom: PictureDom?, onPictureClicked: () -> Unit) {
    Card(
        onClick = onPictureClicked,
        modifier = Modifier
            .aspectRatio(1.0f)
            .background(AppColors.backgroundColor()),
        shape = RectangleShape,
        colors = CardDefaults.cardColors(
            containerColor = AppColors.backgroundColor()
        ),
    ) {
        // Requests a fixed 180 by 180 image whatever the on-screen cell size, while fillMaxWidth
        // stretches it across the card.
        GlideImageView(
            modifier = Modifier
                .fillMaxWidth(),
            dom = pictureDom,
            width = 180,
            height = 180

        )
    }
}

@Composable
private fun PicturesGridList(
    pictureList: LazyPagingItems<PictureDom>,
    onPictureClicked: (String) -> Unit
) {
    // Adaptive cells fit as many columns of at least 120dp as the width allows and share the
    // leftover space. A 360dp screen gets three 120dp columns; a 400dp screen gets three columns
    // of about 133dp. Zero spacing keeps the thumbnails edge to edge.
    LazyVerticalGrid(
        GridCells.Adaptive(minSize = 120.dp),
        horizontalArrangement = Arrangement.spacedBy(0.dp)
    ) {
        // Creates one cell for each item the pager counts, including items not yet loaded.
        // Indexing pictureList tells the paging library which position is shown, so it can load
        // further pages.
        items(pictureList.itemCount) { index ->
            PictureListItem(pictureList[index]) {
                // A picture that is still null when clicked produces an empty token instead of a
                // null.
                onPictureClicked(pictureList[index]?.token ?: "")
            }
        }
    }
}
