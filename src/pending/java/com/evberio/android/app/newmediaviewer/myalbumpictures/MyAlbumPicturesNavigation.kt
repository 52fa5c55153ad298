/*
 * Registers the album pictures destination in a Compose navigation graph. The route's arguments
 * default to the values carried in the screen data. When the destination is shown, their values
 * are read back and given to a view model built by the factory. The screen composable then
 * receives that view model along with the callbacks.
 */
package com.evberio.android.app.newmediaviewer.myalbumpictures

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NamedNavArgument
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.navArgument

import com.evberio.android.app.content.model.AccessPolicy
import com.evberio.android.app.newmediaviewer.NewMediaViewerData

import java.net.URLDecoder
import java.nio.charset.StandardCharsets

import v3.AnalyticsTracker

fun NavGraphBuilder.addMyAlbumPicturesScreen(
    data: NewMediaViewerData.MyAlbumPicturesScreenData,
    tracker: AnalyticsTracker,
    viewModelFactory: ViewModelProvider.Factory,
    onPictureClicked: (String, String, AccessPolicy, String, String) -> Unit,
    onBackBtnClicked: () -> Unit,
) {
    // Argument defaults are taken from data once, when the graph is built.
    composable(
        route = "myAlbumPicturesScreen/{albumIdArg}/{albumNameArg}/{media_viewer_album_access_policy}/{media_viewer_album_access_policy}",
        arguments = buildNavArguments(data.albumId, data.albumName, data.accessPolicy)
    ) {
        val albumId = it.arguments?.getString("albumIdArg")
        // The album name travels URL-encoded inside the route
        val albumName = URLDecoder.decode(it.arguments?.getString("albumNameArg"), StandardCharsets.UTF_8.toString())
        // The value is read as a serializable because its argument is declared with an enum type.
        val albumAccessPolicy = it.arguments?.getSerializable("media_viewer_album_access_policy") as AccessPolicy
        // The view model comes from the supplied factory and is scoped to this back stack entry.
        val viewModel = viewModel<MyAlbumPicturesScreenViewModel>(factory = viewModelFactory)
        viewModel.setArguments(albumId, albumAccessPolicy)

        MyAlbumPicturesScreen(albumName, viewModel, tracker, onPictureClicked, onBackBtnClicked)
    }
}

/**
 * A null access policy falls back to PRIVATE, and only the album id argument accepts null.
 */
private fun buildNavArguments(albumId: String, albumName: String, accessPolicy: AccessPolicy?): List<NamedNavArgument> = listOf(
    navArgument("albumIdArg") { type = NavType.StringType; defaultValue = albumId; nullable = true },
    navArgument("albumNameArg") { type = NavType.StringType; defaultValue = albumName },
    navArgument("media_viewer_album_access_policy") { type = NavType.EnumType(AccessPolicy::class.java); defaultValue = accessPolicy ?: AccessPolicy.PRIVATE; nullable = false }
)
