/*
 * Shows one liked picture in a scaffold with a close toolbar, reusing the picture list item and
 * its options bottom sheet. The route composable forwards its arguments to the screen unchanged.
 * The screen observes likes from the first view model and caption-update results from the second.
 * Like toggles go to the first view model. A caption edited in the sheet goes to
 * updatePhotoCaption and comes back through captionState, which rewrites the local caption that
 * the list item and sheet both read.
 */
package com.evberio.android.app.newmediaviewer.picturelikenotification

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Scaffold
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onGloballyPositioned
import com.evberio.android.app.R
import com.evberio.android.app.compose.AppColors
import app.core.ui.ApiResult
import app.elrenix.ElreNixViewModel
import com.evberio.android.app.core.data.model.PictureDom
import com.evberio.android.app.core.data.model.RatingPicture
import com.evberio.android.app.core.ui.components.compose.views.DsToolbar
import com.evberio.android.app.media_viewer.my_pictures.MyPictureListItem
import com.evberio.android.app.media_viewer.my_pictures.MyPictureScreenViewModel
import com.evberio.android.app.media_viewer.my_pictures.MyPictureUiItem
import com.evberio.android.app.media_viewer.ui.MyPicturesBottomSheet
import kotlinx.coroutines.launch

/**
 * Forwards every argument to NewLikedPictureScreen under the same name.
 */
@Composable
fun NewLikedPictureScreenRoute(
    newLikedPictureScreenViewModel: ElreNixViewModel,
    myPictureScreenViewModel: MyPictureScreenViewModel,
    onPictureClicked: (PictureDom) -> Unit,
    onElreNixClicked: (String) -> Unit,
    onClosePressed: () -> Unit,
) {
    NewLikedPictureScreen(
        newLikedPictureScreenViewModel = newLikedPictureScreenViewModel,
        myPictureScreenViewModel = myPictureScreenViewModel,
        onPictureClicked = onPictureClicked,
        onElreNixClicked = onElreNixClicked,
        onClosePressed = onClosePressed,
    )
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun NewLikedPictureScreen(
    newLikedPictureScreenViewModel: ElreNixViewModel,
    myPictureScreenViewModel: MyPictureScreenViewModel,
    onPictureClicked: (PictureDom) -> Unit,
    onElreNixClicked: (String) -> Unit,
    onClosePressed: () -> Unit,
) {
    // Kept as a State object rather than delegated with by, because MyPictureListItem takes the
    // State itself.
    val likes = newLikedPictureScreenViewModel.likesState.observeAsState()
    val captionResult by myPictureScreenViewModel.captionState.observeAsState()
    // Zero means the column has not been measured yet. rememberSaveable keeps the measured value
    // across saved-state restoration.
    val columnHeight = rememberSaveable { mutableIntStateOf(0) }
    // Seeded once from the picture's comment, with null becoming an empty string. Later changes
    // arrive only through the effect below.
    val captionState = remember { mutableStateOf(newLikedPictureScreenViewModel.picture.comment ?: "") }
    var shouldShowBottomSheet by remember { mutableStateOf(false) }
    val bottomSheetState = rememberModalBottomSheetState()
    val coroutineScope = rememberCoroutineScope()

    // A successful caption edit closes the sheet and shows the new caption
    LaunchedEffect(captionResult) {
        // Only a Success result counts. Any other result, or null before the first emission,
        // leaves the sheet and the caption as they are.
        if (captionResult?.peek() is ApiResult.Success<*>) {
            shouldShowBottomSheet = false
            // This runs once for each newly observed result, not on every recomposition. A
            // successful edit carries the caption (an empty one when none).
            captionState.value = (captionResult?.peek() as ApiResult.Success<String?>).data ?: ""
        }
    }

    Scaffold(
        modifier = Modifier,
        topBar = {
            DsToolbar(
                iconRes = R.drawable.ic_nav_cancel,
                onBackButtonClicked = onClosePressed,
            )
        },
        containerColor = AppColors.white(),
    ) { paddingValues ->
        val pictureListItem = MyPictureUiItem(
            picture = newLikedPictureScreenViewModel.picture,
            captionState = captionState
        )
        // The onGloballyPositioned callback stores the height only while it is still zero. For
        // example, a first layout of 1800 px is kept, and later layouts leave it alone.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(top = paddingValues.calculateTopPadding(), bottom = paddingValues.calculateBottomPadding())
                .onGloballyPositioned { layoutCoordinates ->
                    if (columnHeight.intValue == 0) columnHeight.intValue = layoutCoordinates.size.height
                }
        ) {
            // The account is passed as confirmed, and the like callback reads only its first
            // argument.
            MyPictureListItem(
                pictureUiItem = pictureListItem,
                lazyColumnHeight = columnHeight,
                isAccountConfirmed = true,
                likesState = likes,
                onPictureClicked = onPictureClicked,
                onLikesCountClicked = onElreNixClicked,
                onPictureLikeClicked = { liked, _, _ ->
                    when (liked) {
                        // true adds the like and false removes it. Both calls go to the view model
                        // that also supplies likesState.
                        true -> newLikedPictureScreenViewModel.likePicture()
                        else -> newLikedPictureScreenViewModel.deletePictureLike()
                    }
                },
                onThreeDotsClicked = { shouldShowBottomSheet = true },
            )
        }

        // The sheet is composed only while the flag is set, with reporting and the caption input
        // both turned off.
        if (shouldShowBottomSheet)
            // A picture with no rating is shown as NEUTRAL.
            MyPicturesBottomSheet(
                bottomSheetState = bottomSheetState,
                canReport = false,
                caption = pictureListItem.captionState.value,
                pictureRating = newLikedPictureScreenViewModel.picture.rating ?: RatingPicture.NEUTRAL,
                showCaptionInput = false,
                onDismiss = {
                    coroutineScope.launch {
                        // Clearing the flag removes the sheet from composition on the next
                        // recomposition.
                        shouldShowBottomSheet = false
                        // hide() suspends, which is why the dismiss handler runs it inside
                        // coroutineScope.launch.
                        bottomSheetState.hide()
                    }
                },
                onCaptionChange = {
                    myPictureScreenViewModel.updatePhotoCaption(
                        caption = it,
                        pictureId = newLikedPictureScreenViewModel.picture.id
                    )
                },

            )
    }
}
