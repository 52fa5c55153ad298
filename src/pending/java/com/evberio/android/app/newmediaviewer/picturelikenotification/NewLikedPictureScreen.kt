package com.evberio.android.app.newmediaviewer.picturelikenotification

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Scaffold
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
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
import com.evberio.android.app.compose.views.DsToolbar
import com.evberio.android.app.content.model.PictureDom
import com.evberio.android.app.content.model.RatingPicture
import com.evberio.android.app.core.model.data.UiState
import com.evberio.android.app.newmediaviewer.composables.MyPicturesBottomSheet
import com.evberio.android.app.newmediaviewer.mypictures.FeedPictureItem
import com.evberio.android.app.newmediaviewer.mypictures.MyPictureListItem
import com.evberio.android.app.newmediaviewer.mypictures.MyPictureScreenViewModel
import kotlinx.coroutines.launch

@Composable
fun NewLikedPictureScreenRoute(
    newLikedPictureScreenViewModel: NewLikedPictureScreenViewModel,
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
    newLikedPictureScreenViewModel: NewLikedPictureScreenViewModel,
    myPictureScreenViewModel: MyPictureScreenViewModel,
    onPictureClicked: (PictureDom) -> Unit,
    onElreNixClicked: (String) -> Unit,
    onClosePressed: () -> Unit,
) {
    val likes = newLikedPictureScreenViewModel.likeItems.observeAsState()
    val captionResult by myPictureScreenViewModel.captionState.observeAsState()
    // Zero means the column has not been measured yet.
    val columnHeight = rememberSaveable { mutableIntStateOf(0) }
    // Seeded once from the picture's caption; afterwards only a successful caption edit replaces
    // it.
    val captionState = remember { mutableStateOf(newLikedPictureScreenViewModel.picture.caption) }
    var shouldShowBottomSheet by remember { mutableStateOf(false) }
    val bottomSheetState = rememberModalBottomSheetState()
    val coroutineScope = rememberCoroutineScope()

    // A successful caption edit closes the sheet and shows the new caption
    if (captionResult?.peekContent() is UiState.Success<*>) {
        shouldShowBottomSheet = false
        // This runs during composition, so it repeats on every recomposition while the observed
        // result stays a success. The cast assumes a successful edit carries the caption as a
        // String.
        captionState.value = (captionResult?.peekContent() as UiState.Success<String>).value
    }

    Scaffold(
        modifier = Modifier,
        topBar = {
            DsToolbar(
                navigationIconId = R.drawable.ic_nav_cancel,
                onNavigationOnClick = onClosePressed,
            )
        },
        containerColor = AppColors.white(),
    ) { paddingValues ->
        val pictureListItem = FeedPictureItem(
            picture = newLikedPictureScreenViewModel.picture,
            caption = captionState
        )
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(top = paddingValues.calculateTopPadding(), bottom = paddingValues.calculateBottomPadding())
                .onGloballyPositioned { layoutCoordinates ->
                    if (columnHeight.intValue == 0) columnHeight.intValue = layoutCoordinates.size.height
                }
        ) {
            MyPictureListItem(
                pictureListItem = pictureListItem,
                imageHeight = columnHeight,
                isSingleMode = true,
                likeStateFlow = likes,
                onPictureClicked = onPictureClicked,
                onElreNixClicked = onElreNixClicked,
                onPictureLiked = { liked, _, _ ->
                    when (liked) {
                        true -> newLikedPictureScreenViewModel.likePicture()
                        else -> newLikedPictureScreenViewModel.deletePictureLike()
                    }
                },
                onPictureOptionsClicked = { shouldShowBottomSheet = true },
            )
        }

        // The sheet is composed only while the flag is set; closing it removes it from
        // composition.
        if (shouldShowBottomSheet)
            MyPicturesBottomSheet(
                sheetState = bottomSheetState,
                isSearch = false,
                isOwnerAndAvatar = false,
                captionState = pictureListItem.caption.value,
                pictureRating = newLikedPictureScreenViewModel.picture.rating ?: RatingPicture.NEUTRAL,
                isUploadedPicture = false,
                onDismissRequest = {
                    coroutineScope.launch {
                        // The flag is cleared before hide() suspends, so the sheet leaves
                        // composition at once rather than after the hide animation.
                        shouldShowBottomSheet = false
                        bottomSheetState.hide()
                    }
                },
                onEditCaptionDismissRequest = { },
                onEditCaptionFinished = {
                    myPictureScreenViewModel.editCaption(
                        frontEndCaption = it,
                        pictureId = newLikedPictureScreenViewModel.picture.id
                    )
                },
                onEditCaptionCanceled = { },
            )
    }
}
