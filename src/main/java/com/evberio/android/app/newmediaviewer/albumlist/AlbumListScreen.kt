/*
 * Renders a paged list of one profile's albums with pull-to-refresh and sends album and picture
 * taps to navigation callbacks. AlbumListScreenRoute first hands the profile id to the list view
 * model and then draws AlbumListScreen, which collects that view model's paging flow as lazy
 * items. Each item is either a regular album or a quickshare album, and the quickshare view model
 * is passed to the quickshare rows. A tap on either kind builds a
 * NewMediaViewerData.AlbumPicturesData and also makes an analytics call on the list view model.
 * The paging load states drive a bottom spinner for appends, a full-screen loader for refreshes,
 * and error reporting through trackError.
 */
package com.evberio.android.app.newmediaviewer.albumlist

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
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.paging.LoadState
import androidx.paging.compose.collectAsLazyPagingItems
import com.evberio.android.app.R
import com.evberio.android.app.compose.AppColors
import album.list.screen.AlbumListItem
import album.list.screen.AlbumQuickshareViewModel as AlbumListQuickshareViewModel
import album.list.screen.ProfileAlbumsViewModel as AlbumListScreenViewModel
import com.evberio.android.app.core.ui.components.compose.views.DsToolbar
import com.evberio.android.app.core.ui.components.compose.views.LoadingPaginationItem
import com.evberio.android.app.core.ui.components.compose.views.LoadingViewFullScreen
import com.evberio.android.app.media_viewer.picture_management.data.model.QuickSharingAccessDescriptor
import com.evberio.android.app.newmediaviewer.NewMediaViewerData
import com.evberio.android.app.media_viewer.album_list.components.AlbumListItem
import com.evberio.android.app.media_viewer.album_list.components.QuickshareAlbumListItem

/**
 * Stateless about navigation: it never navigates itself and only invokes the callbacks it is
 * given. The profileId it receives is copied into every AlbumPicturesData it builds.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun AlbumListScreen(
    profileId: String,
    onBackBtnClicked: () -> Unit,
    albumListScreenViewModel: AlbumListScreenViewModel,
    albumListQuickshareViewModel: AlbumListQuickshareViewModel,
    onShowValdaZoDialog: (Int) -> Unit,
    onAlbumNameClicked: (NewMediaViewerData.AlbumPicturesData) -> Unit,
    onAlbumPictureClicked: (
        NewMediaViewerData.AlbumPicturesData,
        String
    ) -> Unit,
) {
    // Collection is tied to this composition, so every paging load-state change recomposes the
    // screen and re-evaluates the loaders and error effects below.
    val lazyPagingItems = albumListScreenViewModel.pagingData.collectAsLazyPagingItems()
    val context = LocalContext.current
    // Starts as false and is only read here; it feeds both the pull state and the indicator's
    // refreshing flag.
    var isRefreshing by remember { mutableStateOf(false) }
    // A pull gesture calls refresh(), which reloads the paging data from the start and moves
    // loadState.refresh to Loading, so the full-screen loader below appears.
    val pullRefreshState = rememberPullRefreshState(isRefreshing, { lazyPagingItems.refresh() })

    // The pullRefresh modifier sits on the Scaffold, so a pull anywhere on the screen, including
    // the toolbar, can start a refresh.
    Scaffold(
        modifier = Modifier.pullRefresh(state = pullRefreshState),
        topBar = {
            DsToolbar(
                onBackButtonClicked = onBackBtnClicked,
                title = { Text(text = stringResource(id = R.string.album_list_title)) }
            )
        }
    ) { innerPadding ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(
                    top = innerPadding.calculateTopPadding(),
                    bottom = innerPadding.calculateBottomPadding(),
                )
        ) {
            LazyColumn(
                modifier = Modifier
                    .fillMaxSize()
                    .background(AppColors.background)
            ) {
                // Reading lazyPagingItems[index] tells Paging which position is being shown, and
                // that is what lets it load further pages near the end. A null entry, such as a
                // not-yet-loaded placeholder, falls through to the empty else branch.
                items(lazyPagingItems.itemCount) { index ->
                    when (val entry = lazyPagingItems[index]) {
                        is AlbumListItem.AlbumUiItem -> {
                            // A regular album with no preview pictures draws nothing, but the
                            // Spacer after the when block still adds its gap for that index.
                            if (entry.previewPictures.isNotEmpty()) {
                                // The album name falls back to a string resource when albumName is
                                // null, so AlbumPicturesData always gets a non-null name.
                                AlbumListItem(
                                    albumUiItem = entry,
                                    onPictureClicked = { albumId, token ->
                                        albumListScreenViewModel.trackScreenView()
                                        val albumName = entry.albumName ?: context.getString(R.string.new_media_viewer_profile_album_name)
                                        onAlbumPictureClicked(
                                            NewMediaViewerData.AlbumPicturesData(
                                                albumId = albumId,
                                                profileId = profileId,
                                                albumName = albumName,
                                                isQuickshare = false,
                                            ),
                                            token
                                        )
                                    },
                                    onAlbumClicked = { albumId ->
                                        if (albumId == "PROFILE") {
                                            // The literal id "PROFILE" picks trackAlbumAction, and
                                            // any other album id picks trackRefresh. The
                                            // navigation callback that follows runs in both cases.
                                            albumListScreenViewModel.trackAlbumAction()
                                        } else {
                                            // Example: an album id of "123" takes this branch,
                                            // then opens the album with isQuickshare set to false.
                                            albumListScreenViewModel.trackRefresh()
                                        }
                                        val albumName = entry.albumName ?: context.getString(R.string.new_media_viewer_profile_album_name)
                                        onAlbumNameClicked(
                                            NewMediaViewerData.AlbumPicturesData(
                                                albumId = albumId,
                                                profileId = profileId,
                                                albumName = albumName,
                                                isQuickshare = false,
                                            )
                                        )
                                    },
                                )
                            }
                        }
                        is AlbumListItem.QuickshareAlbumUiItem -> {
                            // Quickshare rows are always drawn, with a fixed album name and
                            // isQuickshare set to true. A null timeLeftInMillis becomes an
                            // expiryTimeMillis of 0.
                            QuickshareAlbumListItem(
                                quickshareAlbumUiItem = entry,
                                profileId = profileId,
                                albumListQuickshareViewModel = albumListQuickshareViewModel,
                                onPictureClicked = { albumId, token ->
                                    albumListScreenViewModel.trackScreenView()
                                    onAlbumPictureClicked(
                                        NewMediaViewerData.AlbumPicturesData(
                                            albumId = albumId,
                                            profileId = profileId,
                                            albumName = "Quickshare album",
                                            isQuickshare = true,
                                            expiryTimeMillis = entry.timeLeftInMillis ?: 0,
                                        ),
                                        token
                                    )
                                },
                                onAlbumClicked = { albumId ->
                                    if (entry.sharingAccessStatus == QuickSharingAccessDescriptor.ALBUM_SHARING_ACCESS_STATUS.GRANTED) {
                                        // Only the GRANTED access status is tracked here. For any
                                        // other status the tap still reaches onAlbumNameClicked
                                        // without an analytics call.
                                        albumListScreenViewModel.trackAlbumTap()
                                    }
                                    onAlbumNameClicked(
                                        NewMediaViewerData.AlbumPicturesData(
                                            albumId = albumId,
                                            profileId = profileId,
                                            albumName = "Quickshare album",
                                            isQuickshare = true,
                                            expiryTimeMillis = entry.timeLeftInMillis ?: 0,
                                        )
                                    )
                                },
                                onShowValdaZoDialog = onShowValdaZoDialog,
                            )
                        }
                        else -> {}
                    }
                    // This is added after every index, whatever the entry is, so it gives a 24.dp
                    // vertical gap below each row, including skipped and null ones.
                    Spacer(modifier = Modifier.padding(top = 24.dp))
                }
            }
            // This is drawn inside the Box after the list, so it layers on top of the list at the
            // top centre.
            PullRefreshIndicator(
                refreshing = isRefreshing,
                state = pullRefreshState,
                modifier = Modifier
                    .align(Alignment.TopCenter),
            )

            // Shown only while the next page is loading. It is a 32.dp bar pinned to the bottom of
            // the Box, over the last rows, and is not a list item.
            if (lazyPagingItems.loadState.append == LoadState.Loading) {
                LoadingPaginationItem(
                    Modifier
                        .background(AppColors.background)
                        .fillMaxWidth()
                        .height(32.dp)
                        .align(Alignment.BottomCenter)
                )
            }
        }

        // This is placed after the Box in the Scaffold content, so it is drawn above the list
        // during any refresh, including the first load. The padding keeps the toolbar area
        // uncovered.
        if (lazyPagingItems.loadState.refresh == LoadState.Loading) {
            LoadingViewFullScreen(
                modifier = Modifier.padding(
                    top = innerPadding.calculateTopPadding(),
                    bottom = innerPadding.calculateBottomPadding(),
                )
            )
        }

        // Each error state is reported once, when it first appears. If the throwable has no
        // message, "Unknown error" is reported.
        val refreshState = lazyPagingItems.loadState.refresh
        // Each state is captured in its own value so that each LaunchedEffect is keyed on exactly
        // one load state.
        val appendState = lazyPagingItems.loadState.append
        // The effect restarts only when the refresh state changes. For example, Loading to Error
        // logs once, and a later change to NotLoading restarts the effect but logs nothing.
        LaunchedEffect(refreshState) {
            if (refreshState is LoadState.Error) {
                // trackError receives only the throwable's message text, not the throwable itself.
                albumListScreenViewModel.trackError(refreshState.error.message ?: "Unknown error")
            }
        }
        // Append errors are checked separately from refresh errors, so both can be reported.
        LaunchedEffect(appendState) {
            // An append failure changes only loadState.append, so it needs its own key to be
            // noticed.
            if (appendState is LoadState.Error) {
                albumListScreenViewModel.trackError(appendState.error.message ?: "Unknown error")
            }
        }
    }
}

/**
 * This is the entry point that binds the profile to the view model before drawing the screen. All
 * other parameters are passed through unchanged.
 */
@Composable
internal fun AlbumListScreenRoute(
    profileId: String,
    onBackBtnClicked: () -> Unit,
    albumListScreenViewModel: AlbumListScreenViewModel,
    albumListQuickshareViewModel: AlbumListQuickshareViewModel,
    onShowValdaZoDialog: (Int) -> Unit,
    onAlbumNameClicked: (NewMediaViewerData.AlbumPicturesData) -> Unit,
    onAlbumPictureClicked: (
        NewMediaViewerData.AlbumPicturesData,
        String
    ) -> Unit,
) {
    // This runs directly in composition, not in an effect, so it repeats on every recomposition of
    // the route. It always runs before AlbumListScreen reads pagingData.
    albumListScreenViewModel.setProfileId(profileId)
    AlbumListScreen(
        profileId = profileId,
        onBackBtnClicked = onBackBtnClicked,
        albumListScreenViewModel = albumListScreenViewModel,
        albumListQuickshareViewModel = albumListQuickshareViewModel,
        onShowValdaZoDialog = onShowValdaZoDialog,
        onAlbumNameClicked = onAlbumNameClicked,
        onAlbumPictureClicked = onAlbumPictureClicked,
    )
}
