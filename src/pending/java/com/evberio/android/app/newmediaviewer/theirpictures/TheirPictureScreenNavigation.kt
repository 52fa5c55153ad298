/*
 * Builds navigation to, and registers, the screen that shows pictures from another profile's
 * album. theirPictureNavigator returns a callback that turns album data and a selected picture
 * token into a route string. theirPicturesScreen registers the destination that matches that route
 * and reads the path segments back. It then gets its view models, starts loading the album's
 * pictures and renders TheirPictureScreen. The navigate string and the route template must keep
 * the same segment order: profile id, album id, encoded album name, quickshare flag, selected
 * token.
 */
package com.evberio.android.app.newmediaviewer.theirpictures

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavOptions
import androidx.navigation.NavType
import androidx.navigation.navArgument
import androidx.navigation.compose.composable
import com.evberio.android.app.content.model.PictureDom
import com.evberio.android.app.newmediaviewer.NewMediaViewerData
import com.evberio.android.app.newmediaviewer.VerticalListElreNixViewModel
import com.evberio.android.app.newmediaviewer.albumlist.AlbumListQuickshareViewModel
import com.evberio.android.app.newmediaviewer.albumpictures.AlbumPicturesScreenViewModel
import com.evberio.android.app.newmediaviewer.reportPicture.ReportPictureViewModel
import java.net.URLEncoder
import java.nio.charset.StandardCharsets

/**
 * Returns a closure so callers can trigger navigation without holding the NavController. It always
 * passes null NavOptions, so default navigation behaviour applies.
 */
fun theirPictureNavigator(navController: NavController): (NewMediaViewerData.AlbumPicturesData, String) -> Unit {
    return { data: NewMediaViewerData.AlbumPicturesData, selectPicToken: String ->
        navigateToTheirPictureRoute(
            navController,
            null,
            data.profileId,
            data.albumId,
            data.albumName,
            data.isQuickshare,
            selectPicToken
        )
    }
}

private fun navigateToTheirPictureRoute(
    controller: NavController,
    navOptions: NavOptions?,
    profileId: String,
    albumId: String,
    albumName: String,
    isQuickshare: Boolean,
    selectedPictureToken: String
) {
    // Encoding keeps characters such as '/' in the name from splitting the route into extra
    // segments. For example, "My Trip/2" becomes "My+Trip%2F2".
    val encodedAlbumName = URLEncoder.encode(albumName, StandardCharsets.UTF_8.toString())
    // The Boolean is written as "true" or "false", which the BoolType argument of the destination
    // parses back.
    controller.navigate("theirPictureScreenRoute/$profileId/$albumId/$encodedAlbumName/$isQuickshare/$selectedPictureToken", navOptions)
}

/**
 * Registers the destination that shows the pictures of another user's album.
 */
fun NavGraphBuilder.theirPicturesScreen(
    data: NewMediaViewerData.AlbumPicturesData? = null,
    selectedPictureToken: String = "",
    viewModelFactory: ViewModelProvider.Factory,
    albumPicturesScreenViewModel: AlbumPicturesScreenViewModel,
    quickshareViewModel: AlbumListQuickshareViewModel? = null,
    onPictureClicked: (token: PictureDom) -> Unit,
    onElreNixClicked: (token: String) -> Unit,
    onBackButtonClicked: () -> Unit,
) {
    // The segment names in this template are the keys read from the arguments bundle below, so
    // renaming one means renaming both.
    composable(
        route = "theirPictureScreenRoute/{profileIdArg}/{albumIdArg}/{albumNameArg}/{isQuickshareArg}/{selectedPictureToken}",
        arguments = listOf(
            navArgument("profileIdArg") {
                type = NavType.StringType
                nullable = false
                // Each default comes from data when it is given. If data is null, the default
                // falls back to an empty string, or to false for the quickshare flag.
                defaultValue = data?.profileId.orEmpty()
            },
            navArgument("albumIdArg") {
                type = NavType.StringType
                nullable = false
                defaultValue = data?.albumId.orEmpty()
            },
            navArgument("albumNameArg") {
                type = NavType.StringType
                nullable = false
                defaultValue = data?.albumName.orEmpty()
            },
            navArgument("isQuickshareArg") {
                type = NavType.BoolType
                nullable = false
                defaultValue = data?.isQuickshare ?: false
            },
            navArgument("selectedPictureToken") {
                type = NavType.StringType
                nullable = false
                // Unlike the other defaults, the selected token default comes from a plain
                // parameter, which is itself empty by default.
                defaultValue = selectedPictureToken
            }
        )
    ) {
        val navBackstackEntry = it
        // Each !! asserts that the arguments bundle exists and holds the key. A missing bundle or
        // key throws a NullPointerException here.
        val currentSelectedPicToken = navBackstackEntry.arguments?.getString("selectedPictureToken")!!
        val profileId = navBackstackEntry.arguments?.getString("profileIdArg")!!
        val albumId = navBackstackEntry.arguments?.getString("albumIdArg")!!
        // viewModel() with the shared factory scopes this view model, like the report one, to the
        // current view model store owner.
        val verticalListElreNixViewModel: VerticalListElreNixViewModel =
            viewModel(factory = viewModelFactory)
        val isQuickshare = it.arguments?.getBoolean("isQuickshareArg")!!
        // the album name was URL-encoded for the route, so spaces arrive as '+'
        val albumName = (it.arguments?.getString("albumNameArg")!!).replace('+', ' ')
        val reportPictureViewModel: ReportPictureViewModel = viewModel(factory = viewModelFactory)
        // The album view model is supplied by the caller rather than created here, so its loaded
        // state is shared with the caller. The load is started during composition, before the
        // screen is rendered.
        albumPicturesScreenViewModel.loadAlbumPictures(profileId, albumId)

        // The lambdas forward each event unchanged to the callbacks given when the destination was
        // registered.
        TheirPictureScreen(
            verticalListElreNixViewModel = verticalListElreNixViewModel,
            albumPicturesScreenViewModel = albumPicturesScreenViewModel,
            quickshareViewModel = quickshareViewModel,
            reportPictureViewModel = reportPictureViewModel,
            curSelectedPictureToken = currentSelectedPicToken,
            isQuickshare = isQuickshare,
            onElreNixClicked = { onElreNixClicked(it) },
            onBackButtonClicked = { onBackButtonClicked() },
            onPictureClicked = { onPictureClicked(it) },
            albumName = albumName
        )
    }
}
