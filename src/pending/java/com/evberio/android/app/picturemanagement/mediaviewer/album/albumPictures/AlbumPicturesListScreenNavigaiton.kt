/*
 * Registers the Compose navigation destination for an album's picture list and supplies the
 * matching navigate call that builds its path. The caller URL-encodes the album name into the
 * path. The destination reads the four path arguments and decodes the name. It then gets the
 * screen view model from the given factory, records the album owner on it, and passes everything
 * with the shared activity view model to AlbumPictureListRoute. Values from MediaViewerData serve
 * as argument defaults when a segment is not supplied.
 */
package com.evberio.android.app.picturemanagement.mediaviewer.album.albumPictures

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

fun NavGraphBuilder.addAlbumPicturesListScreen(
    mediaViewerData: MediaViewerData,
    viewModelFactory: ViewModelProvider.Factory,
    sharedViewModel: MediaViewerViewModel,
    navigateToTheirPictureScreen: (
        albumId: String,
        albumName: String,
        ownerId: String,
        selectedPictureUrlToken: String
    ) -> Unit,
    navigateToQuicksharePictureScreen: (
        albumId: String,
        albumName: String,
        selectedPictureUrlToken: String
    ) -> Unit,
    onBackButtonClicked: () -> Unit
) {
    composable(
        route = "albumPicturesListScreen/{media_viewer_album_id}/" +
                "{media_viewer_album_name}/{media_viewer_album_owner_id}" +
                "/{media_viewer_selected_picture_url_token}",
        arguments = albumPicturesNavArguments(
            albumId = mediaViewerData.albumId,
            albumName = mediaViewerData.albumName,
            ownerId = mediaViewerData.ownerId,
            selectedPictureUrlToken = mediaViewerData.selectedPictureUrlToken
        )
    ) {
        val albumId = it.arguments?.getString("media_viewer_album_id")
        // Undoes the URLEncoder step in navigateToAlbumPicturesListScreen, which writes spaces as
        // "+": "My Trip" travels as "My+Trip" and comes back as "My Trip", and the one-space
        // placeholder returns as " ".
        val albumName = URLDecoder.decode(it.arguments?.getString("media_viewer_album_name"), StandardCharsets.UTF_8.toString())
        val ownerId = it.arguments?.getString("media_viewer_album_owner_id")
        val selectedPictureUrlToken = it.arguments?.getString("media_viewer_selected_picture_url_token")
        // A null, zero or negative user id all count as unavailable.
        val isUserIdAvailable = mediaViewerData.userId != null && mediaViewerData.userId > 0
        val albumPicturesViewModel: ShowAlbumPicturesViewModel = viewModel(
            factory = viewModelFactory
        )
        // This call sits in the composable body, so it runs again whenever this content
        // recomposes.
        albumPicturesViewModel.setAlbumOwner(ownerId, mediaViewerData.userId)
        // The album id, name and owner id must resolve to non-null values, from the path or the
        // MediaViewerData defaults, or the non-null assertions throw; the selected picture token
        // may stay null.
        AlbumPictureListRoute(
            albumId = albumId!!,
            albumName = albumName!!,
            ownerId = ownerId!!,
            selectedPictureUrlToken = selectedPictureUrlToken,
            isUserIdAvailable = isUserIdAvailable,
            viewModel = albumPicturesViewModel,
            activityViewModel = sharedViewModel,
            navigateToTheirPicture = navigateToTheirPictureScreen,
            navigateToQuickSharePictureScreen = navigateToQuicksharePictureScreen,
            onBackButtonClicked = onBackButtonClicked
        )
    }
}

fun NavController.navigateToAlbumPicturesListScreen(
    options: NavOptions?,
    albumId: String,
    albumName: String?,
    selectedPictureUrlToken: String,
    ownerId: String
) {
    MediaViewerActivity.prepareNavigation(this)
    // A blank album name would leave an empty path segment, so a single space is sent instead.
    navigate(
        "albumPicturesListScreen/$albumId/${
            URLEncoder.encode(
                albumName.let {
                    if (it == null || it.isBlank()) " " else it
                },
                StandardCharsets.UTF_8.toString()
            )
        }/$ownerId/$selectedPictureUrlToken", navOptions = options
    )
}

/**
 * Declares all four route arguments as nullable. Each takes its default from the matching
 * MediaViewerData value, so a missing argument falls back to the data the activity was started
 * with.
 */
private fun albumPicturesNavArguments(
    albumId: String?,
    albumName: String?,
    ownerId: String?,
    selectedPictureUrlToken: String?
) = listOf(
    navArgument("media_viewer_album_id") {
        defaultValue = albumId
        nullable = true
    },
    navArgument("media_viewer_album_name") {
        defaultValue = albumName
        nullable = true
    },
    navArgument("media_viewer_album_owner_id") {
        defaultValue = ownerId
        nullable = true
    },
    navArgument("media_viewer_selected_picture_url_token") {
        type = NavType.StringType
        defaultValue = selectedPictureUrlToken
        nullable = true
    },
)
