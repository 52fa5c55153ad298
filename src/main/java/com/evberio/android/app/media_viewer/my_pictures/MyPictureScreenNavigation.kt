/*
 * Registers a Compose navigation destination whose route carries the album id, album name,
 * selected picture token, album preview token and access policy as path segments, and builds a
 * navigator that fills the same route. When the destination is shown, its arguments are read back
 * from the back stack entry, the supplied MyPictureScreenViewModel is initialised with the album
 * id and preview token, and MyPictureScreenRoute is rendered with a MediaViewerLikeViewModel from
 * the given factory. Placeholders are filled by position, so the segment order in the registered
 * pattern and in navigateToMyPicturesRoute must stay identical. The album name is URL-encoded on
 * the way out and has its '+' signs turned back into spaces on the way in.
 */
package com.evberio.android.app.media_viewer.my_pictures

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavOptions
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import com.evberio.android.app.core.data.model.PictureDom
import com.evberio.android.app.media_viewer.data.model.MediaViewerData.MyAlbumPicturesScreenData
import com.evberio.android.app.media_viewer.picture_management.albums.data.model.AccessPolicy
import com.evberio.android.app.media_viewer.ui.MediaViewerLikeViewModel
import java.net.URLEncoder
import java.nio.charset.StandardCharsets

/**
 * Route prefix shared by the registered pattern and navigateToMyPicturesRoute; changing it in one
 * place only would break navigation.
 */
private const val DESTINATION_NAME_MY_PICTURES_SCREEN = "myPictureScreenRoute"
private const val ARG_ALBUM_ID = "albumIdArg"
private const val ARG_ALBUM_NAME = "albumNameArg"
private const val ARG_ALBUM_PREVIEW_PICTURE_URL_TOKEN = "albumPreviewPictureToken"
private const val ARG_SELECTED_PICTURE_URL_TOKEN = "selectedPictureToken"
private const val ARG_ALBUM_ACCESS_POLICY = "media_viewer_album_access_policy"

/**
 * Adds the "My Pictures" screen to this navigation graph.
 */
fun NavGraphBuilder.registerMyPicturesScreen(
    data: MyAlbumPicturesScreenData?,
    selectedPictureToken: String,
    myPictureScreenViewModel: MyPictureScreenViewModel,
    viewModelFactory: ViewModelProvider.Factory,
    onPictureClicked: (PictureDom) -> Unit,
    onElreNixClicked: (pictureId: String) -> Unit,
    onBackButtonClicked: () -> Unit,
) {
    // Argument defaults are fixed once, when the graph is built, from data and
    // selectedPictureToken; later navigations supply their own values through the route.
    composable(
        route =
            "$DESTINATION_NAME_MY_PICTURES_SCREEN/" +
                "{$ARG_ALBUM_ID}/" +
                "{$ARG_ALBUM_NAME}/" +
                "{$ARG_SELECTED_PICTURE_URL_TOKEN}/" +
                "{$ARG_ALBUM_PREVIEW_PICTURE_URL_TOKEN}/" +
                "{$ARG_ALBUM_ACCESS_POLICY}",
        arguments =
        listOf(
            navArgument(ARG_ALBUM_ID) { albumIdArgument(data, this) },
            navArgument(ARG_ALBUM_NAME) { albumNameArgument(data, this) },
            navArgument(ARG_ALBUM_PREVIEW_PICTURE_URL_TOKEN) {
                albumPreviewPictureTokenArgument(data, this)
            },
            navArgument(ARG_SELECTED_PICTURE_URL_TOKEN) {
                selectedPictureTokenArgument(selectedPictureToken, this)
            },
            navArgument(ARG_ALBUM_ACCESS_POLICY) { accessPolicyArgument(data, this) },
        ),
    ) { backStackEntry: NavBackStackEntry ->

        val pictureToken = backStackEntry.arguments?.getString(ARG_SELECTED_PICTURE_URL_TOKEN)!!
        // The !! reads throw if a required argument is missing; the non-nullable declarations and
        // their defaults are what keep these values present.
        val albumId = backStackEntry.arguments?.getString(ARG_ALBUM_ID)!!
        // URLEncoder turns spaces into '+', and path decoding does not undo that, so it is
        // reversed here, for example "Summer trip" travels as "Summer+trip" and is shown again as
        // "Summer trip".
        val albumName = backStackEntry.arguments?.getString(ARG_ALBUM_NAME)!!.replace('+', ' ')
        // Kept nullable, as this is the only argument declared nullable; a null token from the
        // navigator is written into the route as the text "null".
        val albumPreviewPictureToken =
            backStackEntry.arguments?.getString(ARG_ALBUM_PREVIEW_PICTURE_URL_TOKEN)
        // The segment is parsed into AccessPolicy by the argument's EnumType; the cast throws if
        // the argument is absent.
        val policy =
            backStackEntry.arguments?.getSerializable(ARG_ALBUM_ACCESS_POLICY) as AccessPolicy

        // Fails fast when no ViewModelStoreOwner is provided, instead of creating a view model
        // with no scope.
        val mediaViewerLikeViewModel: MediaViewerLikeViewModel =
            viewModel(
                viewModelStoreOwner = LocalViewModelStoreOwner.current ?: error("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"),
                factory = viewModelFactory,
            )

        // Called during composition, so it runs again with the same values on every recomposition
        // of this destination.
        myPictureScreenViewModel.init(albumId, albumPreviewPictureToken)

        // The selected picture comes from the route, not from the graph-time selectedPictureToken
        // parameter, which only serves as the default.
        MyPictureScreenRoute(
            verticalListViewmodel = mediaViewerLikeViewModel,
            myPictureScreenViewModel = myPictureScreenViewModel,
            selectedPictureToken = pictureToken,
            onPictureClicked = onPictureClicked,
            onElreNixClicked = onElreNixClicked,
            onBackPressed = onBackButtonClicked,
            albumName = albumName,
            accessPolicy = policy,
        )
    }
}

/**
 * Required argument; an empty string is the default when no screen data was given.
 */
private fun albumIdArgument(
    data: MyAlbumPicturesScreenData?,
    navArgument: NavArgumentBuilder,
) {
    navArgument.type = NavType.StringType
    navArgument.nullable = false
    navArgument.defaultValue = data?.albumId ?: ""
}

private fun albumNameArgument(
    data: MyAlbumPicturesScreenData?,
    navArgument: NavArgumentBuilder,
) {
    navArgument.type = NavType.StringType
    navArgument.nullable = false
    navArgument.defaultValue = data?.albumName ?: ""
}

/**
 * Declared nullable to match the nullable preview token the navigator accepts, yet its default is
 * an empty string rather than null.
 */
private fun albumPreviewPictureTokenArgument(
    data: MyAlbumPicturesScreenData?,
    navArgument: NavArgumentBuilder,
) {
    navArgument.type = NavType.StringType
    navArgument.nullable = true
    navArgument.defaultValue = data?.albumPreviewPictureUrlToken ?: ""
}

private fun selectedPictureTokenArgument(
    selectedPictureToken: String,
    navArgument: NavArgumentBuilder,
) {
    navArgument.type = NavType.StringType
    navArgument.nullable = false
    navArgument.defaultValue = selectedPictureToken
}

/**
 * Enum-typed argument; the navigator writes the policy by string interpolation, which this
 * EnumType must parse back, and PRIVATE is the default.
 */
private fun accessPolicyArgument(
    data: MyAlbumPicturesScreenData?,
    navArgument: NavArgumentBuilder,
) {
    navArgument.type = NavType.EnumType(AccessPolicy::class.java)
    navArgument.defaultValue = data?.accessPolicy ?: AccessPolicy.PRIVATE
    navArgument.nullable = false
}

/**
 * Returns a function that navigates to the "My Pictures" screen of the given album.
 */
fun makeMyPicturesNavigator(navController: NavController) =
    { albumId: String, albumName: String, accessPolicy: AccessPolicy, pictureUrlToken: String, albumPreviewPictureToken: String? ->
        navigateToMyPictures(
            navController = navController,
            albumId = albumId,
            albumName = albumName,
            accessPolicy = accessPolicy,
            pictureUrlToken = pictureUrlToken,
            albumPreviewPictureToken = albumPreviewPictureToken,
        )
    }

/**
 * Builds the route in the registered segment order; only the album name is URL-encoded, so the id,
 * tokens and policy must already be valid single path segments.
 */
private fun navigateToMyPicturesRoute(
    navController: NavController,
    navOptions: NavOptions?,
    albumId: String,
    albumName: String,
    accessPolicy: AccessPolicy,
    pictureUrlToken: String,
    albumPreviewPictureToken: String?,
) = navController.navigate(
    "$DESTINATION_NAME_MY_PICTURES_SCREEN/" +
        "$albumId/" +
        "${URLEncoder.encode(albumName, StandardCharsets.UTF_8.toString())}/" +
        "$pictureUrlToken/" +
        "$albumPreviewPictureToken/" +
        "$accessPolicy",
    navOptions,
)

/**
 * Passes no NavOptions, so the NavController's default back stack behaviour applies.
 */
private fun navigateToMyPictures(
    navController: NavController,
    albumId: String,
    albumName: String,
    accessPolicy: AccessPolicy,
    pictureUrlToken: String,
    albumPreviewPictureToken: String?,
) = navigateToMyPicturesRoute(
    navController = navController,
    navOptions = null,
    albumId = albumId,
    albumName = albumName,
    accessPolicy = accessPolicy,
    pictureUrlToken = pictureUrlToken,
    albumPreviewPictureToken = albumPreviewPictureToken,
)
