/*
 * Registers the liked-picture destination on a navigation graph. It builds the view model from the
 * given factory, hands it the picture, and renders the screen with the shared viewer view model
 * and callbacks.
 */
package com.evberio.android.app.picturemanagement.mediaviewer.mypictures.likedpicture

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable
import com.evberio.android.app.picturemanagement.mediaviewer.MediaViewerData
import com.evberio.android.app.picturemanagement.mediaviewer.MediaViewerViewModel

fun NavGraphBuilder.likedPictureScreen(
    mediaViewerData: MediaViewerData,
    viewModelFactory: ViewModelProvider.Factory,
    sharedViewModel: MediaViewerViewModel,
    onElreNixClicked: (String) -> Unit,
    onBackBtnClicked: () -> Unit
) {
    composable("likedPictureScreenRoute") {
        val viewModel = viewModel<LikedPictureScreenViewModel>(factory = viewModelFactory)
        // Runs on every recomposition of the destination and re-sets the picture that was captured
        // when the graph was built.
        viewModel.setPicture(mediaViewerData.picture)
        LikedPictureScreenRoute(viewModel, sharedViewModel, onElreNixClicked, onBackBtnClicked)
    }
}
