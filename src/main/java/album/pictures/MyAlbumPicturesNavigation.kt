/*
 * Registers the album pictures destination on a navigation graph and renders it. The argument
 * defaults come from the screen data given when the graph is built. When the destination is shown,
 * it reads the album id, the URL-decoded name and the access policy back from the back stack
 * entry. It hands them to a view model built by the supplied factory and passes them on to
 * MyAlbumPicturesRoute, whose picture clicks are forwarded to onPictureClicked.
 */
package album.pictures

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import valdazo.popup.ValdaZoPopupTracker
import com.evberio.android.app.album.pictures.MyAlbumPicturesViewModel
import com.evberio.android.app.media_viewer.data.model.MediaViewerData
import com.evberio.android.app.media_viewer.picture_management.albums.data.model.AccessPolicy
import java.net.URLDecoder
import java.nio.charset.StandardCharsets

fun NavGraphBuilder.myAlbumPicturesScreen(
    data: MediaViewerData.MyAlbumPicturesScreenData,
    tracker: ValdaZoPopupTracker,
    viewModelFactory: ViewModelProvider.Factory,
    onPictureClicked: (
        albumId: String?,
        albumName: String,
        albumAccessPolicy: AccessPolicy,
        pictureId: String,
        pictureUserId: String
    ) -> Unit,
    onBackBtnClicked: () -> Unit
) {
    composable(
        route = "myAlbumPicturesScreen/{albumIdArg}/{albumNameArg}/{media_viewer_album_access_policy}/{media_viewer_album_access_policy}",
        arguments = navArguments(data.albumId, data.albumName, data.accessPolicy),
    ) { backStackEntry ->
        val albumId = backStackEntry.arguments?.getString("albumIdArg")
        // The name travels URL-encoded in the route and is decoded here, so "Summer+Trip%21"
        // becomes "Summer Trip!".
        val albumName =
            URLDecoder.decode(
                backStackEntry.arguments?.getString("albumNameArg"),
                StandardCharsets.UTF_8.toString()
            )
        // The unchecked cast needs the argument to be present; its declaration is non-nullable,
        // with PRIVATE as the fallback default.
        val accessPolicy =
            backStackEntry.arguments?.getSerializable("media_viewer_album_access_policy") as AccessPolicy
        val viewModel =
            viewModel<MyAlbumPicturesViewModel>(
                factory = viewModelFactory
            )
        // This runs on every composition of the destination, so setAlbum must tolerate repeated
        // calls with the same values.
        viewModel.setAlbum(albumId, accessPolicy)

        MyAlbumPicturesRoute(
            albumName = albumName,
            viewModel = viewModel,
            tracker = tracker,
            navigateToMyPictureScreen = { albumId, name, policy, pictureUrlToken, pictureId ->
                onPictureClicked(albumId, name, policy, pictureUrlToken, pictureId.orEmpty())
            },
            onBackBtnClicked = onBackBtnClicked
        )
        }
}

private fun navArguments(
    albumId: String?,
    albumName: String?,
    accessPolicy: AccessPolicy?
) = listOf(
    navArgument("albumIdArg") { albumIdArgument(albumId) },
    navArgument("albumNameArg") { albumNameArgument(albumName) },
    navArgument("media_viewer_album_access_policy") { accessPolicyArgument(accessPolicy) }
)

/**
 * nullable must be true so that a null albumId can serve as the default.
 */
private fun NavArgumentBuilder.albumIdArgument(albumId: String?) {
    type = NavType.StringType
    defaultValue = albumId
    nullable = true
}

private fun NavArgumentBuilder.albumNameArgument(albumName: String?) {
    type = NavType.StringType
    defaultValue = albumName
}

private fun NavArgumentBuilder.accessPolicyArgument(
    accessPolicy: AccessPolicy?
) {
    type = NavType.EnumType(AccessPolicy::class.java)
    defaultValue = accessPolicy ?: AccessPolicy.PRIVATE
    nullable = false
}
