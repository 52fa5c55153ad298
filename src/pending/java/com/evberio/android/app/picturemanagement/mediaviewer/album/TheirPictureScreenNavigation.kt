/*
 * Opens a picture screen for one album and registers that screen in a navigation graph.
 * navigateToTheirPictureScreen builds a path of album id, URL-encoded album name, picture token
 * and owner id. addTheirPictureScreen declares the matching route, reads the segments back,
 * decodes the name, passes the owner id to the screen's view model and renders
 * TheirPictureScreenRoute.
 */
package com.evberio.android.app.picturemanagement.mediaviewer.album

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavOptions
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.navArgument

import com.evberio.android.app.picturemanagement.mediaviewer.MediaViewerActivity
import com.evberio.android.app.picturemanagement.mediaviewer.MediaViewerData
import com.evberio.android.app.picturemanagement.mediaviewer.MediaViewerViewModel

import java.net.URLDecoder
import java.net.URLEncoder
import java.nio.charset.StandardCharsets

/**
 * The four path segments must stay in the same order as the placeholders in the route pattern in
 * addTheirPictureScreen.
 */
fun NavController.navigateToTheirPictureScreen(
    navOptions: NavOptions?,
    albumId: String,
    selectedPictureUrlToken: String,
    albumName: String,
    ownerId: String,
) {
    MediaViewerActivity.prepare(this)

    // Only the name is encoded. A blank name becomes one space so its segment is never empty, and
    // URLEncoder writes spaces as '+'. For example, "My Trip" becomes "My+Trip", which the
    // URLDecoder in the destination turns back.
    navigate(
        "theirPictureScreen/$albumId/${
            URLEncoder.encode(
                albumName.ifBlank { " " },
                StandardCharsets.UTF_8.toString()
            )
        }/$selectedPictureUrlToken/$ownerId",
        navOptions
    )
}

/**
 * Its parameter order differs from the route order, so callers must pass values in this order;
 * each value becomes the default of its argument.
 */
private fun createNavArguments(
    albumId: String,
    albumName: String,
    ownerId: String,
    selectedPictureUrlToken: String,
) = listOf(
    navArgument("media_viewer_album_id") {
        type = NavType.StringType
        defaultValue = albumId
        nullable = true
    },
    navArgument("media_viewer_selected_picture_url_token") {
        type = NavType.StringType
        defaultValue = selectedPictureUrlToken
        nullable = true
    },
    navArgument("media_viewer_album_owner_id") {
        type = NavType.StringType
        defaultValue = ownerId
        nullable = true
    },
    navArgument("media_viewer_album_name") {
        type = NavType.StringType
        defaultValue = albumName
        nullable = true
    },
)

fun NavGraphBuilder.addTheirPictureScreen(
    mediaViewerData: MediaViewerData,
    viewModelFactory: ViewModelProvider.Factory,
    sharedViewModel: MediaViewerViewModel,
    onViewAlbumCLicked: (String, String, String, String) -> Unit,
    onElreNixClicked: (String) -> Unit,
    onBackBtnClicked: () -> Unit,
) {
    // The placeholder names must match those in createNavArguments.
    composable(
        route = "theirPictureScreen/{media_viewer_album_id}/{media_viewer_album_name}/{media_viewer_selected_picture_url_token}/{media_viewer_album_owner_id}",
        arguments = createNavArguments(
            mediaViewerData.albiumId,
            mediaViewerData.albumName,
            mediaViewerData.albumOwnerId,
            mediaViewerData.selectedPictureUrlToken
        ),
    ) {
        val albumId = it.arguments?.getString("media_viewer_album_id")
        val selectedPictureUrlToken =
            it.arguments?.getString("media_viewer_selected_picture_url_token")
        val albumOwnerId = it.arguments?.getString("media_viewer_album_owner_id")
        // Reverses the encoding in navigateToTheirPictureScreen, so a name sent blank arrives as a
        // single space.
        val albumName = URLDecoder.decode(it.arguments?.getString("media_viewer_album_name"), StandardCharsets.UTF_8.toString())

        val viewModel: TheirPictureScreenViewModel =
            viewModel(factory = viewModelFactory)

        // Setting the owner id also starts the profile fetch; each !! here and below throws
        // NullPointerException if its argument is null.
        viewModel.setAlbumOwnerId(albumOwnerId!!)
        TheirPictureScreenRoute(
            viewModel,
            sharedViewModel,
            albumId!!,
            albumName,
            albumOwnerId,
            selectedPictureUrlToken!!,
            onViewAlbumCLicked,
            onElreNixClicked,
            onBackBtnClicked
        )
    }
}
