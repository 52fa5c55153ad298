/*
 * Shows a paged, pull-to-refresh list of one profile's albums, mixing regular and quickshare
 * entries, and turns taps into navigation callbacks carrying MediaViewerData.AlbumPicturesData.
 * AlbumListScreenRoute passes the profile id to ProfileAlbumsViewModel and then composes
 * AlbumListScreen, which collects the view model's pagingData. Each row is picked by the entry's
 * runtime type. Every tap first calls a tracking method on ProfileAlbumsViewModel and then the
 * caller's callback. The Paging load states drive the loading overlays and the error tracking.
 */
package com.evberio.android.app.mediaviewer.albumlist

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
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.paging.LoadState
import androidx.paging.compose.collectAsLazyPagingItems
import com.evberio.android.app.R
import com.evberio.android.app.compose.AppColors
import com.evberio.android.app.compose.AppTypography
import com.evberio.android.app.core.ui.components.compose.views.DsToolbar
import com.evberio.android.app.core.ui.components.compose.views.LoadingPaginationItem
import com.evberio.android.app.core.ui.components.compose.views.LoadingViewFullScreen
import com.evberio.android.app.media_viewer.picture_management.data.model.QuickSharingAccessDescriptor
import com.evberio.android.app.media_viewer.data.model.MediaViewerData
import com.evberio.android.app.media_viewer.album_list.components.AlbumListItem
import com.evberio.android.app.media_viewer.album_list.components.QuickshareAlbumListItem
import album.list.screen.AlbumListItem as AlbumListEntry
import album.list.screen.AlbumQuickshareViewModel
import album.list.screen.ProfileAlbumsViewModel

/**
 * The pull-refresh APIs come from the material package and are marked ExperimentalMaterialApi, so
 * this opt-in is needed to use them.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun AlbumListScreen(
    profileId: String,
    onBackBtnClicked: () -> Unit,
    albumListScreenViewModel: ProfileAlbumsViewModel,
    albumListQuickshareViewModel: AlbumQuickshareViewModel,
    onShowValdaZoDialog: (featureId: Int) -> Unit,
    onAlbumNameClicked: (params: MediaViewerData.AlbumPicturesData) -> Unit,
    onAlbumPictureClicked: (params: MediaViewerData.AlbumPicturesData, pictureToken: String) -> Unit,
) {
    // Reading an index from these lazy paging items also tells Paging which positions are visible,
    // which is how later pages get appended while scrolling.
    val lazyPagingItems = albumListScreenViewModel.pagingData.collectAsLazyPagingItems()
    // The context is captured here because the click lambdas run outside composition, where
    // stringResource cannot be called; they use context.getString for the unnamed-album fallback.
    val context = LocalContext.current

    val refreshing = remember { mutableStateOf(false) }
    // Pulling past the threshold calls lazyPagingItems.refresh(), which reloads the paged data
    // from the start; while that runs, the refresh load state shows the full-screen loader below.
    val state = rememberPullRefreshState(refreshing.value, { lazyPagingItems.refresh() })

    // The pullRefresh modifier sits on the Scaffold, so the whole screen area reacts to the pull
    // gesture.
    Scaffold(modifier = Modifier.pullRefresh(state), topBar = {
        DsToolbar(onBackButtonClicked = onBackBtnClicked, title = {
            Text(
                stringResource(id = R.string.media_viewer_choose_album_screen_header),
                style = AppTypography.h4,
                textAlign = TextAlign.Center
            )
        })
    }) { innerPadding ->
        Box(
            Modifier.fillMaxSize().padding(
                top = innerPadding.calculateTopPadding(),
                bottom = innerPadding.calculateBottomPadding()
            )
        ) {
            // The list fills the padded Box; the pull indicator and the append loader are drawn
            // over it in the same Box.
            LazyColumn(
                modifier = Modifier
                    .fillMaxSize()
                    .background(color = AppColors.background)
            ) {
                // One slot is created per paged index. A null entry or an unknown subtype renders
                // nothing but still gets the trailing spacer. For example, three loaded entries
                // produce three rows, each followed by 24dp of space.
                items(lazyPagingItems.itemCount) { index ->
                    when (val data = lazyPagingItems[index]) {
                        is AlbumListEntry.AlbumUiItem -> {
                            // An album with no preview pictures is not drawn at all, so such
                            // albums are hidden from the list.
                            if (data.previewPictures.isNotEmpty()) {
                                // Both tap handlers build the same non-quickshare
                                // AlbumPicturesData. When albumName is null, the localized no-name
                                // placeholder is used as the title. A tap on the album itself is
                                // tracked with trackAlbumAction when the id is "PROFILE" and with
                                // trackRefresh for any other id.
                                AlbumListItem(
                                    data,
                                    onPictureClicked = { albumId: String, pictureToken: String ->
                                        albumListScreenViewModel.trackScreenView()
                                        onAlbumPictureClicked(
                                            MediaViewerData.AlbumPicturesData(
                                                albumId,
                                                profileId,
                                                data.albumName ?: context.getString(R.string.images_album_no_name_placeholder),
                                                isQuickshare = false
                                            ),
                                            pictureToken
                                        )
                                    },
                                    onAlbumClicked = { albumId: String ->
                                        when (albumId) {
                                            "PROFILE" -> albumListScreenViewModel.trackAlbumAction()
                                            else -> albumListScreenViewModel.trackRefresh()
                                        }
                                        onAlbumNameClicked(
                                            MediaViewerData.AlbumPicturesData(
                                                albumId,
                                                profileId,
                                                data.albumName ?: context.getString(R.string.images_album_no_name_placeholder),
                                                isQuickshare = false
                                            )
                                        )
                                    }
                                )
                            }
                        }

                        is AlbumListEntry.QuickshareAlbumUiItem -> {
                            // Quickshare entries use a fixed title and quickshare = true. A null
                            // timeLeftInMillis is passed on as 0.
                            QuickshareAlbumListItem(
                                quickshareAlbumUiItem = data,
                                profileId = profileId,
                                albumListQuickshareViewModel = albumListQuickshareViewModel,
                                onPictureClicked = { albumId: String, pictureToken: String ->
                                    albumListScreenViewModel.trackScreenView()
                                    onAlbumPictureClicked(
                                        MediaViewerData.AlbumPicturesData(
                                            albumId,
                                            profileId,
                                            "Quickshare album",
                                            isQuickshare = true,
                                            data.timeLeftInMillis ?: 0
                                        ),
                                        pictureToken
                                    )
                                },
                                onAlbumClicked = { albumId: String ->
                                    if (data.sharingAccessStatus == QuickSharingAccessDescriptor.ALBUM_SHARING_ACCESS_STATUS.GRANTED) {
                                        // Tracking happens only when sharing access is GRANTED,
                                        // but navigation through onAlbumNameClicked runs for every
                                        // status.
                                        albumListScreenViewModel.trackAlbumTap()
                                    }
                                    onAlbumNameClicked(
                                        MediaViewerData.AlbumPicturesData(
                                            albumId,
                                            profileId,
                                            "Quickshare album",
                                            isQuickshare = true,
                                            data.timeLeftInMillis ?: 0
                                        )
                                    )
                                },
                                onShowValdaZoDialog = onShowValdaZoDialog
                            )
                        }

                        else -> {}
                    }
                    // The spacer is added after every index, including rows that drew nothing.
                    Spacer(modifier = Modifier.padding(top = 24.dp))
                }
            }

            // The indicator is centered at the top of the Box, over the first list rows.
            PullRefreshIndicator(refreshing.value, state, Modifier.align(Alignment.TopCenter))

            // While the next page is being fetched, a 32dp loading bar is pinned to the bottom of
            // the Box over the list, and it goes away once append is no longer Loading.
            if (lazyPagingItems.loadState.append == LoadState.Loading) {
                LoadingPaginationItem(
                    modifier = Modifier
                        .background(color = AppColors.background)
                        .fillMaxWidth()
                        .height(32.dp)
                        .align(Alignment.BottomCenter)
                )
            }
        }

        // This loader is composed after the Box inside the Scaffold content, so it is drawn on top
        // of the list during an initial load or a refresh. It uses the same top and bottom insets
        // as the Box.
        if (lazyPagingItems.loadState.refresh == LoadState.Loading) {
            LoadingViewFullScreen(
                Modifier.padding(
                    top = innerPadding.calculateTopPadding(),
                    bottom = innerPadding.calculateBottomPadding()
                )
            )
        }

        // A failed refresh is reported with the exception message, or "Unknown error" when the
        // message is null. This check runs in composition, so it runs on every recomposition while
        // the state stays Error.
        if (lazyPagingItems.loadState.refresh is LoadState.Error) {
            val loadState = lazyPagingItems.loadState.refresh as LoadState.Error
            albumListScreenViewModel.trackError(loadState.error.message ?: "Unknown error")
        }

        // A failed page append is reported the same way as a failed refresh.
        if (lazyPagingItems.loadState.append is LoadState.Error) {
            val loadState = lazyPagingItems.loadState.append as LoadState.Error
            albumListScreenViewModel.trackError(loadState.error.message ?: "Unknown error")
        }
    }
}

/**
 * Entry point for navigation; it takes the same parameters as AlbumListScreen and forwards them in
 * the same order.
 */
@Composable
fun AlbumListScreenRoute(
    profileId: String,
    onBackBtnClicked: () -> Unit,
    albumListScreenViewModel: ProfileAlbumsViewModel,
    albumListQuickshareViewModel: AlbumQuickshareViewModel,
    onShowValdaZoDialog: (featureId: Int) -> Unit,
    onAlbumNameClicked: (params: MediaViewerData.AlbumPicturesData) -> Unit,
    onAlbumPictureClicked: (params: MediaViewerData.AlbumPicturesData, pictureToken: String) -> Unit,
) {
    // The profile id reaches the view model before AlbumListScreen composes and starts collecting
    // pagingData from it.
    albumListScreenViewModel.setProfileId(profileId)
    AlbumListScreen(
        profileId,
        onBackBtnClicked,
        albumListScreenViewModel,
        albumListQuickshareViewModel,
        onShowValdaZoDialog,
        onAlbumNameClicked,
        onAlbumPictureClicked
    )
}
