/*
 * Shows a profile's albums as a paged list that can be pulled to refresh, and hands each tap to
 * the caller as a MediaViewerData.AlbumPicturesData. AlbumListScreenRoute first passes the profile
 * id to ProfileAlbumsViewModel, then composes AlbumListScreen, which collects that view model's
 * pagingData. Each loaded item is drawn as a regular album row or a quickshare album row. The
 * paging load states drive the overlays: a full-screen loader while the first page loads, a bottom
 * strip while later pages load, and trackError for a failure in either. A tracking call on the
 * view model runs before each navigation callback.
 */
package album.list.screen

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.paging.LoadState
import androidx.paging.compose.collectAsLazyPagingItems
import app.radar.compose.ThemeColors
import com.evberio.android.app.R
import com.evberio.android.app.core.ui.components.compose.views.DsToolbar
import com.evberio.android.app.core.ui.components.compose.views.LoadingPaginationItem
import com.evberio.android.app.core.ui.components.compose.views.LoadingViewFullScreen
import com.evberio.android.app.media_viewer.album_list.components.AlbumListItem as AlbumItem
import com.evberio.android.app.media_viewer.album_list.components.QuickshareAlbumListItem
import com.evberio.android.app.media_viewer.data.model.MediaViewerData
import com.evberio.android.app.media_viewer.picture_management.data.model.QuickSharingAccessDescriptor

/**
 * Draws the toolbar, the album list, the pull indicator and the loading overlays inside one
 * Scaffold, and wires every row tap back to the view models and caller callbacks.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun AlbumListScreen(
    profileId: String,
    onBackBtnClicked: () -> Unit,
    albumListScreenViewModel: ProfileAlbumsViewModel,
    albumListQuickshareViewModel: AlbumQuickshareViewModel,
    onShowValdaZoDialog: (pictureId: Int) -> Unit,
    onAlbumNameClicked: (albumName: MediaViewerData.AlbumPicturesData) -> Unit,
    onAlbumPictureClicked: (
        albumPicturesData: MediaViewerData.AlbumPicturesData,
        objectSid: String
    ) -> Unit
) {
    // Turns the view model's paging flow into LazyPagingItems; reading an index below also tells
    // Paging how far the user has scrolled.
    val pagingData = albumListScreenViewModel.pagingData.collectAsLazyPagingItems()

    val context = LocalContext.current
    // Held in remember with no setter, so it stays false for the life of this composition.
    val isRefreshing by remember { mutableStateOf(false) }
    // A pull gesture calls pagingData.refresh(), which reloads the list from its first page.
    val pullRefreshState = rememberPullRefreshState(
        refreshing = isRefreshing,
        onRefresh = { pagingData.refresh() }
    )

    // The pullRefresh modifier sits on the Scaffold so a pull anywhere on the screen, toolbar
    // included, reaches pullRefreshState.
    Scaffold(
        modifier = Modifier.pullRefresh(state = pullRefreshState),
        topBar = {
            DsToolbar(
                onBackButtonClicked = onBackBtnClicked
            )
        }
    ) { paddingValues ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(
                    top = paddingValues.calculateTopPadding(),
                    bottom = paddingValues.calculateBottomPadding()
                )
        ) {
            // Only top and bottom insets are applied to the list; horizontal insets from the
            // Scaffold are not used.
            LazyColumn(
                modifier = Modifier
                    .fillMaxSize()
                    .background(ThemeColors.colorTransparent)
            ) {
                // The row count comes from pagingData.itemCount, and pagingData[index] is null for
                // a slot whose data has not loaded yet.
                items(pagingData.itemCount) { index ->
                    when (val item = pagingData[index]) {
                        is AlbumListItem.AlbumUiItem -> {
                            // An album with no preview pictures draws no row, but the Spacer below
                            // is still added for that index.
                            if (item.previewPictures.isNotEmpty()) {
                                // Builds the picture-tap target for a regular album; a null
                                // albumName falls back to the default album name string at tap
                                // time.
                                val onAlbumPictureClickFunction = { albumId: String, selectedPictureToken: String ->
                                    albumListScreenViewModel.trackScreenView()
                                    onAlbumPictureClicked(
                                        MediaViewerData.AlbumPicturesData(
                                            albumId = albumId,
                                            profileId = profileId,
                                            albumName = if (item.albumName == null)
                                                context.getString(R.string.album_list_default_album_name)
                                            else
                                                item.albumName,
                                            isQuickshare = false,
                                        ),
                                        selectedPictureToken
                                    )
                                }
                                // Chooses the tracking call from the album id: "PROFILE" leads to
                                // trackAlbumAction and any other id leads to trackRefresh. Either
                                // way onAlbumNameClicked then gets the same kind of
                                // AlbumPicturesData as a picture tap.
                                val onAlbumNameClickFunction = {albumId: String ->
                                    if (albumId == "PROFILE") {
                                        albumListScreenViewModel.trackAlbumAction()
                                    } else {
                                        albumListScreenViewModel.trackRefresh()
                                    }
                                    onAlbumNameClicked(
                                        MediaViewerData.AlbumPicturesData(
                                            albumId = albumId,
                                            profileId = profileId,
                                            albumName = if (item.albumName == null)
                                                context.getString(R.string.album_list_default_album_name)
                                            else
                                                item.albumName,
                                            isQuickshare = false,
                                        )
                                    )
                                }
                                // The lambdas already have the function types named in the casts,
                                // so the casts change nothing at run time.
                                AlbumItem(
                                    albumUiItem = item,
                                    onPictureClicked = onAlbumPictureClickFunction as (String, String) -> Unit,
                                    onAlbumClicked = onAlbumNameClickFunction as (String) -> Unit
                                )
                            }
                        }
                        is AlbumListItem.QuickshareAlbumUiItem -> {
                            // Quickshare rows get the quickshare view model and the raw ValdaZo
                            // dialog callback, in addition to the two tap handlers built here.
                            QuickshareAlbumListItem(
                                quickshareAlbumUiItem = item,
                                profileId = profileId,
                                albumListQuickshareViewModel = albumListQuickshareViewModel,
                                onPictureClicked = { albumId: String, selectedPictureToken: String ->
                                    albumListScreenViewModel.trackScreenView()
                                    onAlbumPictureClicked(
                                        MediaViewerData.AlbumPicturesData(
                                            albumId = albumId,
                                            profileId = profileId,
                                            albumName = "Quickshare album",
                                            isQuickshare = true,
                                            expiryTimeMillis = item.timeLeftInMillis ?: 0
                                        ),
                                        selectedPictureToken
                                    )
                                },
                                onAlbumClicked = { albumId: String ->
                                    if (item.sharingAccessStatus == QuickSharingAccessDescriptor.ALBUM_SHARING_ACCESS_STATUS.GRANTED) {
                                        // Only a GRANTED access status is tracked, but
                                        // onAlbumNameClicked below runs for every status.
                                        albumListScreenViewModel.trackAlbumTap()
                                    }
                                    onAlbumNameClicked(
                                        MediaViewerData.AlbumPicturesData(
                                            albumId = albumId,
                                            profileId = profileId,
                                            albumName = "Quickshare album",
                                            isQuickshare = true,
                                            expiryTimeMillis = item.timeLeftInMillis ?: 0
                                        )
                                    )
                                },
                                onShowValdaZoDialog = onShowValdaZoDialog
                            )
                        }
                        // A placeholder slot draws nothing until its page arrives.
                        null -> {
                        }
                    }
                    // Adds 24 dp of space after every index, including skipped and null rows.
                    Spacer(
                        modifier = Modifier
                            .padding(top = 24.dp)
                    )
                }
            }
            // Declared after the LazyColumn in the Box, so it is drawn on top of the list, centred
            // at the top.
            PullRefreshIndicator(
                refreshing = isRefreshing,
                state = pullRefreshState,
                modifier = Modifier
                    .align(Alignment.TopCenter),
            )
            // Pagination
            if (pagingData.loadState.append == LoadState.Loading) {
                // While a following page loads, a 32 dp strip is pinned to the bottom of the Box
                // over the last rows.
                LoadingPaginationItem(
                    modifier = Modifier
                        .background(ThemeColors.colorTransparent)
                        .fillMaxWidth()
                        .height(32.dp)
                        .align(Alignment.BottomCenter)
                )
            }
        }

        // First page
        if (pagingData.loadState.refresh == LoadState.Loading) {
            // Drawn as a sibling after the Box, so it covers the whole list while the first page
            // or a refresh loads, using the same vertical insets.
            LoadingViewFullScreen(
                modifier = Modifier.padding(
                    top = paddingValues.calculateTopPadding(),
                    bottom = paddingValues.calculateBottomPadding()
                )
            )
        }

        // Error handling
        pagingData.apply {
            // Each load state is read into its own value so the effects below can use it as their
            // key.
            val refreshState = loadState.refresh
            val appendState = loadState.append
            // The effect restarts only when the refresh state value changes, so a failure is
            // reported once per change to that state and not on every recomposition.
            LaunchedEffect(refreshState) {
                if (refreshState is LoadState.Error) {
                    // A failure with no message is reported as "Unknown error".
                    albumListScreenViewModel.trackError(refreshState.error.message ?: "Unknown error")
                }
            }
            // Same rule for loading a later page: one trackError call each time appendState
            // changes to a new error value.
            LaunchedEffect(appendState) {
                if (appendState is LoadState.Error) {
                    albumListScreenViewModel.trackError(appendState.error.message ?: "Unknown error")
                }
            }
        }
    }
}

/**
 * Entry point that binds the screen to a profile id, then passes every argument through unchanged.
 */
@Composable
fun AlbumListScreenRoute(
    profileId: String,
    onBackBtnClicked: () -> Unit,
    albumListScreenViewModel: ProfileAlbumsViewModel,
    albumListQuickshareViewModel: AlbumQuickshareViewModel,
    onShowValdaZoDialog: (pictureId: Int) -> Unit,
    onAlbumNameClicked: (albumName: MediaViewerData.AlbumPicturesData) -> Unit,
    onAlbumPictureClicked: (
        albumPicturesData: MediaViewerData.AlbumPicturesData,
        objectSid: String
    ) -> Unit
) {
    // Called on every composition of the route, and always before AlbumListScreen collects
    // pagingData.
    albumListScreenViewModel.setProfileId(profileId)
    AlbumListScreen(
        profileId = profileId,
        onBackBtnClicked = onBackBtnClicked,
        albumListScreenViewModel = albumListScreenViewModel,
        albumListQuickshareViewModel = albumListQuickshareViewModel,
        onShowValdaZoDialog = onShowValdaZoDialog,
        onAlbumNameClicked = onAlbumNameClicked,
        onAlbumPictureClicked = onAlbumPictureClicked
    )
}
