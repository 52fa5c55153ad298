/*
 * Shows an album's pictures as a paged grid of square tiles, with an optional quickshare countdown
 * in the toolbar. AlbumPicturesScreenRoute asks the view model to load the album, then hands
 * everything to AlbumPictureListScreen. That screen observes the quickshare seconds LiveData and
 * the paging flow, closes the hosting Activity once the seconds drop below 1, and reports refresh
 * or append errors to the view model. A tapped tile passes its picture token, together with the
 * album's data, to onAlbumPictureClicked.
 */
package com.evberio.android.app.newmediaviewer.albumpictures

import android.app.Activity

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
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
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.paging.LoadState
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.collectAsLazyPagingItems

import com.evberio.android.app.compose.AppColors
import album.list.screen.AlbumQuickshareViewModel as AlbumListQuickshareViewModel
import app.imageformat.AppUtils2
import app.media_viewer.album_pictures.AlbumPicturesViewModel as AlbumPicturesScreenViewModel
import com.evberio.android.app.core.data.model.PictureDom
import com.evberio.android.app.core.ui.components.compose.views.DsToolbar
import com.evberio.android.app.core.ui.components.compose.views.DsToolbarPrimaryTitleWithString
import com.evberio.android.app.core.ui.components.compose.views.LoadingViewFullScreen
import com.evberio.android.app.core.ui.components.compose.views.glide.GlideImageView
import com.evberio.android.app.media_viewer.ui.QuickshareTimer
import com.evberio.android.app.newmediaviewer.NewMediaViewerData

@Composable
fun AlbumPictureListScreen(
    quickshareViewModel: AlbumListQuickshareViewModel,
    albumPicturesScreenViewModel: AlbumPicturesScreenViewModel,
    albumId: String,
    profileId: String,
    albumName: String?,
    isQuickshare: Boolean,
    timeLeftInMillis: Long,
    onAlbumPictureClicked: (NewMediaViewerData.AlbumPicturesData, String?) -> Unit,
    onBackButtonClicked: () -> Unit
) {
    // Holds null until quickshareLimit emits its first value; the toolbar timer and the expiry
    // check both read it.
    val qsTimeLeftSecs = quickshareViewModel.quickshareLimit.observeAsState()
    val items = albumPicturesScreenViewModel.items.collectAsLazyPagingItems()
    val context = LocalContext.current
    // When the context is not an Activity, activity stays null and an expired quickshare cannot
    // close the screen.
    val activity = if (context is Activity) { context } else null

    if (isQuickshare) {
        // Seeds the countdown from timeLeftInMillis only while no value has been observed; this
        // runs in composition, so it repeats on every recomposition until the first value arrives.
        if (qsTimeLeftSecs.value == null) {
            quickshareViewModel.updateTimeLeft(timeLeftInMillis)
        }
    }

    // A null or blank name falls back to a string resource picked from albumId and isQuickshare.
    val toolbarTitle = if (albumName.isNullOrBlank()) {
        stringResource(AppUtils2.getProfileThemeRes(albumId, isQuickshare))
    } else {
        albumName
    }

    Scaffold(
        topBar = {
            DsToolbar(
                onBackButtonClicked = onBackButtonClicked,
                title = {
                    DsToolbarPrimaryTitleWithString(
                        title = toolbarTitle,
                    )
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
        containerColor = AppColors.backgroundColor(),
        content = { paddingValues ->
            val timeLeftSecs = qsTimeLeftSecs.value
            // The quickshare has run out, so the screen is closed
            if (timeLeftSecs != null) {
                // For example, an observed value of 0 finishes the Activity, while 1 or more keeps
                // the screen open; being in composition, finish() may be called again on later
                // recompositions while the value stays below 1.
                if (timeLeftSecs < 1 && activity != null) {
                    activity.finish()
                }
            }
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(paddingValues)
                    .background(AppColors.backgroundColor())
            ) {
                // Keyed on every captured value, so the lambda is rebuilt only when one of them
                // changes, and the grid does not get a new click handler on each recomposition.
                val navigateToMediaView: (String) -> Unit = remember(
                    onAlbumPictureClicked,
                    albumId,
                    profileId,
                    toolbarTitle,
                    isQuickshare,
                    timeLeftInMillis
                ) {
                    { selectedPictureToken ->
                        onAlbumPictureClicked(
                            NewMediaViewerData.AlbumPicturesData(
                                albumId,
                                profileId,
                                toolbarTitle,
                                isQuickshare,
                                timeLeftInMillis
                            ),
                            selectedPictureToken
                        )
                    }
                }
                // The grid shows only when refresh is NotLoading, so it is hidden during the
                // initial load and after a refresh error.
                AnimatedVisibility(visible = items.loadState.refresh is LoadState.NotLoading) {
                    PicturesGridList(pictureList = items, onPictureClicked = navigateToMediaView)
                }
            }
            if (items.loadState.refresh is LoadState.Loading) {
                // Uses only the scaffold's top and bottom padding, so the overlay sits between the
                // toolbar and the bottom inset.
                LoadingViewFullScreen(
                    modifier = Modifier.padding(
                        top = paddingValues.calculateTopPadding(),
                        bottom = paddingValues.calculateBottomPadding()
                    )
                )
            }
            if (items.loadState.refresh is LoadState.Error) {
                // Called from composition, so the same error may be reported on each recomposition
                // while the refresh error state lasts; a null message becomes "Unknown error".
                albumPicturesScreenViewModel.trackError(
                    (items.loadState.refresh as LoadState.Error).error.message ?: "Unknown error"
                )
            }
            if (items.loadState.append is LoadState.Error) {
                // Append errors are reported, but the grid stays visible because only the refresh
                // state controls it.
                albumPicturesScreenViewModel.trackError(
                    (items.loadState.append as LoadState.Error).error.message ?: "Unknown error"
                )
            }
        }
    )
}

@Composable
fun AlbumPicturesScreenRoute(
    albumId: String,
    albumName: String,
    profileId: String,
    isQuickshare: Boolean,
    timeLeftInMillis: Long,
    quickshareViewModel: AlbumListQuickshareViewModel,
    albumPicturesScreenViewModel: AlbumPicturesScreenViewModel,
    onBackButtonClicked: () -> Unit,
    onAlbumPictureClicked: (NewMediaViewerData.AlbumPicturesData, String?) -> Unit
) {
    // Called directly in the composable body, so it runs again each time this route recomposes,
    // not only once.
    albumPicturesScreenViewModel.loadAlbumPictures(profileId, albumId)

    AlbumPictureListScreen(
        quickshareViewModel = quickshareViewModel,
        albumPicturesScreenViewModel = albumPicturesScreenViewModel,
        albumId = albumId,
        profileId = profileId,
        albumName = albumName,
        isQuickshare = isQuickshare,
        timeLeftInMillis = timeLeftInMillis,
        onAlbumPictureClicked = onAlbumPictureClicked,
        onBackButtonClicked = {
            albumPicturesScreenViewModel.items
            onBackButtonClicked()
        }
    )
}

@Composable
fun PictureListItem(pictureDom: PictureDom?, onPictureClicked: () -> Unit) {
    // The aspect ratio of 1 keeps every tile square, whatever width the grid column gives it.
    Card(
        onPictureClicked,
        modifier = Modifier
            .aspectRatio(1f)
            .background(AppColors.backgroundColor()),
        shape = RectangleShape,
        colors = CardDefaults.cardColors(containerColor = AppColors.backgroundColor())
    ) {
        // pictureDom is null for a placeholder whose page has not loaded yet; the image is
        // requested at 180 by 180 and then scaled to fill the tile.
        GlideImageView(
            modifier = Modifier
                .fillMaxSize(),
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
    // Adaptive fits as many columns of at least 120dp as the width allows. For example, 400dp
    // gives 3 columns of about 133dp each.
    LazyVerticalGrid(
        columns = GridCells.Adaptive(120.dp),
        horizontalArrangement = Arrangement.spacedBy(0.dp)
    ) {
        // Reading pictureList[index] also signals the paging source to load pages near that index.
        items(count = pictureList.itemCount) { index ->
            PictureListItem(pictureList[index]) {
                // The item is looked up again at click time; if it is still null, an empty token
                // is passed.
                onPictureClicked(pictureList[index]?.id ?: "")
            }
        }
    }
}
