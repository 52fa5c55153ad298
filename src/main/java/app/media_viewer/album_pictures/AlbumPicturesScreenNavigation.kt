/*
 * Registers the album pictures destination in a Compose navigation graph and provides the matching
 * way to navigate to it. Callers use albumPicturesNavigator, which turns a
 * MediaViewerData.AlbumPicturesData into a route string with the album name URL-encoded.
 * albumPicturesScreen then reads the same five path segments back out of the back stack entry and
 * passes them, with the two view models and the callbacks, to AlbumPicturesScreenRoute. The route
 * template and the string built by navigateToAlbumPicturesRoute must keep the same segment order
 * and argument names.
 */
package app.media_viewer.album_pictures

import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavOptions
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import album.list.screen.AlbumQuickshareViewModel
import com.evberio.android.app.media_viewer.data.model.MediaViewerData
import java.net.URLEncoder
import java.nio.charset.StandardCharsets

fun NavGraphBuilder.albumPicturesScreen(
    data: MediaViewerData.AlbumPicturesData?,
    quickshareViewModel: AlbumQuickshareViewModel,
    albumPicturesScreenViewModel: AlbumPicturesViewModel,
    onBackBtnClicked: () -> Unit,
    onAlbumPictureClicked: (MediaViewerData.AlbumPicturesData, String) -> Unit,

    ) {
    composable(

        route = "albumPicturesScreenRoute/{profileIdArg}/{albumIdArg}/{albumNameArg}/{isQuickshareArg}/{newMediaViewerQuickshareExpiryTimeMillis}",
        arguments = listOf(
            navArgument("profileIdArg") {
                type = NavType.StringType
                nullable = false
                // Each default is read from data once, when the graph is built, so later changes
                // to data do not update it.
                defaultValue = data?.profileId
            },
            navArgument("albumIdArg") {
                type = NavType.StringType
                nullable = false
                defaultValue = data?.albumId
            },
            navArgument("albumNameArg") {
                type = NavType.StringType
                nullable = false
                defaultValue = data?.albumName
            },
            navArgument("isQuickshareArg") {
                type = NavType.BoolType
                nullable = false
                defaultValue = data?.isQuickshare
            },
            navArgument("newMediaViewerQuickshareExpiryTimeMillis") {
                type = NavType.LongType
                nullable = false
                defaultValue = data?.expiryTimeMillis
            })
    ) {
        // The !! calls throw if the bundle or a key is missing, so every navigation must supply
        // these segments.
        val albumId = it.arguments?.getString("albumIdArg")!!
            // URLEncoder encodes spaces as '+'
            val albumName =
                it.arguments?.getString("albumNameArg")!!.replace('+', ' ')
            val profileId = it.arguments?.getString("profileIdArg")!!
            val quickshare = it.arguments?.getBoolean("isQuickshareArg")!!
            // Unlike the arguments above, this one falls back to 0L when the arguments bundle is
            // null instead of throwing.
            val expiryTimeMillis = it.arguments?.getLong("newMediaViewerQuickshareExpiryTimeMillis") ?: 0L

        AlbumPicturesScreenRoute(
            albumId,
            albumName,
            profileId,
            quickshare,
            expiryTimeMillis,
            quickshareViewModel,
            albumPicturesScreenViewModel,
            onBackBtnClicked,
            onAlbumPictureClicked
        )
    }
}


/**
 * The returned lambda captures navController, so callers can navigate without holding the
 * controller themselves.
 */
fun albumPicturesNavigator(navController: NavController): (MediaViewerData.AlbumPicturesData) -> Unit {
    return { data ->
        navController.navigateToAlbumPictures(
            data
        )
    }
}

private fun NavController.navigateToAlbumPicturesRoute(
    profileId: String,
    albumId: String,
    albumName: String,
    isQuickshare: Boolean,
    expiryTime: Long?,
    navOptions: NavOptions? = null
) {
    // The album name is URL-encoded so a slash or space in it cannot break the path; for example,
    // "My Trip" becomes "My+Trip", and the destination turns it back into "My Trip".
    navigate(
        "albumPicturesScreenRoute/$profileId/$albumId/${
            URLEncoder.encode(
                albumName,
                StandardCharsets.UTF_8.toString()
            )
        }/$isQuickshare/$expiryTime",
        navOptions
    )
}

private fun NavController.navigateToAlbumPictures(
    albumPicturesScreenData: MediaViewerData.AlbumPicturesData,
) {
    // navOptions is left at its default of null, so no extra options are applied to this
    // navigation.
    this.navigateToAlbumPicturesRoute(
        profileId = albumPicturesScreenData.profileId,
        albumId = albumPicturesScreenData.albumId,
        albumName = albumPicturesScreenData.albumName,
        isQuickshare = albumPicturesScreenData.isQuickshare,
        expiryTime = albumPicturesScreenData.expiryTimeMillis,
    )
}
