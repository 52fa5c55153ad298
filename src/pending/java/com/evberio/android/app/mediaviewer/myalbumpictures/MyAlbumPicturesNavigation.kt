/*
 * Registers the album-pictures destination in a navigation graph and shows its screen. The route's
 * arguments are declared with defaults taken from the given screen data. When the destination
 * opens, it reads the album id, name and access policy from the back stack entry and hands the id
 * and policy to a view model to load the album. It then renders the route with the decoded name,
 * passing the click and back callbacks straight through.
 */
package com.evberio.android.app.mediaviewer.myalbumpictures

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NamedNavArgument
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import com.evberio.android.app.content.model.AccessPolicy
import com.evberio.android.app.mediaviewer.MediaViewerData
import java.net.URLDecoder
import java.nio.charset.StandardCharsets
import tracking.BuyPlusDialogTracker

fun NavGraphBuilder.myAlbumPicturesScreen(
    data: MediaViewerData.MyAlbumPicturesScreenData,
    tracker: BuyPlusDialogTracker,
    viewModelFactory: ViewModelProvider.Factory,
    onPictureClicked: (String, String, AccessPolicy, String?, String) -> Unit,
    onBackBtnClicked: () -> Unit,
) {
    // When a value is absent from the navigated route, the argument defaults built from data are
    // used instead.
    composable(
        "myAlbumPicturesScreen/{albumIdArg}/{albumNameArg}/{media_viewer_album_access_policy}/{media_viewer_album_access_policy}",
        setNavArguments(
            data.albumId,
            data.albumName,
            data.accessPolicy
        )
    ) {
        val albumId = it.arguments?.getString("albumIdArg")
        // The name arrives URL-encoded and is decoded here, so "Summer+2020" becomes "Summer
        // 2020".
        val albumName = URLDecoder.decode(
            it.arguments?.getString("albumNameArg"),
            StandardCharsets.UTF_8.toString()
        )
        // The enum argument is stored as a Serializable. The non-null cast relies on the non-null
        // PRIVATE fallback set in setNavArguments.
        val accessPolicy = it.arguments?.getSerializable("media_viewer_album_access_policy") as AccessPolicy

        // Inside a composable destination the view model is scoped to this back stack entry.
        val viewModel: MyAlbumPicturesScreenViewModel = viewModel(
            factory = viewModelFactory
        )
        viewModel.loadAlbum(albumId, accessPolicy)
        MyAlbumPicturesRoute(
            albumName = albumName,
            viewModel = viewModel,
            tracker = tracker,
            navigateToMyPictureScreen = onPictureClicked,
            onBackBtnClicked = onBackBtnClicked
        )
    }
}

/**
 * Only the album id is declared nullable. The album name keeps the type's default nullability.
 */
private fun setNavArguments(
    defaultAlbumId: String?,
    defaultAlbumName: String?,
    defaultAccessPolicy: AccessPolicy?
): List<NamedNavArgument> = listOf(
    navArgument("albumIdArg") {
        type = NavType.StringType
        defaultValue = defaultAlbumId
        nullable = true
    },
    navArgument("albumNameArg") {
        type = NavType.StringType
        defaultValue = defaultAlbumName
    },
    navArgument("media_viewer_album_access_policy") {
        type = NavType.EnumType(AccessPolicy::class.java)
        // A null policy falls back to PRIVATE, because this argument cannot be null.
        defaultValue = defaultAccessPolicy ?: AccessPolicy.PRIVATE
        nullable = false
    }
)
