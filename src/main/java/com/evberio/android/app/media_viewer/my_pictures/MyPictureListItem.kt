/*
 * Renders one picture card whose size comes from the list height. A tap opens the picture, a
 * double tap likes it, a corner button opens the menu, and an overlay at the bottom shows the
 * caption and likes. The liked flag and count live in local saveable states. The gesture and
 * overlay handlers update them at once and then report the new values through
 * onPictureLikeClicked. A LaunchedEffect syncs them from likesState through LikesCollector once
 * that data carries a picture id, or resets them when the account is not confirmed. The liked
 * state starts as null, so double tapping does nothing until the first sync.
 */
package com.evberio.android.app.media_viewer.my_pictures

import androidx.compose.ui.platform.LocalDensity
import com.evberio.android.app.R
import androidx.compose.ui.res.painterResource
import androidx.compose.foundation.Image
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.IntState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext

import com.evberio.android.app.core.data.model.PictureDom
import com.evberio.android.app.core.ui.components.compose.views.glide.PictureGlideImageView
import com.evberio.android.app.media_viewer.ui.MediaViewerOverlay
import com.evberio.android.app.media_viewer.ui.PictureLikeItem

import app.image.PictureLoader

@Suppress("LongParameterList")
@Composable
fun MyPictureListItem(
    pictureUiItem: MyPictureUiItem,
    lazyColumnHeight: IntState,
    showLikes: Boolean = true,
    isAccountConfirmed: Boolean,
    likesState: State<PictureLikeItem?>,
    onPictureClicked: (PictureDom) -> Unit,
    onLikesCountClicked: (String) -> Unit,
    onPictureLikeClicked: (Boolean, String, Int) -> Unit,
    onThreeDotsClicked: (PictureDom) -> Unit
) {
    // Null means the like status is not known yet. rememberSaveable keeps both values across
    // recreation.
    val isPictureLiked = rememberSaveable { createPictureLikedState() }
    val pictureLikeCount = rememberSaveable { createLikesCountState() }

    val picture = pictureUiItem.picture
    // A single size value sets both width and height, so the item is square. The side length comes
    // from PictureLoader.computeTargetWidth, using the density, the list height and the picture
    // height.
    Box(
        modifier = Modifier.size(
            PictureLoader.computeTargetWidth(
                LocalDensity.current,
                lazyColumnHeight.intValue.toFloat(),
                picture.height
            )
        )
    ) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .pointerInput(pictureUiItem, isAccountConfirmed) {
                    // Double tap toggles the like, a single tap opens the picture
                    detectTapGestures(
                        onDoubleTap = { offset ->
                            toggleLikeOnTap(
                                isAccountConfirmed,
                                isPictureLiked,
                                pictureLikeCount,
                                onPictureLikeClicked,
                                pictureUiItem,
                                offset
                            )
                        },
                        onTap = { offset ->
                            notifyPictureClicked(
                                onPictureClicked,
                                pictureUiItem,
                                offset
                            )
                        }
                    )
                }
                .align(Alignment.Center)
        ) {
            PictureGlideImageView(
                modifier = Modifier.fillMaxSize(),
                picture = pictureUiItem.picture
            )

            // The current caption is written back into the picture before the menu callback
            // receives it.
            val onThreeDots = { commitPictureEdit(pictureUiItem, onThreeDotsClicked) }
            IconButton(
                onClick = onThreeDots,
                modifier = Modifier.Companion.align(Alignment.TopEnd),
                content = {
                    Image(
                        painter = painterResource(R.drawable.ic_more_vertical_icon),
                        contentDescription = "menu"
                    )
                }
            )
        }
        // The effect is keyed on the likesState object, not its value. Changes to the value are
        // picked up by the snapshotFlow below.
        LaunchedEffect(likesState) {
            if (isAccountConfirmed) {
                // snapshotFlow emits the current result of hasLikesData and then each change of
                // it. LikesCollector copies the data only when the result is true.
                snapshotFlow { hasLikesData(likesState) }
                    .collect(
                        LikesCollector(
                            isPictureLiked,
                            likesState,
                            pictureLikeCount
                        )
                    )
            } else {
                // For an unconfirmed account the item shows not liked with a zero count.
                isPictureLiked.value = false
                pictureLikeCount.intValue = 0
            }
        }
        // The overlay shares the same liked and count states, so a change from a double tap or
        // from the overlay shows in both places.
        MediaViewerOverlay(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .align(Alignment.BottomCenter),
            captionState = pictureUiItem.captionState,
            pictureLikedState = isPictureLiked,
            showLikeText = showLikes,
            likeCountState = pictureLikeCount,
            navigateToLikes = { handleLikesCountClick(onLikesCountClicked, pictureUiItem) },
            pictureLikeClicked = {
                applyLikeChange(
                    isAccountConfirmed,
                    isPictureLiked,
                    pictureLikeCount,
                    onPictureLikeClicked,
                    pictureUiItem,
                    it
                )
            }
        )
    }
}

private fun createPictureLikedState(): MutableState<Boolean?> = mutableStateOf(null)
private fun createLikesCountState(): MutableIntState = mutableIntStateOf(0)
/**
 * Returns true only when likesState holds an item whose pictureId is not null.
 */
private fun hasLikesData(likesState: State<PictureLikeItem?>): Boolean {
    return likesState.value?.pictureId != null
}

private fun handleLikesCountClick(
    onLikesCountClicked: (String) -> Unit,
    pictureUiItem: MyPictureUiItem
) {
    onLikesCountClicked(
        pictureUiItem.picture.id
    )
}

/**
 * Works only for a confirmed account with a known like status. Example: liked is false and the
 * count is 4; the state becomes liked, the count becomes 5, and the callback receives (true, id,
 * 5). A null status makes this a no-op.
 */
private fun toggleLikeOnTap(
    isAccountConfirmed: Boolean,
    isPictureLiked: MutableState<Boolean?>,
    pictureLikeCount: MutableIntState,
    onPictureLikeClicked: (Boolean, String, Int) -> Unit,
    pictureUiItem: MyPictureUiItem,
    offset: Offset
) {
    if (isAccountConfirmed) {
        isPictureLiked.value?.let { liked ->
            val newValue = !liked
            isPictureLiked.value =
                newValue
            if (!liked) {
                pictureLikeCount.intValue += 1
            } else {
                pictureLikeCount.intValue -= 1
            }
            onPictureLikeClicked(
                newValue,
                pictureUiItem.picture.id,
                pictureLikeCount.intValue
            )
        }
    }
}

private fun notifyPictureClicked(
    onPictureClicked: (PictureDom) -> Unit,
    pictureUiItem: MyPictureUiItem,
    offset: Offset
) {
    onPictureClicked(pictureUiItem.picture)
}

/**
 * For a confirmed account, this stores the given liked value and moves the count by one in that
 * direction. Example: liked is true and the count is 2, giving 3. The callback fires in every
 * case; for an unconfirmed account it gets the count without any change.
 */
private fun applyLikeChange(
    isAccountConfirmed: Boolean,
    isPictureLiked: MutableState<Boolean?>,
    pictureLikeCount: MutableIntState,
    onPictureLikeClicked: (Boolean, String, Int) -> Unit,
    pictureUiItem: MyPictureUiItem,
    liked: Boolean
) {
    if (isAccountConfirmed) {
        isPictureLiked.value = liked
        if (liked) {
            pictureLikeCount.intValue += 1
        } else {
            pictureLikeCount.intValue -= 1
        }
    }
    onPictureLikeClicked(
        liked,
        pictureUiItem.picture.id,
        pictureLikeCount.intValue
    )
}

/**
 * Replaces the item's picture with a copy whose comment is the current caption, keeping the old
 * comment when the caption is null. The change stays on the shared ui item after the callback
 * receives the updated picture.
 */
private fun commitPictureEdit(
    pictureUiItem: MyPictureUiItem,
    onPictureClicked: (PictureDom) -> Unit
) {
    pictureUiItem.picture = pictureUiItem.picture.copy(
        comment = pictureUiItem.captionState.value
            ?: pictureUiItem.picture.comment
    )
    onPictureClicked(pictureUiItem.picture)
}
