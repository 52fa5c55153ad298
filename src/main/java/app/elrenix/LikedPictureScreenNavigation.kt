/*
 * Registers the liked-picture destination under the fixed route "likedPictureScreenRoute". When
 * the destination composes, it gets the ElreNixViewModel from the factory, stores the picture from
 * data in it, requests that picture's likes, and renders LikedPictureScreenRoute.
 */
package app.elrenix

import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable
import com.evberio.android.app.core.data.model.PictureDom
import com.evberio.android.app.media_viewer.data.model.MediaViewerData

fun NavGraphBuilder.addLikedPictureScreen(
    data: MediaViewerData.LikedPictureScreenData,
    viewModelFactory: ViewModelProvider.Factory,
    onElreNixClicked: (String) -> Unit,
    onPictureClicked: (PictureDom) -> Unit,
    onBackBtnClicked: () -> Unit
) {
    composable(
        route = "likedPictureScreenRoute",
    ) { _ ->
        val likedPictureScreenViewModel: ElreNixViewModel =
            androidx.lifecycle.viewmodel.compose.viewModel(factory = viewModelFactory)
        // The picture must be set before LikedPictureScreenRoute reads it. Both calls sit in the
        // composable body, so they run again on each recomposition of this destination.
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
