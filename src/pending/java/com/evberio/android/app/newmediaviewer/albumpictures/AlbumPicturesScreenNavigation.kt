/*
 * Wires the album pictures screen into Compose navigation through a single route with five path
 * segments: profile id, album id, album name, quick share flag and expiry time.
 * navigateToAlbumPictureScreen builds that route string from an AlbumPicturesData.
 * albumPicturesScreen then reads the same segments back from the back stack entry and passes them,
 * with the view models and callbacks, to AlbumPicturesScreen. The segment order in the route
 * pattern and in the built string must stay the same, because each value is matched to its
 * placeholder by its place in the path.
 */
package com.evberio.android.app.newmediaviewer.albumpictures

import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavOptions
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.navArgument

import com.evberio.android.app.newmediaviewer.NewMediaViewerData.AlbumPicturesData
import com.evberio.android.app.newmediaviewer.albumlist.AlbumListQuickshareViewModel

import java.net.URLEncoder
import java.nio.charset.StandardCharsets

/**
 * Registers the album pictures destination. Each argument's default comes from the matching field
 * of data; when data or a field is null, that argument gets no default.
 */
fun NavGraphBuilder.albumPicturesScreen(
    data: AlbumPicturesData?,
    quickshareViewModel: AlbumListQuickshareViewModel,
    albumPicturesScreenViewModel: AlbumPicturesScreenViewModel,
    onBackBtnClicked: () -> Unit,
    onAlbumPictureClicked: (albumData: AlbumPicturesData, selectedPictureId: String) -> Unit,
) {
    // Every argument is declared non-null, so its value must come from the route or from the
    // default taken from data. The placeholder names in this pattern are the keys read from the
    // arguments bundle below.
    composable(
        route = "albumPicturesScreenRoute/{profileIdArg}/{albumIdArg}/{albumNameArg}/{isQuickshareArg}/{newMediaViewerQuickshareExpiryTimeMillis}",
        arguments = listOf(
            navArgument("profileIdArg") {
                type = NavType.StringType
                nullable = false
                data?.profileId?.let { defaultValue = it }
            },
            navArgument("albumIdArg") {
                type = NavType.StringType
                nullable = false
                data?.albumId?.let { defaultValue = it }
            },
            navArgument("albumNameArg") {
                type = NavType.StringType
                nullable = false
                data?.albumName?.let { defaultValue = it }
            },
            navArgument("isQuickshareArg") {
                type = NavType.BoolType
                nullable = false
                data?.isQuickshare?.let { defaultValue = it }
            },
            navArgument("newMediaViewerQuickshareExpiryTimeMillis") {
                type = NavType.LongType
                nullable = false
                data?.expiryTimeMillis?.let { defaultValue = it }
            },
        )
    ) { backStackEntry ->
        val albumId = backStackEntry.arguments?.getString("albumIdArg")!!
        //unescape "+" characters
        val albumName = backStackEntry.arguments?.getString("albumNameArg")!!.replace('+', ' ')
        val profileId = backStackEntry.arguments?.getString("profileIdArg")!!
        val isQuickshare = backStackEntry.arguments?.getBoolean("isQuickshareArg")!!
        // The safe call makes this a nullable Long, so 0L is used only when the entry has no
        // arguments bundle at all.
        val quickshareExpiryTime = backStackEntry.arguments?.getLong("newMediaViewerQuickshareExpiryTimeMillis") ?: 0L

        AlbumPicturesScreen(
            albumId = albumId,
            albumName = albumName,
            profileId = profileId,
            isQuickshare = isQuickshare,
            quickshareExpiryTime = quickshareExpiryTime,
            mainViewModel = quickshareViewModel,
            albumPicturesScreenViewModel = albumPicturesScreenViewModel,
            onBackBtnClicked = onBackBtnClicked,
            onPictureClicked = onAlbumPictureClicked
        )
    }
}

/**
 * Returns a callback instead of navigating at once, so callers get a plain function of
 * AlbumPicturesData that captures this NavController.
 */
fun navigateToAlbumPictureScreen(navController: NavController): (albumPicturesScreenData: AlbumPicturesData) -> Unit {
    return { albumPicturesScreenData ->
        navController.navigateToAlbumPicturesRoute(
            navOptions = null,
            profileId = albumPicturesScreenData.profileId,
            albumId = albumPicturesScreenData.albumId,
            albumName = albumPicturesScreenData.albumName,
            isQuickshare = albumPicturesScreenData.isQuickshare,
            expiryTimeMillis = albumPicturesScreenData.expiryTimeMillis
        )
    }
}

/**
 * navOptions is passed through as given; navigateToAlbumPictureScreen always passes null, which
 * gives default navigation behaviour.
 */
private fun NavController.navigateToAlbumPicturesRoute(
    navOptions: NavOptions?,
    profileId: String,
    albumId: String,
    albumName: String,
    isQuickshare: Boolean,
    expiryTimeMillis: Long?
) {
    // Only the album name is URL-encoded, so free text such as '/' or spaces cannot split the
    // path. URLEncoder uses form encoding, so "My Trip" becomes "My+Trip". The destination turns
    // that back into "My Trip" with its '+' to space replacement.
    this.navigate(
        route = "albumPicturesScreenRoute/$profileId/$albumId/${
            URLEncoder.encode(
                albumName,
                StandardCharsets.UTF_8.toString()
            )
        }/$isQuickshare/${expiryTimeMillis}",
        navOptions
    )
}
