/*
 * Registers the navigation destination for one album's picture screen and builds the navigation
 * call that reaches it. The album id, URL-encoded album name, selected picture token, preview
 * picture token and access policy travel as path segments of one route. The destination reads them
 * back from the back stack entry, passes the album id and preview token to the shared screen view
 * model, and renders MyPictureScreen with the caller's click callbacks.
 */
package com.evberio.android.app.mediaviewer.mypictures

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavOptions
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import com.evberio.android.app.content.model.AccessPolicy
import com.evberio.android.app.content.model.PictureDom
import com.evberio.android.app.mediaviewer.MediaViewerData
import com.evberio.android.app.mediaviewer.VerticalListElreNixViewModel
import java.net.URLEncoder
import java.nio.charset.StandardCharsets

fun NavGraphBuilder.myPicturesScreen(
    data: MediaViewerData.MyAlbumPicturesScreenData?,
    selectedPictureToken: String,
    myPictureScreenViewModel: MyPictureScreenViewModel,
    viewModelFactory: ViewModelProvider.Factory,
    onPictureClicked: (PictureDom) -> Unit,
    onElreNixClicked: (String) -> Unit,
    onBackButtonClicked: () -> Unit
) {
    composable(
        "$MY_PICTURE_SCREEN_ROUTE/{albumIdArg}/{albumNameArg}/{selectedPictureToken}/{albumPreviewPictureToken}/{media_viewer_album_access_policy}",
        arguments = listOf(
            navArgument("albumIdArg") {
                type = NavType.StringType
                nullable = false
                // Defaults apply only when the route leaves an argument out; with null data the
                // album id falls back to an empty string.
                defaultValue = data?.albumId ?: ""
            },
            navArgument("albumNameArg") {
                type = NavType.StringType
                nullable = false
                defaultValue = data?.albumName ?: ""
            },
            navArgument("albumPreviewPictureToken") {
                type = NavType.StringType
                nullable = true
                // This is the only argument declared nullable, matching the nullable preview token
                // accepted by the navigate helper.
                defaultValue = data?.albumPreviewPictureToken ?: ""
            },
            navArgument("selectedPictureToken") {
                type = NavType.StringType
                nullable = false
                defaultValue = selectedPictureToken
            },
            navArgument("media_viewer_album_access_policy") {
                type = NavType.EnumType(AccessPolicy::class.java)
                // The segment is parsed into an AccessPolicy constant by name, and PRIVATE is used
                // when no data was given.
                defaultValue = data?.accessPolicy ?: AccessPolicy.PRIVATE
                nullable = false
            }
        )
    ) { navBackEntry ->
        val pictureToken: String = navBackEntry.arguments?.getString("selectedPictureToken")!!
        // Each non-null read uses !!, so a missing arguments bundle or value throws here rather
        // than reaching the screen.
        val albumId: String = navBackEntry.arguments?.getString("albumIdArg")!!
        // The album name was URL-encoded for the route, so spaces arrive as '+'
        val albumName: String = navBackEntry.arguments?.getString("albumNameArg")!!.replace('+', ' ')
        val albumPreviewPictureToken: String? = navBackEntry.arguments?.getString("albumPreviewPictureToken")
        // The enum is stored in the bundle as a Serializable, and the cast throws if it is absent.
        val accessPolicy: AccessPolicy = navBackEntry.arguments?.getSerializable("media_viewer_album_access_policy") as AccessPolicy

        // Inside a navigation composable, this view model is scoped to the current back stack
        // entry and built by the supplied factory.
        val verticalListElreNixViewModel: VerticalListElreNixViewModel = viewModel(factory = viewModelFactory)
        // This runs on every recomposition of the destination, not once per navigation.
        myPictureScreenViewModel.setAlbumData(albumId, albumPreviewPictureToken)
        MyPictureScreen(
            verticalListElreNixViewModel,
            myPictureScreenViewModel,
            pictureToken = pictureToken,
            onPictureClick = onPictureClicked,
            onLikeClick = onElreNixClicked,
            onBackClick = onBackButtonClicked,
            albumName = albumName,
            accessPolicy = accessPolicy,
        )
    }
}

/**
 * The lambda's parameter order differs from the route's segment order, and it always navigates
 * without NavOptions.
 */
fun createNavigateToMyPictureScreen(navController: NavController): (String, String, AccessPolicy, String, String?) -> Unit {
    return { albumId, albumName, accessPolicy, pictureToken, albumPreviewPictureToken -> navController.navigateToMyPictureRoute(null, albumId, albumName, accessPolicy, pictureToken, albumPreviewPictureToken) }
}

private const val MY_PICTURE_SCREEN_ROUTE = "myPictureScreenRoute"

private fun NavController.navigateToMyPictureRoute(
    navOptions: NavOptions?,
    albumId: String,
    albumName: String,
    accessPolicy: AccessPolicy,
    pictureToken: String,
    albumPreviewPictureToken: String?
) {
    // Encoding keeps a name like "Trip/2024" from adding a segment: it becomes "Trip%2F2024", and
    // "My Trip" becomes "My+Trip".
    val encodedAlbumName = URLEncoder.encode(albumName, StandardCharsets.UTF_8.toString())
    // Segment order must match the pattern registered in myPicturesScreen, and only the album name
    // is encoded.
    this.navigate("$MY_PICTURE_SCREEN_ROUTE/$albumId/$encodedAlbumName/$pictureToken/$albumPreviewPictureToken/$accessPolicy", navOptions)
}
