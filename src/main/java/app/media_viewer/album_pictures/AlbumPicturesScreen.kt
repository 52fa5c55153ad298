/*
 * Shows an album's pictures as a paged grid under a toolbar, with a loading overlay, error
 * tracking and, for quickshare albums, a countdown timer. The route asks the view model to load
 * the album, then the list screen collects the view model's paged items and observes the
 * quickshare limit. A tap on a grid cell returns that picture's url token, which is sent to the
 * click callback together with a MediaViewerData bundle built from the album fields. When the
 * observed time left falls below one second, the screen finishes its host Activity.
 */
package app.media_viewer.album_pictures

import album.list.screen.AlbumQuickshareViewModel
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
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.paging.LoadState
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.collectAsLazyPagingItems
import com.evberio.android.app.core.data.model.PictureDom
import com.evberio.android.app.core.ui.components.compose.views.DsToolbar
import com.evberio.android.app.core.ui.components.compose.views.DsToolbarPrimaryTitleWithString
import com.evberio.android.app.core.ui.components.compose.views.LoadingViewFullScreen
import com.evberio.android.app.core.ui.components.compose.views.glide.PictureGlideImageView
import com.evberio.android.app.media_viewer.data.model.MediaViewerData
import com.evberio.android.app.media_viewer.ui.QuickshareTimer
import app.radar.compose.ThemeColors
import app.imageformat.AppUtils2

/**
 * Entry point that starts loading the album's pictures and wraps the back action so it goes
 * through onAlbumBackClicked.
 */
@Composable
fun AlbumPicturesScreenRoute(
    albumId: String,
    albumName: String,
    profileId: String,
    isQuickshare: Boolean,
    expiryTimeMillis: Long,
    quickshareViewModel: AlbumQuickshareViewModel,
    albumPicturesScreenViewModel: AlbumPicturesViewModel,
    onBackButtonClicked: () -> Unit,
    onAlbumPictureClicked: (mediaViewerData: MediaViewerData.AlbumPicturesData, picture: String) -> Unit,
) {
    // Runs during composition rather than in an effect, so it is called on every recomposition of
    // this route and always before the list screen collects the items.
    albumPicturesScreenViewModel.loadAlbumPictures(profileId, albumId)
    AlbumPictureListScreen(
        quickshareViewModel = quickshareViewModel,
        albumPicturesScreenViewModel = albumPicturesScreenViewModel,
        albumId = albumId,
        profileId = profileId,
        albumName = albumName,
        isQuickshare = isQuickshare,
        expiryTimeMillis = expiryTimeMillis,
        onAlbumPictureClicked = onAlbumPictureClicked,
        onBackButtonClicked = { onAlbumBackClicked(albumPicturesScreenViewModel, onBackButtonClicked) },
    )
}

/**
 * Builds the scaffold from two sources, the quickshare LiveData for the timer and the paging flow
 * for the grid, loading overlay and error tracking.
 */
@Composable
fun AlbumPictureListScreen(
    quickshareViewModel: AlbumQuickshareViewModel,
    albumPicturesScreenViewModel: AlbumPicturesViewModel,
    albumId: String,
    profileId: String,
    albumName: String?,
    isQuickshare: Boolean,
    expiryTimeMillis: Long,
    onAlbumPictureClicked: (mediaViewerData: MediaViewerData.AlbumPicturesData, picture: String) -> Unit,
    onBackButtonClicked: () -> Unit,
) {
    // Stays null until the LiveData emits, and the null value is what the next check uses to see
    // that the countdown has not started.
    val timeLeft: Int? by quickshareViewModel.quickshareLimit.observeAsState()
    val pagingItems = albumPicturesScreenViewModel.items.collectAsLazyPagingItems()
    val localContext = LocalContext.current
    // Seeds the countdown from the expiry time only for quickshare albums and only while nothing
    // has been observed, so once a value arrives this call stops repeating on recomposition.
    if (isQuickshare && timeLeft == null) {
        quickshareViewModel.updateTimeLeft(expiryTimeMillis)
    }
    // A non-blank album name is used as is, and isNullOrBlank being false means it is non-null, so
    // the non-null assertion cannot throw here. A null or blank name falls back to a string
    // resource picked from the album id and the quickshare flag.
    val title = when {
        albumName.isNullOrBlank().not() -> albumName!!
        else -> stringResource(AppUtils2.getProfileThemeRes(albumId, isQuickshare))
    }
    // Inside content, a timeLeft of 0 gives compareTo of -1 and finishes the Activity if the
    // context is one. A null timeLeft yields null, not -1, so nothing finishes before the first
    // value.
    Scaffold(
        topBar = {
            DsToolbar(
                onBackButtonClicked = { onBackButtonClicked() },
                title = { DsToolbarPrimaryTitleWithString(title) },
                actions = {
                    if (isQuickshare) {
                        // Receives the nullable seconds directly, so it also renders before the
                        // first value is observed.
                        QuickshareTimer(
                            modifier = Modifier.size(20.dp).padding(end = 16.dp),
                            seconds = timeLeft,
                        )
                    }
                }
            )
        },
        containerColor = ThemeColors.colorTransparent,
        content = { paddingValues ->
            if (timeLeft?.compareTo(1) == -1) {
                (localContext as? Activity)?.finish()
            }
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(paddingValues)
                    .background(ThemeColors.colorTransparent)
            ) {
                // The grid is hidden while the refresh is loading and when it has failed. Append
                // loads and append errors do not hide it.
                AnimatedVisibility(visible = pagingItems.loadState.refresh is LoadState.NotLoading) {
                    PicturesGridList(pagingItems = pagingItems) { token ->
                        val data = MediaViewerData.AlbumPicturesData(
                            albumId = albumId,
                            profileId = profileId,
                            albumName = title,
                            isQuickshare = isQuickshare,
                            expiryTimeMillis = expiryTimeMillis,
                        )
                        // Carries the resolved title rather than the raw albumName, so the
                        // fallback resource name reaches the viewer.
                        onAlbumPictureClicked(data, token)
                    }
                }
            }

            if (pagingItems.loadState.refresh is LoadState.Loading) {
                // Only the top and bottom scaffold padding are applied, so the overlay does not
                // cover the toolbar.
                LoadingViewFullScreen(
                    modifier = Modifier.padding(
                        top = paddingValues.calculateTopPadding(),
                        bottom = paddingValues.calculateBottomPadding()
                    ),
                )
            }

            val refreshState = pagingItems.loadState.refresh
            val appendState = pagingItems.loadState.append
            // Each error state is tracked once, when it first appears.
            LaunchedEffect(refreshState) {
                // A null error message is tracked as "Unknown error".
                if (refreshState is LoadState.Error) {
                    albumPicturesScreenViewModel.trackError(refreshState.error.message ?: "Unknown error")
                }
            }

            LaunchedEffect(appendState) {
                // Keyed on the append state object, so a later error state that is a new object is
                // tracked again.
                if (appendState is LoadState.Error) {
                    albumPicturesScreenViewModel.trackError(appendState.error.message ?: "Unknown error")
                }
            }
        }
    )
}

@Composable
private fun PicturesGridList(
    pagingItems: LazyPagingItems<PictureDom>,
    onPictureToken: (String) -> Unit
) {
    // Fits as many columns of at least 120dp as the width allows, for example 3 on a 360dp-wide
    // screen.
    LazyVerticalGrid(
        columns = GridCells.Adaptive(120.dp),
        horizontalArrangement = Arrangement.spacedBy(0.dp)
    ) {
        addPictureItems(pagingItems, onPictureToken, this)
    }
}

/**
 * Adds one grid cell per item currently counted by the paging items, including placeholders.
 */
private fun addPictureItems(
    items: LazyPagingItems<PictureDom>,
    onPictureToken: (String) -> Unit,
    lazyGridScope: LazyGridScope
) = with(lazyGridScope) {
    // Indexing LazyPagingItems with get tells Paging which item is on screen, which can trigger
    // loading further pages. A null placeholder passes an empty token when tapped.
    items(items.itemCount) { index ->
        PictureListItem(
            pictureDom = items[index],
            onPictureClicked = { onPictureToken(items[index]?.urlToken ?: "") }
        )
    }
}

// Reads the pictures flow of the view model, then navigates back.
private fun onAlbumBackClicked(
    albumPicturesScreenViewModel: AlbumPicturesViewModel,
    onBackButtonClicked: () -> Unit,
) {
    albumPicturesScreenViewModel.items
    onBackButtonClicked()
}

@Composable
fun PictureListItem(
    pictureDom: PictureDom?,
    onPictureClicked: () -> Unit,
) {
    // A square, clickable, transparent card with no rounded corners, so the adaptive grid forms a
    // gapless tile pattern.
    Card(
        onClick = { onPictureClicked() },
        modifier = Modifier.aspectRatio(1.0f).background(ThemeColors.colorTransparent),
        colors = CardDefaults.cardColors(containerColor = ThemeColors.colorTransparent),
        shape = RectangleShape
    ) {
        // Requests the image at 180 by 180, and pictureDom may be a null placeholder while its
        // page is still loading.
        PictureGlideImageView(
            modifier = Modifier.fillMaxSize(),
            picture = pictureDom,
            width = 180,
            height = 180
        )
    }
}
