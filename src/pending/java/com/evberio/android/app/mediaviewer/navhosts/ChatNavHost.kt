/*
 * Builds a two-destination graph for chat pictures that opens on the chat picture screen, with the
 * profile-click callback built by the fullscreen package's navigator on the same controller.
 */
package com.evberio.android.app.mediaviewer.navhosts

import androidx.compose.runtime.Composable
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import com.evberio.android.app.mediaviewer.MediaViewerData
import com.evberio.android.app.mediaviewer.chat.addChatPictureScreen
import com.evberio.android.app.mediaviewer.fullscreen.addFullImageViewScreen
import com.evberio.android.app.mediaviewer.fullscreen.pictureNavigator

@Composable
fun ChatNavHost(
    navController: NavHostController,
    data: MediaViewerData.ChatScreenData,
    viewModelFactory: ViewModelProvider.Factory,
    onBackPressed: () -> Unit
) {
    // The start route is fixed and must match the route the chat picture screen registers.
    NavHost(navController = navController, startDestination = "chatPictureScreenRoute") {
        addChatPictureScreen(
            data = data,
            viewModelFactory = viewModelFactory,
            onBackPressed = onBackPressed,
            onProfileClick = navController.pictureNavigator()
        )
        // Unlike the album and liked-picture hosts, this full-image destination is built with
        // hasLikeBar false.
        addFullImageViewScreen(
            viewModelFactory = viewModelFactory,
            onBackPressed = onBackPressed,
            hasLikeBar = false
        )
    }

}
