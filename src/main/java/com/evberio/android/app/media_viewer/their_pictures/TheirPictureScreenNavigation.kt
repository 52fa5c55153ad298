/*
 * Registers and opens a viewer destination for one album of another profile's pictures. The route
 * of theirPicturesScreen carries the profile id, album id, album name, quickshare flag and
 * selected picture token as path segments. createNavigateToPictureAction builds the matching route
 * string through navigateToTheirPictureRoute, so the segment order must match in both places. On
 * arrival, the destination reads the arguments back, gets its view models, starts the album load
 * and renders TheirPictureScreenRoute.
 */
package com.evberio.android.app.media_viewer.their_pictures

import app.media_viewer.album_pictures.AlbumPicturesViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavOptions
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import com.evberio.android.app.core.data.model.PictureDom
import com.evberio.android.app.media_viewer.data.model.MediaViewerData
import com.evberio.android.app.media_viewer.report_picture.ReportPictureViewModel
import com.evberio.android.app.media_viewer.ui.MediaViewerLikeViewModel
import album.list.screen.AlbumQuickshareViewModel
import java.net.URLEncoder
import java.nio.charset.StandardCharsets

/**
 * Makes profileIdArg a non-null string whose default is data's profileId, or "" when data is null;
 * the argument helpers below follow the same pattern.
 */
private fun profileIdArgument(
  data: MediaViewerData.AlbumPicturesData?,
  navArgument: NavArgumentBuilder,
) {
  navArgument.type = NavType.StringType
  navArgument.nullable = false
  navArgument.defaultValue = data?.profileId ?: ""
}

private fun isQuickshareArgument(
  data: MediaViewerData.AlbumPicturesData?,
  navArgument: NavArgumentBuilder,
) {
  navArgument.type = NavType.BoolType
  navArgument.nullable = false
  navArgument.defaultValue = data?.isQuickshare ?: false
}

private fun albumNameArgument(
  data: MediaViewerData.AlbumPicturesData?,
  navArgument: NavArgumentBuilder,
) {
  navArgument.type = NavType.StringType
  navArgument.nullable = false
  navArgument.defaultValue = data?.albumName ?: ""
}

private fun albumIdArgument(
  data: MediaViewerData.AlbumPicturesData?,
  navArgument: NavArgumentBuilder,
) {
  navArgument.type = NavType.StringType
  navArgument.nullable = false
  navArgument.defaultValue = data?.albumId ?: ""
}

/**
 * Unlike the other helpers, this one takes its default from the token parameter, which
 * theirPicturesScreen defaults to "".
 */
private fun selectedPictureTokenArgument(
  selectedPictureToken: String,
  navArgument: NavArgumentBuilder,
) {
  navArgument.type = NavType.StringType
  navArgument.nullable = false
  navArgument.defaultValue = selectedPictureToken
}

/**
 * data and selectedPictureToken only supply argument defaults; the actual values come from the
 * path segments of the route that was navigated to.
 */
fun NavGraphBuilder.theirPicturesScreen(
  data: MediaViewerData.AlbumPicturesData? = null,
  selectedPictureToken: String = "",
  viewModelFactory: ViewModelProvider.Factory,
  albumPicturesScreenViewModel: AlbumPicturesViewModel,
  albumQuickshareViewModel: AlbumQuickshareViewModel? = null,
  onPictureClicked: (PictureDom) -> Unit,
  onElreNixClicked: (PICTURE_TOKEN: String) -> Unit,
  onBackButtonClicked: () -> Unit
) = this.composable(
  route = "theirPictureScreenRoute/{profileIdArg}/{albumIdArg}/{albumNameArg}/{isQuickshareArg}/{selectedPictureToken}",
  arguments = listOf(
    navArgument("profileIdArg") { profileIdArgument(data, this) },
    navArgument("albumIdArg") { albumIdArgument(data, this) },
    navArgument("albumNameArg") { albumNameArgument(data, this) },
    navArgument("isQuickshareArg") { isQuickshareArgument(data, this) },
    navArgument("selectedPictureToken") {
      selectedPictureTokenArgument(
        selectedPictureToken,
        this
      )
    },
  )
) { entry ->
  val selectedPictureToken =
    entry.arguments?.getString("selectedPictureToken")!!
  // Each !! throws if the bundle or the value is missing, but the arguments are declared
  // non-nullable with defaults.
  val profileId = entry.arguments?.getString("profileIdArg")!!
  val albumId = entry.arguments?.getString("albumIdArg")!!
  // viewModel with the shared factory returns an instance scoped to this back stack entry, reused
  // across recompositions.
  val mediaViewerViewModel: MediaViewerLikeViewModel = viewModel(factory = viewModelFactory)
  val isQuickshare = entry.arguments?.getBoolean("isQuickshareArg")!!
  val albumName = entry.arguments?.getString("albumNameArg")!!
  val reportViewModel: ReportPictureViewModel = viewModel(factory = viewModelFactory)
  // The album name arrives URL-encoded, so '+' stands for a space
  val albumNameFormated = albumName.replace('+', ' ')
  // This call sits in the composable body, so it runs on every composition of this destination,
  // not just once per entry.
  albumPicturesScreenViewModel.loadAlbumPictures(profileId, albumId)
  // isQuickshare reaches the screen as isBlocked, and the token as selectedPictureId.
  TheirPictureScreenRoute(
    verticalListViewmodel = mediaViewerViewModel,
    albumPicturesScreenViewModel = albumPicturesScreenViewModel,
    quickshareViewModel = albumQuickshareViewModel,
    reportPictureViewModel = reportViewModel,
    selectedPictureId = selectedPictureToken,
    isBlocked = isQuickshare,
    onPictureClicked = onPictureClicked,
    onElreNixClicked = onElreNixClicked,
    onBackPressed = onBackButtonClicked,
    albumName = albumNameFormated
  )
}

/**
 *  Navigates to the album picture screen, passing the album name URL-encoded.
 * */
private fun NavController.navigateToTheirPictureRoute(
  profileId: String,
  albumId: String,
  albumName: String,
  isQuickshare: Boolean,
  selectedPicToken: String,
  navOptions: NavOptions?,
) = navigate(
  "theirPictureScreenRoute/" + profileId + "/" + albumId + "/" +
    URLEncoder.encode(
      albumName,
      StandardCharsets.UTF_8.toString()
    ) + "/" + isQuickshare + "/" + selectedPicToken,
  navOptions
)

/**
 * For example, profileId "p1", albumId "a9", albumName "My Trip", isQuickshare true and token "t3"
 * give theirPictureScreenRoute/p1/a9/My+Trip/true/t3, and the destination turns "My+Trip" back
 * into "My Trip". Only the album name is encoded; the other values go into the path unchanged.
 */
fun createNavigateToPictureAction(navController: NavController): (MediaViewerData.AlbumPicturesData, String) -> Unit {
  // The returned lambda captures navController and passes null navOptions, so the default
  // navigation behaviour applies.
  return { data, selectedPicToken ->
    navController.navigateToTheirPictureRoute(
      profileId = data.profileId,
      albumId = data.albumId,
      albumName = data.albumName,
      isQuickshare = data.isQuickshare,
      selectedPicToken = selectedPicToken,
      navOptions = null,
    )
  }
}
