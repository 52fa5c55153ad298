/*
 * Registers a navigation destination whose route carries a profile id, album id, album name,
 * quickshare flag and selected picture token as path segments, and supplies the helper that builds
 * a matching route string. A caller obtains a lambda from the public navigateToTheirPictureScreen,
 * which URL-encodes the album name and navigates. The destination then reads the five arguments
 * back and undoes the space encoding. It asks the shared AlbumPicturesScreenViewModel to load that
 * album and renders TheirPictureScreenRoute. The route template and the string built at the end of
 * the file must keep the same segment order.
 */
package com.evberio.android.app.mediaviewer.theirpictures

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavOptions
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import com.evberio.android.app.content.model.PictureDom
import com.evberio.android.app.mediaviewer.MediaViewerData
import com.evberio.android.app.mediaviewer.VerticalListElreNixViewModel
import com.evberio.android.app.mediaviewer.albumlist.AlbumListQuickshareViewModel
import com.evberio.android.app.mediaviewer.albumpictures.AlbumPicturesScreenViewModel
import com.evberio.android.app.mediaviewer.reportPicture.ReportPictureViewModel
import java.net.URLEncoder
import java.nio.charset.StandardCharsets

/**
 * adds the [TheirPictureScreenRoute] to NavGraph
 * */
fun NavGraphBuilder.theirPicturesScreen(
    data: MediaViewerData.AlbumPicturesData? = null,
    selectedPictureToken: String = "",
    viewModelFactory: ViewModelProvider.Factory,
    albumPicturesScreenViewModel: AlbumPicturesScreenViewModel,
    quickshareViewModel: AlbumListQuickshareViewModel? = null,
    onPictureClicked: (PictureDom) -> Unit,
    onElreNixClicked: (String) -> Unit,
    onBackButtonClicked: () -> Unit,
) {
    // Each {placeholder} here must match a navArgument name below and the segment position used by
    // the private navigateToTheirPictureScreen.
    composable(
        route = "theirPictureScreenRoute/{profileIdArg}/{albumIdArg}/{albumNameArg}/{isQuickshareArg}/{selectedPictureToken}",
        arguments = listOf(
            navArgument("profileIdArg") {
                type = NavType.StringType
                nullable = false
                // Defaults come from the data passed when the graph is built; with no data, each
                // string default is empty.
                defaultValue = data?.profileId ?: ""
            },
            navArgument("albumIdArg") {
                type = NavType.StringType
                nullable = false
                defaultValue = data?.albumId ?: ""
            },
            navArgument("albumNameArg") {
                type = NavType.StringType
                nullable = false
                defaultValue = data?.albumName ?: ""
            },
            navArgument("isQuickshareArg") {
                type = NavType.BoolType
                nullable = false
                // With data absent the flag defaults to false.
                defaultValue = data?.isQuickshare ?: false
            },
            navArgument("selectedPictureToken") {
                type = NavType.StringType
                nullable = false
                // This default is the selectedPictureToken given to the builder, an empty string
                // unless the caller supplies one.
                defaultValue = selectedPictureToken
            }
        )
    ) {
        // The !! throws if the entry has no arguments bundle; every argument is declared
        // non-nullable with a default.
        val zoomedPictureToken =
            it.arguments?.getString("selectedPictureToken")!!
        val profileId = it.arguments?.getString("profileIdArg")!!
        val albumId = it.arguments?.getString("albumIdArg")!!
        // The view model comes from the factory passed into the builder, scoped to the current
        // composition's view model store owner.
        val likesViewModel = viewModel<VerticalListElreNixViewModel>(factory = viewModelFactory)
        val isQuickshare = it.arguments?.getBoolean("isQuickshareArg")!!
        // the album name was URL-encoded for the route, so spaces arrive as '+'
        val albumName = it.arguments?.getString("albumNameArg")!!.replace('+', ' ')
        val profileReportViewModel = viewModel<ReportPictureViewModel>(factory = viewModelFactory)

        // This call sits directly in the composable body, so it runs again on every recomposition
        // of this destination.
        albumPicturesScreenViewModel.loadAlbumPictures(profileId = profileId, albumId = albumId)
        TheirPictureScreenRoute(
            picturesLikesViewModel = likesViewModel,
            viewModel = albumPicturesScreenViewModel,
            quickshareViewModel = quickshareViewModel,
            reportPictureViewModel = profileReportViewModel,
            zoomedPictureToken = zoomedPictureToken,
            isQuickshare = isQuickshare,
            onPictureClicked = onPictureClicked,
            onElreNixClicked = onElreNixClicked,
            onBackButtonClicked = onBackButtonClicked,
            albumName = albumName
        )
    }
}

/**
 * Returns a lambda that captures the controller, so callers only supply album data and a picture
 * token; navOptions is null.
 */
fun navigateToTheirPictureScreen(navController: NavController): (MediaViewerData.AlbumPicturesData, String) -> Unit =
    { data, selectedPicToken ->
        navigateToTheirPictureScreen(
            controller = navController,
            navOptions = null,
            profileId = data.profileId,
            albumId = data.albumId,
            albumName = data.albumName,
            isQuickshare = data.isQuickshare,
            selectedPictureToken = selectedPicToken
        )
    }

private fun navigateToTheirPictureScreen(
    controller: NavController,
    navOptions: NavOptions?,
    profileId: String,
    albumId: String,
    albumName: String,
    isQuickshare: Boolean,
    selectedPictureToken: String
) {
    // URLEncoder turns spaces into '+', e.g. "Beach Trip" becomes "Beach+Trip", and the
    // destination maps '+' back to a space.
    val encodedAlbumName = URLEncoder.encode(albumName, StandardCharsets.UTF_8.toString())
    // The Boolean interpolates as "true" or "false", which the BoolType argument parses.
    controller.navigate(
        "theirPictureScreenRoute/$profileId/$albumId/$encodedAlbumName/$isQuickshare/$selectedPictureToken",
        navOptions
    )
}
