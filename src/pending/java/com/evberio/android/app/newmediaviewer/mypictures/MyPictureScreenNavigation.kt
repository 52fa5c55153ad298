/*
 * Wires the album picture screen into Compose navigation. A caller-facing lambda builds a path
 * route from the album details. The graph entry declares the matching path arguments, reads them
 * back, starts the album load and renders MyPictureScreenRoute. The route written in
 * navigateToMyPictureRoute and the pattern declared in myPicturesScreen must keep the same segment
 * order: album id, encoded name, selected picture token, preview token, policy.
 */
package com.evberio.android.app.newmediaviewer.mypictures

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavOptions
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import com.evberio.android.app.content.model.AccessPolicy
import com.evberio.android.app.content.model.PictureDom
import com.evberio.android.app.newmediaviewer.NewMediaViewerData
import com.evberio.android.app.newmediaviewer.VerticalListElreNixViewModel
import java.net.URLEncoder
import java.nio.charset.StandardCharsets

/**
 * Returns a lambda so callers can hold a navigation action without touching the NavController, and
 * each call navigates with no NavOptions.
 */
fun navigateToMyPictureScreen(
    navController: NavController,
): (albumId: String, albumName: String, policy: AccessPolicy, pictureUrlToken: String, albumPreviewPictureToken: String?) -> Unit = { albumId, albumName, accessPolicy, pictureUrlToken, albumPreviewPictureToken ->
    navController.navigateToMyPictureRoute(
        navOptions = null,
        albumId = albumId,
        albumName = albumName,
        policy = accessPolicy,
        pictureToken = pictureUrlToken,
        albumPreviewPictureToken = albumPreviewPictureToken
    )
}

private fun NavController.navigateToMyPictureRoute(
    navOptions: NavOptions?,
    albumId: String,
    albumName: String,
    policy: AccessPolicy,
    pictureToken: String,
    albumPreviewPictureToken: String?,
) {
    // Only the album name is URL-encoded, and the other values go into the path as they are. The
    // policy segment is the enum's string form, which the EnumType argument in myPicturesScreen
    // reads back.
    this.navigate(
        "myPictureScreenRoute/$albumId/${URLEncoder.encode(albumName, StandardCharsets.UTF_8.toString())}/$pictureToken/$albumPreviewPictureToken/$policy",
        navOptions
    )
}

fun NavGraphBuilder.myPicturesScreen(
    data: NewMediaViewerData.MyAlbumPicturesScreenData?,
    selectedPictureToken: String,
    myPictureScreenViewModel: MyPictureScreenViewModel,
    viewModelFactory: ViewModelProvider.Factory,
    onPictureClicked: (picture: PictureDom) -> Unit,
    onElreNixClicked: (pictureId: String) -> Unit,
    onBackButtonClicked: () -> Unit,
) {

    composable(
        route = "$MY_ALBUM_SCREEN_ROUTE/{$ALBUM_ID_ARG}/{$ALBUM_NAME_ARG}/{$SELECTED_PICTURE_TOKEN_ARG}/{$ALBUM_PREVIEW_PICTURE_TOKEN_ARG}/{$MEDIA_VIEWER_ALBUM_ACCESS_POLICY}",
        arguments = listOf(
            navArgument(ALBUM_ID_ARG) {
                type = NavType.StringType
                nullable = false
                // Because every argument is a path segment, these defaults apply only when the
                // route does not carry the value, so values passed to navigate take precedence.
                defaultValue = data?.albumId ?: ""
            },
            navArgument(ALBUM_NAME_ARG) {
                type = NavType.StringType
                nullable = false
                defaultValue = data?.albumName ?: ""
            },
            navArgument(ALBUM_PREVIEW_PICTURE_TOKEN_ARG) {
                type = NavType.StringType
                nullable = true
                // This argument may hold null, and it falls back to an empty string when no screen
                // data is supplied.
                defaultValue = data?.albumPreviewPictureUrlToken ?: ""
            },
            navArgument(SELECTED_PICTURE_TOKEN_ARG) {
                type = NavType.StringType
                nullable = false
                defaultValue = selectedPictureToken
            },
            navArgument(MEDIA_VIEWER_ALBUM_ACCESS_POLICY) {
                // Falls back to PRIVATE when no screen data is supplied.
                type = NavType.EnumType(AccessPolicy::class.java)
                defaultValue = data?.accessPolicy ?: AccessPolicy.PRIVATE
                nullable = false
            }
        )
    ) {
        // These non-null assertions throw if the arguments bundle or a required value is missing.
        // For example, "My Trip" arrives as "My+Trip" and is turned back into "My Trip" two lines
        // below.
        val selectedPictureTokenArg = it.arguments?.getString(SELECTED_PICTURE_TOKEN_ARG)!!
        val albumIdArg = it.arguments?.getString(ALBUM_ID_ARG)!!
        // URLEncoder turns spaces into '+', which the navigation decoding keeps
        val albumNameArg = it.arguments?.getString(ALBUM_NAME_ARG)!!.replace('+', ' ')
        val albumPreviewPictureTokenArg = it.arguments?.getString(ALBUM_PREVIEW_PICTURE_TOKEN_ARG)
        // The cast throws if the policy is absent, because null cannot be cast to the non-null
        // AccessPolicy.
        val accessPolicyArg = it.arguments?.getSerializable(MEDIA_VIEWER_ALBUM_ACCESS_POLICY) as AccessPolicy
        // viewModel is scoped to this back stack entry, so each visit to the destination gets its
        // own instance, built by the given factory.
        val verticalListElreNixViewModel: VerticalListElreNixViewModel = viewModel(factory = viewModelFactory)
        // This runs on every recomposition of the destination content, not only once per visit.
        myPictureScreenViewModel.loadAlbum(albumIdArg, albumPreviewPictureTokenArg)
        MyPictureScreenRoute(
            verticalListElreNixViewModel,
            myPictureScreenViewModel,
            selectedPictureTokenArg,
            onPictureClicked,
            onElreNixClicked,
            onBackButtonClicked,
            albumNameArg,
            accessPolicyArg,
        )
    }
}

/**
 * Must equal the literal prefix "myPictureScreenRoute" that navigateToMyPictureRoute writes, or
 * navigation finds no matching destination.
 */
private const val MY_ALBUM_SCREEN_ROUTE = "myPictureScreenRoute"
private const val ALBUM_ID_ARG = "albumIdArg"
private const val ALBUM_NAME_ARG = "albumNameArg"
private const val ALBUM_PREVIEW_PICTURE_TOKEN_ARG = "albumPreviewPictureToken"
private const val SELECTED_PICTURE_TOKEN_ARG = "selectedPictureToken"
private const val MEDIA_VIEWER_ALBUM_ACCESS_POLICY = "media_viewer_album_access_policy"
