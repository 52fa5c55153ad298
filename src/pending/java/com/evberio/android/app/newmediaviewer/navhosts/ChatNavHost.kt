/*
 * Builds a two-screen navigation graph that opens on the chat picture screen and moves to a
 * full-image view through a callback from navController. Both screens use the same view model
 * factory and send back presses to the caller's onBackPressed.
 */
package com.evberio.android.app.newmediaviewer.navhosts

import androidx.compose.runtime.Composable
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import com.evberio.android.app.newmediaviewer.NewMediaViewerData
import com.evberio.android.app.newmediaviewer.chat.addChatPictureScreen
import com.evberio.android.app.newmediaviewer.fullscreen.fullImageViewScreen
import com.evberio.android.app.newmediaviewer.fullscreen.navigateToFullImageScreen

@Composable
fun ChatNavHost(
    navController: NavHostController,
    data: NewMediaViewerData.ChatScreenData,
    viewModelFactory: ViewModelProvider.Factory,
    onBackPressed: () -> Unit,
) {
    // The fixed start route must match the route that addChatPictureScreen registers, or
    // Navigation cannot resolve the start destination.
    NavHost(
        navController = navController,
        startDestination = "chatPictureScreenRoute",
    ) {
        addChatPictureScreen(
            data = data,
            viewModelFactory = viewModelFactory,
            onBackPressed = onBackPressed,
            onNavigateToFullImageScreen = navController.navigateToFullImageScreen()
        )

        // The bookmark menu flag is off for chat pictures.
        fullImageViewScreen(
            onBack = onBackPressed,
            viewModelFactory = viewModelFactory,
            showBookmarkMenuItemIfEnabled = false,
        )
    }
}
