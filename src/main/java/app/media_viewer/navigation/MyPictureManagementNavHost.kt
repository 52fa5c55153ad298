/*
 * Builds the navigation host for the user's own album pictures. The composable gets a
 * MyPictureScreenViewModel from the given factory, wraps graph building in a remembered lambda,
 * and hands it to NavHost with the caller's start destination. The graph registers the album
 * pictures list, the picture screen, the full image view and the ElreNix screen. Click callbacks
 * are wired to navigators built from the same controller, so all routes share one back stack and
 * one onBackPressed callback.
 */
package app.media_viewer.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import album.pictures.myAlbumPicturesScreen
import com.evberio.android.app.media.elrenix.addElreNixScreen
import com.evberio.android.app.media.elrenix.navigateToElreNix
import com.evberio.android.app.media_viewer.data.model.MediaViewerData
import com.evberio.android.app.media_viewer.fullscreen.addFullImageViewRoute
import com.evberio.android.app.media_viewer.fullscreen.createFullImageNavigator
import com.evberio.android.app.media_viewer.my_pictures.MyPictureScreenViewModel
import com.evberio.android.app.media_viewer.my_pictures.makeMyPicturesNavigator
import com.evberio.android.app.media_viewer.my_pictures.registerMyPicturesScreen
import valdazo.popup.ValdaZoPopupTracker

/**
 * Hosts the navigation graph of the own album pictures.
 * [selectedPictureToken] is passed on to the nested picture screen.
 */
@Composable
fun MyPictureManagementNavHost(
        navController: NavHostController,
        selectedPictureToken: String,
        data: MediaViewerData.MyAlbumPicturesScreenData,
        viewModelFactory: ViewModelProvider.Factory,
        onBackPressed: () -> Unit,
        plusTracker: ValdaZoPopupTracker,
        startDestination: String
) {
    // The view model is obtained once here and passed into the graph, so the picture screen
    // receives this instance rather than creating its own.
    val model = viewModel<MyPictureScreenViewModel>(factory = viewModelFactory)
    // The builder lambda is remembered with every input as a key, so NavHost gets the same lambda
    // across recompositions and keeps its graph; a caller passing a new onBackPressed lambda each
    // time would still force a rebuild.
    val myPicturesScreenData = remember(data, plusTracker, viewModelFactory, navController, onBackPressed, selectedPictureToken, model){
        { builder: NavGraphBuilder ->
            builder.addGraphContents(
                data,
                plusTracker,
                viewModelFactory,
                navController,
                onBackPressed,
                selectedPictureToken,
                model
            )
        }
    }

    // startDestination has to name one of the routes that addGraphContents registers, otherwise
    // the host has no matching first screen.
    NavHost(
        navController = navController,
        startDestination = startDestination,
        builder = myPicturesScreenData
    )
}

private fun NavGraphBuilder.addGraphContents(
        data: MediaViewerData.MyAlbumPicturesScreenData,
        plusTracker: ValdaZoPopupTracker,
        viewModelFactory: ViewModelProvider.Factory,
        navController: NavHostController,
        onBackPressed: () -> Unit,
        selectedPictureToken: String,
        model: MyPictureScreenViewModel
) {
    // Created once per graph build and reused by every picture click in the album list.
    val myPicturesNavigator = makeMyPicturesNavigator(navController = navController)
    // A null albumId from the list is turned into an empty string before navigation, while the
    // other click values are passed through unchanged.
    myAlbumPicturesScreen(
            data = data,
            tracker = plusTracker,
            viewModelFactory = viewModelFactory,
            onPictureClicked = { albumId, albumName, accessPolicy, pictureId, pictureUserId ->
                myPicturesNavigator(albumId.orEmpty(), albumName, accessPolicy, pictureId, pictureUserId)
            },
            onBackBtnClicked = onBackPressed,
    )
    // The picture screen gets the preselected token and the shared model, and navigates to the
    // full image view or to ElreNix through navigators made from the same controller.
    registerMyPicturesScreen(
            data,
            selectedPictureToken,
            model,
            viewModelFactory,
            createFullImageNavigator(navController),
            navigateToElreNix(navController),
            onBackPressed,
    )
    // This host passes false as the last argument, where TheirPictureNavHost passes true for the
    // same route.
    addFullImageViewRoute(this, onBackPressed, viewModelFactory, false)
    addElreNixScreen(
            this,
            onBackPressed,
            viewModelFactory,
    )
}
