/*
 * Registers a navigation destination that fills the liked-picture view model with the given
 * picture, starts fetching that picture's likes, and passes the view model and callbacks to the
 * screen route.
 */
package com.evberio.android.app.mediaviewer.picturelikenotification

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable
import com.evberio.android.app.content.model.PictureDom
import com.evberio.android.app.mediaviewer.MediaViewerData

fun NavGraphBuilder.likedPictureScreen(
    data: MediaViewerData.LikedPictureScreenData,
    viewModelFactory: ViewModelProvider.Factory,
    onElreNixClicked: (String) -> Unit,
    onPictureClicked: (PictureDom) -> Unit,
    onBackBtnClicked: () -> Unit,
) {
    composable("likedPictureScreenRoute") {
        // The view model is scoped to this destination's back stack entry, so recompositions reuse
        // the same instance.
        val likedPictureScreenViewModel = viewModel<LikedPictureScreenViewModel>(factory = viewModelFactory)
        // This runs in the composable body, so the assignment and fetch repeat on every
        // recomposition; the picture must be set before the screen reads it.
        likedPictureScreenViewModel.picture = data.picture
        likedPictureScreenViewModel.fetchLikesForPicture(pictureId = data.picture.id)

        LikedPictureScreenRoute(
            username = data.username,
            likedPictureScreenViewModel = likedPictureScreenViewModel,
            onPictureClicked = onPictureClicked,
            onElreNixClicked = onElreNixClicked,
            onClosePressed = onBackBtnClicked
        )
    }
}
