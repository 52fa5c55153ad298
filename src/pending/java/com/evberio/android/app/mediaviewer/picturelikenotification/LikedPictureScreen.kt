package com.evberio.android.app.mediaviewer.picturelikenotification

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onGloballyPositioned
import com.evberio.android.app.R
import com.evberio.android.app.compose.AppColors
import com.evberio.android.app.compose.views.DsToolbar
import com.evberio.android.app.compose.views.DsToolbarPrimaryTitleWithArgument
import com.evberio.android.app.content.model.PictureDom
import com.evberio.android.app.mediaviewer.composables.TheirPictureListItem

/**
 * Shows a picture of the given user together with its likes.
 *
 * @param likedPictureScreenViewModel a properly initialized VM
 * @param onElreNixClicked a callback associated with click on a photo's likes
 * @param onClosePressed a callback associated with the close button
 *
 */
@Composable
fun LikedPictureScreen(
    username: String,
    likedPictureScreenViewModel: LikedPictureScreenViewModel,
    onPictureClicked: (PictureDom) -> Unit,
    onElreNixClicked: (String) -> Unit,
    onClosePressed: () -> Unit
) {
    // Without an initial value this state is null until the LiveData first emits, and each later
    // emission recomposes the screen.
    val likes = likedPictureScreenViewModel.likeItems.observeAsState()
    // height of the column, taken once from its first layout
    val columnHeight = rememberSaveable { mutableIntStateOf(0) }

    // Only the top and bottom of the scaffold padding are applied. The column height is recorded
    // only while it is still 0. Because it is saved, a restored value is kept and later layouts do
    // not replace it.
    Scaffold(
        containerColor = AppColors.background(),
        topBar = {
            DsToolbar(
                R.drawable.ic_close,
                onClosePressed,
                { DsToolbarPrimaryTitleWithArgument(R.string.their_depot_title, username) }
            )
        }
    ) { contentPadding ->
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    top = contentPadding.calculateTopPadding(),
                    bottom = contentPadding.calculateBottomPadding()
                )
                .onGloballyPositioned { layoutCoordinates ->
                    if (columnHeight.intValue == 0) columnHeight.intValue = layoutCoordinates.size.height
                }
        ) {
            // Processing, error and authentication are fixed to false and the likes button is
            // disabled. The like callback ignores its second and third arguments and chooses
            // between liking and the like deletion by pictureLiked. Image presses do nothing.
            TheirPictureListItem(
                picture = likedPictureScreenViewModel.picture,
                columnHeight = columnHeight,
                isProcessing = false,
                isError = false,
                isAuthenticated = false,
                likes = likes,
                likesButtonDisabled = true,
                onItemClicked = onPictureClicked,
                onLikesClicked = onElreNixClicked,
                onItemLikeButtonClicked = { pictureLiked, _, _ ->
                    if (pictureLiked) likedPictureScreenViewModel.likePicture()
                    else likedPictureScreenViewModel.deletePictureLike()
                },
                onImagePressed = {}

            )
        }
    }
}

/**
 * Composable meant to be used as part of the NAV host: it simply hands over the parameters to the stateless composable
 */
@Composable
fun LikedPictureScreenRoute(
    username: String,
    likedPictureScreenViewModel: LikedPictureScreenViewModel,
    onPictureClicked: (PictureDom) -> Unit,
    onElreNixClicked: (String) -> Unit,
    onClosePressed: () -> Unit,
) {
    // The view model is passed positionally between named arguments. This compiles only while it
    // stays the second parameter of LikedPictureScreen.
    LikedPictureScreen(
        username = username,
        likedPictureScreenViewModel,
        onPictureClicked = onPictureClicked,
        onElreNixClicked = onElreNixClicked,
        onClosePressed = onClosePressed
    )
}
