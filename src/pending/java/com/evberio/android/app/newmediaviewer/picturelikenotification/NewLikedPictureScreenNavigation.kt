/*
 * Registers a destination with a fixed route that shows a single picture and its likes. When
 * composed, it gets two view models from the shared factory, stores the picture in the likes view
 * model and asks for its likes. It then renders NewLikedPictureScreenRoute with both view models
 * and the caller's click and back callbacks.
 */
package com.evberio.android.app.newmediaviewer.picturelikenotification

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable
import com.evberio.android.app.content.model.PictureDom
import com.evberio.android.app.newmediaviewer.mypictures.MyPictureScreenViewModel

fun NavGraphBuilder.newLikedPictureScreen(
    picture: PictureDom,
    viewModelFactory: ViewModelProvider.Factory,
    onElreNixClicked: (String) -> Unit,
    onPictureClicked: (PictureDom) -> Unit,
    onBackBtnClicked: () -> Unit,
) {
    // The route takes no arguments, so the picture comes from the enclosing call rather than from
    // the back stack entry.
    this.composable("newLikedPictureScreenRoute") { _ ->
        val likedPictureScreenViewModel =
            viewModel<NewLikedPictureScreenViewModel>(factory = viewModelFactory)
        val myPictureScreenViewModel =
            viewModel<MyPictureScreenViewModel>(factory = viewModelFactory)
        with(likedPictureScreenViewModel) {
            setPicture(picture)
            // If picture.id is null, fetchLikesForPicture returns without making a request.
            picture.id.let { fetchLikesForPicture(it) }
        }
        NewLikedPictureScreenRoute(
            likedPictureScreenViewModel = likedPictureScreenViewModel,
            myPictureScreenViewModel = myPictureScreenViewModel,
            onPictureClicked = onPictureClicked,
            onElreNixClicked = onElreNixClicked,
            onBackBtnClicked = onBackBtnClicked,
        )
    }
}
