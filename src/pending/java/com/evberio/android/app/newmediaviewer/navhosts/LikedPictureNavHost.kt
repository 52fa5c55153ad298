/*
 * Builds a navigation graph for one liked picture: it opens on the new-liked-picture screen, which
 * gets the PictureDom and two callbacks leading to the elreNix screen and the full-image view.
 * Both targets are registered in this same graph, and all three screens report back presses to the
 * caller's onBackPressed.
 */
package com.evberio.android.app.newmediaviewer.navhosts

import androidx.compose.runtime.Composable
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import com.evberio.android.app.content.model.PictureDom
import com.evberio.android.app.newmediaviewer.fullscreen.fullImageViewScreen
import com.evberio.android.app.newmediaviewer.fullscreen.navigateToFullImageScreen
import com.evberio.android.app.newmediaviewer.picturelikenotification.NewLikedPictureScreen
import com.evberio.android.app.newmediaviewer.elrenix.navigateToElreNix
import com.evberio.android.app.newmediaviewer.elrenix.elreNixScreen

@Composable
fun LikedPictureNavHost(
    navController: NavHostController,
    pictureDom: PictureDom,
    viewModelFactory: ViewModelProvider.Factory,
    onBackPressed: () -> Unit,
) {
    // The start route has to match the route that NewLikedPictureScreen registers in this builder.
    NavHost(
        navController = navController,
        startDestination = "newLikedPictureScreenRoute",
    ) {
        NewLikedPictureScreen(
            picture = pictureDom,
            viewModelFactory = viewModelFactory,
            onOpenLikesFromLikedPictureClickListener = navController.navigateToElreNix(),
            onOpenFullScreenFromLikedPictureClickListener = navController.navigateToFullImageScreen(),
            onBackPressed = onBackPressed,
        )

        // The bookmark flag is on here, as in the album flow.
        fullImageViewScreen(
            onBack = onBackPressed,
            viewModelFactory = viewModelFactory,
            showBookmarkMenuItemIfEnabled = true,
        )

        elreNixScreen(
            onBack = onBackPressed,
            viewModelFactory = viewModelFactory,
        )
    }
}
