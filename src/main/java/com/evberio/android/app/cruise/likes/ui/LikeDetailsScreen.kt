/*
 * Shows the liked pictures for a profile in a three-column grid, paged from LikeDetailsViewModel.
 * Leaving through the system back button or the app bar's back button marks the likes as seen and
 * then runs onBackBtnClick. A failed refresh load shows an error message. Tapping a picture
 * records an analytics event and opens it in MediaViewerActivity.
 */
package com.evberio.android.app.cruise.likes.ui

import android.content.Context

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.paging.LoadState
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.collectAsLazyPagingItems

import com.evberio.android.app.R
import com.evberio.android.app.core.ui.components.compose.views.ScreenWithAppBar
import com.evberio.android.app.core.utils.UiMessageHelper
import com.evberio.android.app.media_viewer.ui.MediaViewerActivity

import app.likes.components.PictureGridItem

import likes.LikeDetailsUiModel

import app.radar.compose.ThemeColors

@Composable
fun LikeDetailsScreen(viewModel: LikeDetailsViewModel, onBackBtnClick: () -> Unit) {
    val context: Context = LocalContext.current

    // Collecting the view model's paging flow here makes the grid recompose as each page loads.
    val likeDetailsState: LazyPagingItems<LikeDetailsUiModel> = viewModel.pagingState.collectAsLazyPagingItems()
    // The tracking source fills a placeholder in the title and is also passed to the media viewer
    // intent.
    val title = stringResource(id = R.string.likemyprofile_tab_title, viewModel.trackingSource)

    // Both back paths share this one lambda, so the likes are marked seen however the user leaves.
    val onBackWithMarkSeen = {
        viewModel.markLikesSeen()
        onBackBtnClick()
    }

    BackHandler(onBack = onBackWithMarkSeen)

    // Keyed on loadState, so this runs again on each load state change. Only a refresh error shows
    // the message; errors while appending further pages do not.
    LaunchedEffect(likeDetailsState.loadState) {
        if (likeDetailsState.loadState.refresh is LoadState.Error) {
            val message = context.getString(R.string.likes_loading_error)
            UiMessageHelper.showMessage(context, message)
        }
    }

    ScreenWithAppBar(
        title = title,
        onBackClicked = onBackWithMarkSeen,
        content = {
            LazyVerticalGrid(
                columns = GridCells.Fixed(3),
                modifier = Modifier
                    .fillMaxSize()
                    .background(ThemeColors.colorTransparent)
            ) {
                items(likeDetailsState.itemCount) {
                    // Reading an item by index is what asks the pager to load more pages as the
                    // user scrolls. A null item, such as a placeholder not yet loaded, leaves its
                    // cell empty.
                    likeDetailsState[it]?.let { item ->
                        PictureGridItem(item) { pictureDetails ->
                            viewModel.trackPictureOpened()
                            context.startActivity(MediaViewerActivity.createLikedPictureIntent(context, pictureDetails, viewModel.trackingSource))
                        }
                    }
                }
            }
        }
    )
}
