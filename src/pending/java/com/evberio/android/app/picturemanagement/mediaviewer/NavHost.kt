/*
 * Builds the media viewer's navigation graph as one NavHost, with each destination registered by
 * its own screen-adding function and given the same MediaViewerData, view model factory and back
 * handler. Screens that lead to another screen get lambdas from the private navigator factories
 * below. Each lambda captures the NavController and forwards its arguments to the matching
 * navigateTo function, so screens move between each other without holding the controller. The
 * shared MediaViewerViewModel goes to six of the eight destinations; the my-album picture list
 * gets the analytics tracker instead, and ElreNix gets neither.
 */
package com.evberio.android.app.picturemanagement.mediaviewer

import androidx.compose.runtime.Composable
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavController
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import com.evberio.android.app.content.model.AccessPolicy
import com.evberio.android.app.picturemanagement.mediaviewer.album.addTheirPictureScreen
import com.evberio.android.app.picturemanagement.mediaviewer.album.albumPictures.addAlbumPicturesListScreen
import com.evberio.android.app.picturemanagement.mediaviewer.album.albumPictures.navigateToAlbumPicturesListScreen
import com.evberio.android.app.picturemanagement.mediaviewer.album.myalbupictures.addMyAlbumPictureListScreen
import com.evberio.android.app.picturemanagement.mediaviewer.album.myalbupictures.navigateToMyAlbumPictureList
import com.evberio.android.app.picturemanagement.mediaviewer.album.navigateToTheirPictureScreen
import com.evberio.android.app.picturemanagement.mediaviewer.chatpicture.chatPictureScreen
import com.evberio.android.app.picturemanagement.mediaviewer.mypictures.addMyPicturesScreen
import com.evberio.android.app.picturemanagement.mediaviewer.mypictures.navigateToMyPictures
import com.evberio.android.app.picturemanagement.mediaviewer.mypictures.likedpicture.addLikedPictureScreen
import com.evberio.android.app.picturemanagement.mediaviewer.elreNix.addElreNixScreen
import com.evberio.android.app.picturemanagement.mediaviewer.elreNix.navigateToElreNix
import com.evberio.android.app.picturemanagement.mediaviewer.quickshare.addQuickSharePictureScreen
import com.evberio.android.app.picturemanagement.mediaviewer.quickshare.navigateToQuickSharePictureScreen
import v3.AnalyticsTracker

/**
 * startDestination must name a route registered by one of the destinations below, and those route
 * strings are defined by the add functions, not here.
 */
@Composable
fun navHost(
    navController: NavHostController,
    startDestination: String,
    mediaViewerData: MediaViewerData,
    viewModelFactory: ViewModelProvider.Factory,
    sharedViewModel: MediaViewerViewModel,
    plusTracker: AnalyticsTracker,
    onBackPressed: () -> Unit
) {

    // Every navigator factory call inside this builder makes a fresh lambda, but all of them
    // capture this same navController, so they all act on one back stack.
    NavHost(
        navController = navController,
        startDestination = startDestination
    ) {
        // Their-picture screen can open the album picture list or ElreNix; together with the album
        // list below it forms a loop, each side able to open the other.
        addTheirPictureScreen(
            mediaViewerData = mediaViewerData,
            viewModelFactory = viewModelFactory,
            sharedViewModel = sharedViewModel,
            onNavigateToAlbumPicturesListScreen = albumPictureListNavigator(navController),
            onNavigateToElreNix = elreNixNavigator(navController),
            onBackPressed = onBackPressed
        )

        // MyPictures opens the my-album picture list, which in turn opens MyPictures, so these two
        // also point at each other.
        addMyPicturesScreen(
            mediaViewerData = mediaViewerData,
            viewModelFactory = viewModelFactory,
            sharedViewModel = sharedViewModel,
            onNavigateToElreNix = elreNixNavigator(navController),
            navigateToMyAlbumPictureList = myAlbumPictureNavigator(navController),
            onBackPressed = onBackPressed
        )

        // Quick share reuses the same album-list navigator as their-picture screen, so both reach
        // the album list with identical arguments.
        addQuickSharePictureScreen(
            mediaViewerData = mediaViewerData,
            viewModelFactory = viewModelFactory,
            sharedViewModel = sharedViewModel,
            onNavigateToAlbumPicturesListScreen = albumPictureListNavigator(navController),
            onBackPressed = onBackPressed
        )

        // The album list is the only destination that opens two screens taking a selected picture
        // token: their-picture and quick share.
        addAlbumPicturesListScreen(
            mediaViewerData = mediaViewerData,
            viewModelFactory = viewModelFactory,
            sharedViewModel = sharedViewModel,
            onNavigateToTheirPictureScreen = theirPictureNavigator(navController),
            navigateToQuickSharePictureScreen = quickSharePictureNavigator(navController),
            onBackPressed = onBackPressed
        )

        // This is the one destination given plusTracker and not sharedViewModel.
        addMyAlbumPictureListScreen(
            mediaViewerData = mediaViewerData,
            viewModelFactory = viewModelFactory,
            plusTracker = plusTracker,
            navigateToMyPictureScreen = myPictureNavigator(navController),
            onBackPressed = onBackPressed
        )

        // Liked picture shares the ElreNix navigator with their-picture and MyPictures, so all
        // three open ElreNix with just a pictureLikeId.
        addLikedPictureScreen(
            mediaViewerData = mediaViewerData,
            viewModelFactory = viewModelFactory,
            sharedViewModel = sharedViewModel,
            onNavigateToElreNix = elreNixNavigator(navController),
            onBackPressed = onBackPressed
        )

        // ElreNix gets no navigator lambdas, so from here the only way out is onBackPressed.
        addElreNixScreen(
            mediaViewerData = mediaViewerData,
            viewModelFactory = viewModelFactory,
            onBackPressed = onBackPressed
        )

        // Chat picture, like ElreNix, has no outgoing navigation and only receives the back
        // handler.
        chatPictureScreen(
            mediaViewerData = mediaViewerData,
            viewModelFactory = viewModelFactory,
            sharedViewModel = sharedViewModel,
            onBackPressed = onBackPressed
        )
    }
}

/**
 * The single String is passed on as pictureLikeId.
 */
private fun elreNixNavigator(navController: NavController): (String) -> Unit = { pictureLikeId ->
    navigateToElreNix(
        navController = navController,
        pictureLikeId = pictureLikeId
    )
}

/**
 * The second argument is passed on as pictureToken, so the name changes between this lambda and
 * navigateToMyPictures.
 */
private fun myPictureNavigator(navController: NavController): (albumId: String, selectedPictureUrlToken: String) -> Unit =
    { albumId, selectedPictureUrlToken ->
        navigateToMyPictures(
            navController = navController,
            albumId = albumId,
            pictureToken = selectedPictureUrlToken
        )
    }


/**
 * Name, owner and policy may be null and are passed on as they are; any defaulting is up to
 * navigateToMyAlbumPictureList.
 */
private fun myAlbumPictureNavigator(navController: NavController): (
    albumId: String,
    albumName: String?,
    ownerId: String?,
    accessPolicy: AccessPolicy?
) -> Unit =
    { albumId, albumName, ownerId, accessPolicy ->
        navigateToMyAlbumPictureList(
            navController = navController,
            albumId = albumId,
            albumName = albumName,
            ownerId = ownerId,
            accessPolicy = accessPolicy
        )
    }

/**
 * Arguments are positional in the order albumId, token, ownerId, which differs from the other
 * navigators where ownerId comes before the token.
 */
private fun quickSharePictureNavigator(navController: NavController): (
    albumId: String,
    selectedPictureUrlToken: String,
    ownerId: String
) -> Unit =
    { albumId, selectedPictureUrlToken, ownerId ->
        navigateToQuickSharePictureScreen(
            navController = navController,
            albumId = albumId,
            selectedPictureUrlToken = selectedPictureUrlToken,
            ownerId = ownerId
        )
    }

/**
 * The lambda names its fourth parameter searchedPictureToken while the type calls it
 * selectedPictureUrlToken; only position counts, so the fourth argument is always the token.
 */
private fun theirPictureNavigator(navController: NavController): (
    albumId: String,
    albumName: String,
    ownerId: String,
    selectedPictureUrlToken: String
) -> Unit =
    { albumId, albumName, ownerId, searchedPictureToken ->
        navigateToTheirPictureScreen(
            navController = navController,
            albumId = albumId,
            albumName = albumName,
            ownerId = ownerId,
            selectedPictureUrlToken = searchedPictureToken
        )
    }

/**
 * This has the same argument order as theirPictureNavigator, but albumName may be null here.
 */
private fun albumPictureListNavigator(navController: NavController): (
    albumId: String,
    albumName: String?,
    ownerId: String,
    selectedPictureUrlToken: String
) -> Unit =
    { albumId, albumName, ownerId, selectedPictureUrlToken ->
        navigateToAlbumPicturesListScreen(
            navController = navController,
            albumId = albumId,
            albumName = albumName,
            ownerId = ownerId,
            selectedPictureUrlToken = selectedPictureUrlToken
        )
    }
