/*
 * Registers the album pictures screen in a navigation graph and builds the route string that opens
 * it. The route carries profile id, album id, album name, quickshare secure flag and expiry time
 * as five path segments. navigateToAlbumPictureRoute fills these in the same order that the
 * composable pattern declares them. When the destination is entered, the arguments are read back
 * from the back stack entry. They are then handed, together with the view models and callbacks, to
 * AlbumPicturesScreenRoute. The optional data object supplies each argument's default value.
 */
package com.evberio.android.app.mediaviewer.albumpictures

import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavOptions
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.navArgument

import com.evberio.android.app.mediaviewer.MediaViewerData.AlbumPicturesData
import com.evberio.android.app.mediaviewer.albumlist.AlbumListQuickshareViewModel

import java.net.URLEncoder
import java.nio.charset.StandardCharsets

/**
 * Each key below is used both as a placeholder in the route pattern and as the Bundle key when
 * reading, so the keys must stay distinct from one another.
 */
private const val ALBUM_PICTURES_ROUTE = "albumPicturesScreenRoute"
private const val PROFILE_ID_ARG = "profileIdArg"
private const val ALBUM_ID_ARG = "albumIdArg"
private const val ALBUM_NAME_ARG = "albumNameArg"
private const val QUICKSHARE_SECURE_ARG = "isQuickshareArg"
private const val QUICKSHARE_EXPIRY_TIME_MILLIS_ARG = "newMediaViewerQuickshareExpiryTimeMillis"

/**
 * The caller supplies the view models, so the screen uses these instances. onAlbumPictureClicked
 * receives the album data together with the chosen picture's uuid.
 */
fun NavGraphBuilder.albumPicturesScreen(
    data: AlbumPicturesData?,
    quickshareViewModel: AlbumListQuickshareViewModel,
    albumPicturesScreenViewModel: AlbumPicturesScreenViewModel,
    onBackBtnClicked: () -> Unit,
    onAlbumPictureClicked: (profilePicturesScreenData: AlbumPicturesData, selectedPictureUuid: String) -> Unit,
) {
    // The segment order in this pattern must match the order in which navigateToAlbumPictureRoute
    // joins the values. A mismatch would, for example, feed the album id into the profile id
    // argument.
    composable(
        route = "$ALBUM_PICTURES_ROUTE/{$PROFILE_ID_ARG}/{$ALBUM_ID_ARG}/{$ALBUM_NAME_ARG}/" +
                "{$QUICKSHARE_SECURE_ARG}/{$QUICKSHARE_EXPIRY_TIME_MILLIS_ARG}",
        arguments = listOf(
            navArgument(PROFILE_ID_ARG) {
                type = NavType.StringType
                nullable = false
                defaultValue = data?.profileId
            },
            navArgument(ALBUM_ID_ARG) {
                type = NavType.StringType
                nullable = false
                defaultValue = data?.albumId
            },
            navArgument(ALBUM_NAME_ARG) {
                type = NavType.StringType
                nullable = false
                defaultValue = data?.albumName
            },
            navArgument(QUICKSHARE_SECURE_ARG) {
                // The segment arrives as the text "true" or "false", produced by string-templating
                // the Boolean.
                type = NavType.BoolType
                nullable = false
                defaultValue = data?.quickshareSecure
            },
            navArgument(QUICKSHARE_EXPIRY_TIME_MILLIS_ARG) {
                // The segment arrives as the decimal text of the Long passed to
                // navigateToAlbumPictureRoute.
                type = NavType.LongType
                nullable = false
                defaultValue = data?.quickshareExpiryTimeMillis
            },
        ),
    ) { navBackStackEntry ->
        val albumId: String = navBackStackEntry.arguments?.getString(ALBUM_ID_ARG)!!
        // URLEncoder encodes spaces as '+'
        val albumName: String = navBackStackEntry.arguments?.getString(ALBUM_NAME_ARG)!!
            .replace('+', ' ')
        val profileId: String = navBackStackEntry.arguments?.getString(PROFILE_ID_ARG)!!
        val quickshareSecure: Boolean = navBackStackEntry.arguments?.getBoolean(QUICKSHARE_SECURE_ARG)!!
        // Only the expiry time falls back to 0 when the arguments bundle itself is null. The reads
        // above use !! and throw NullPointerException in that case.
        val quickshareExpiryTimeMillis: Long = navBackStackEntry.arguments?.getLong(QUICKSHARE_EXPIRY_TIME_MILLIS_ARG) ?: 0

        AlbumPicturesScreenRoute(
            albumId = albumId,
            albumName = albumName,
            profileId = profileId,
            quickshareSecure = quickshareSecure,
            quickshareExpiryTimeMillis = quickshareExpiryTimeMillis,
            quickshareViewModel = quickshareViewModel,
            albumPicturesScreenViewModel = albumPicturesScreenViewModel,
            onBackBtnClicked = onBackBtnClicked,
            onAlbumPictureClicked = onAlbumPictureClicked,
        )
    }
}

/**
 * Returns a callback instead of navigating at once, so callers can pass it on as an event handler
 * that takes AlbumPicturesData. navOptions is always null on this path.
 */
fun navigateToAlbumPictureScreen(
    navController: NavController
): (profilePicturesScreenData: AlbumPicturesData) -> Unit =
    { albumPicturesScreenData ->
        navigateToAlbumPictureRoute(
            navController = navController,
            navOptions = null,
            profileId = albumPicturesScreenData.profileId,
            albumId = albumPicturesScreenData.albumId,
            albumName = albumPicturesScreenData.albumName,
            quickshareSecure = albumPicturesScreenData.quickshareSecure,
            quickshareExpiryTimeMillis = albumPicturesScreenData.quickshareExpiryTimeMillis,
        )
    }

private fun navigateToAlbumPictureRoute(
    navController: NavController,
    navOptions: NavOptions?,
    profileId: String,
    albumId: String,
    albumName: String,
    quickshareSecure: Boolean,
    quickshareExpiryTimeMillis: Long?,
) {
    // albumName is URL-encoded as UTF-8 so that slashes or spaces cannot split the path. For
    // example, "My Trip/2" becomes "My+Trip%2F2", and the destination turns the '+' back into a
    // space. profileId and albumId are inserted unencoded.
    navController.navigate(
        "$ALBUM_PICTURES_ROUTE/$profileId/$albumId/${
            URLEncoder.encode(
                albumName, StandardCharsets.UTF_8.toString()
            )
        }/$quickshareSecure/$quickshareExpiryTimeMillis", navOptions
    )
}
