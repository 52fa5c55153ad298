/*
 * Builds the graph for liked pictures, opening on the liked-picture screen, whose callbacks lead
 * to the full-image and ElreNix destinations through navigators made from the same controller.
 */
package com.evberio.android.app.mediaviewer.navhosts

import androidx.compose.runtime.Composable
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import com.evberio.android.app.mediaviewer.MediaViewerData
import com.evberio.android.app.mediaviewer.fullscreen.addFullImageViewScreen
import com.evberio.android.app.mediaviewer.fullscreen.pictureNavigator
import com.evberio.android.app.mediaviewer.picturelikenotification.addLikedPictureScreen
import com.evberio.android.app.mediaviewer.elrenix.addElreNixScreen
import com.evberio.android.app.mediaviewer.elrenix.elreNixNavigator

@Composable
fun LikedPictureNavHost(
    navController: NavHostController,
    data: MediaViewerData.LikedPictureScreenData,
    viewModelFactory: ViewModelProvider.Factory,
    onBackPressed: () -> Unit
) {
    // The start route is fixed and must match the route registered by the liked-picture screen.
    NavHost(navController = navController, startDestination = "likedPictureScreenRoute") {
        // onBackToChatClick is given the caller's onBackPressed, the same callback the other two
        // destinations use for back.
        addLikedPictureScreen(
            viewModelFactory = viewModelFactory,
            data = data,
            onElreNixClick = navController.elreNixNavigator(),
            onProfileClick = navController.pictureNavigator(),
            onBackToChatClick = onBackPressed
        )

        // Shows the like bar, as the album host does and ChatNavHost does not.
        addFullImageViewScreen(
            viewModelFactory = viewModelFactory,
            onBackPressed = onBackPressed,
            hasLikeBar = true
        )

        addElreNixScreen(
            onBackPressed = onBackPressed,
            viewModelFactory = viewModelFactory
        )
    }
}
