/*
 * Registers and opens a navigation-compose destination that lists the pictures of one album. The
 * caller builds a route string from the album id, the URL-encoded album name, the selected picture
 * token and the access policy. The destination reads those four path arguments back, decodes the
 * name, and passes them to a view model and to MyAlbumPictureListRoute. Argument defaults come
 * from the MediaViewerData given when the graph is built, and the route template and argument
 * names must match across all three functions.
 */
package com.evberio.android.app.picturemanagement.mediaviewer.album.myalbupictures

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavOptions
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import com.evberio.android.app.content.model.AccessPolicy
import com.evberio.android.app.picturemanagement.mediaviewer.MediaViewerActivity
import com.evberio.android.app.picturemanagement.mediaviewer.MediaViewerData
import java.net.URLDecoder
import java.net.URLEncoder
import java.nio.charset.StandardCharsets
import v3.AnalyticsTracker

fun NavGraphBuilder.myAlbumPictureListScreen(
    mediaViewerData: MediaViewerData,
    tracker: AnalyticsTracker,
    viewModelFactory: ViewModelProvider.Factory,
    onPictureClicked: (pictureUrlToken: String?, albumId: String?) -> Unit,
    onBackBtnClicked: () -> Unit
) {
    // The four path segments must appear in the same order in which
    // navigateToMyAlbumPictureListScreen writes them into the route.
    composable(
        route = "myAlbumPictureListScreen/{media_viewer_album_id}/{media_viewer_album_name}/{media_viewer_selected_picture_url_token}/{media_viewer_album_access_policy}",
        arguments = setNavArguments(
            defaultAlbumId = mediaViewerData.albumId,
            defaultAlbumName = mediaViewerData.albumName,
            defaultSelectedPictureUrlToken = mediaViewerData.selectedPictureUrlToken,
            defaultAccessPolicy = mediaViewerData.accessPolicy
        )
    ) { navBackStackEntry ->
        val albumId = navBackStackEntry.arguments?.getString("media_viewer_album_id")
        // the album name is URL-encoded when navigating to this screen
        val albumName = URLDecoder.decode(
            navBackStackEntry.arguments?.getString("media_viewer_album_name").orEmpty(),
            StandardCharsets.UTF_8.toString()
        )
        val pictureUrlToken =
            navBackStackEntry.arguments?.getString("media_viewer_selected_picture_url_token")
        // The non-null cast depends on setNavArguments declaring this argument non-nullable with a
        // PRIVATE fallback default.
        val policy =
            navBackStackEntry.arguments?.getSerializable("media_viewer_album_access_policy") as AccessPolicy

        // The view model comes from the supplied factory and is scoped to the current view model
        // store owner, which inside a navigation composable is this back stack entry.
        val viewModel: MyAlbumPictureListScreenViewModel =
            viewModel(factory = viewModelFactory)
        viewModel.loadAlbum(albumId, policy)
        MyAlbumPictureListRoute(
            albumName = albumName,
            selectedPictureUrlToken = pictureUrlToken,
            viewModel = viewModel,
            tracker = tracker,
            onPictureClicked = onPictureClicked,
            onBackBtnClicked = onBackBtnClicked
        )
    }
}

/**
 * Builds the argument list: the three string arguments are nullable and default to the
 * MediaViewerData values, which apply when the route does not supply them.
 */
private fun setNavArguments(
    defaultAlbumId: String?,
    defaultAlbumName: String?,
    defaultSelectedPictureUrlToken: String?,
    defaultAccessPolicy: AccessPolicy?
) = listOf(
    navArgument("media_viewer_album_id") {
        type = NavType.StringType
        defaultValue = defaultAlbumId
        nullable = true
    },
    navArgument("media_viewer_album_name") {
        type = NavType.StringType
        defaultValue = defaultAlbumName
        nullable = true
    },
    navArgument("media_viewer_selected_picture_url_token") {
        type = NavType.StringType
        defaultValue = defaultSelectedPictureUrlToken
        nullable = true
    },
    navArgument("media_viewer_album_access_policy") {
        type = NavType.EnumType(AccessPolicy::class.java)
        // For example, a null defaultAccessPolicy gives PRIVATE, so this argument always has a
        // non-null default.
        defaultValue = defaultAccessPolicy ?: AccessPolicy.PRIVATE
        nullable = false
    }
)

/**
 * Calls MediaViewerActivity.launch with this controller first, then navigates to the route filled
 * in with the given values.
 */
fun NavController.navigateToMyAlbumPictureListScreen(
    navOptions: NavOptions?,
    albumId: String,
    albumName: String?,
    pictureUrlToken: String?,
    policy: AccessPolicy?
) {
    MediaViewerActivity.launch(this)
    // The album name is encoded so that spaces or slashes in it cannot split route segments; for
    // example "Summer trip" becomes "Summer+trip", and the destination decodes it back.
    this.navigate(
        "myAlbumPictureListScreen/$albumId/${
            albumName?.let {
                URLEncoder.encode(
                    it,
                    StandardCharsets.UTF_8.toString()
                )
            }
        }/$pictureUrlToken/${policy}", navOptions
    )
}
