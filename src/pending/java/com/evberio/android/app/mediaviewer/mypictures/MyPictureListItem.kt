/*
 * Draws one picture of a vertical list as a fixed-height box holding the image, a menu button at
 * the top-right corner and a picture card along the bottom. The like flag and count are saveable
 * local state that starts as unknown and zero. An effect fills them from likesState once that item
 * has a picture id, or sets them to not liked and zero for unconfirmed accounts. Double tap and
 * the card's like callback change this state and then report the new flag, the picture id and the
 * count through onPictureLikeClicked.
 */
package com.evberio.android.app.mediaviewer.mypictures

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import com.evberio.android.app.compose.views.glide.GlideImageView
import com.evberio.android.app.content.model.PictureDom
import com.evberio.android.app.mediaviewer.PictureLikeItem
import com.evberio.android.app.mediaviewer.composables.PictureCard
import imageloader.AvatarImageLoader

@Composable
fun MyPictureListItem(
    pictureUiItem: PictureUiItem,
    lazyColumnHeight: MutableIntState,
    canLike: Boolean = true,
    isAccountConfirmed: Boolean,
    likesState: State<PictureLikeItem?>,
    onPictureClicked: (PictureDom) -> Unit,
    onLikesCountClicked: (String) -> Unit,
    onPictureLikeClicked: (Boolean, String, Int) -> Unit,
    onThreeDotsClicked: (PictureDom) -> Unit,
) {
    // Null means the like state is not known yet, so double tap does nothing until the effect
    // below fills it in; rememberSaveable keeps the value across configuration changes.
    val isPictureLiked = rememberSaveable {
        mutableStateOf<Boolean?>(null)
    }
    // Only a display value: the count reported out is this local number after the +1 or -1, not a
    // fresh count from elsewhere.
    val pictureLikeCount = rememberSaveable {
        mutableIntStateOf(0)
    }

    // The height comes from the list height and the picture's own height.
    Box(
        modifier = Modifier.height(
            AvatarImageLoader.calculatePictureHeight(LocalDensity.current, lazyColumnHeight.intValue, pictureUiItem.pictureDom.height)
        )
    ) {
        // pointerInput restarts its detector when the item or the confirmation flag changes, so
        // the double-tap check reads the current isAccountConfirmed.
        Box(modifier = Modifier
            .fillMaxSize()
            .pointerInput(pictureUiItem, isAccountConfirmed) {
                detectTapGestures(
                    // Double tap toggles the like once the initial like state is known
                    onDoubleTap = {
                        if (isAccountConfirmed) {
                            isPictureLiked.value?.let {
                                isPictureLiked.value = !it
                                // `it` is the value before the toggle, so a picture that was not
                                // liked gains one like.
                                if (it.not()) {
                                    pictureLikeCount.intValue++
                                } else {
                                    pictureLikeCount.intValue--
                                }
                                // Reports the new like state and the count after the change.
                                onPictureLikeClicked(isPictureLiked.value!!, pictureUiItem.pictureDom.id, pictureLikeCount.intValue)
                            }
                        }
                    },
                    onTap = {
                        onPictureClicked(pictureUiItem.pictureDom)
                    }
                )
            }
            .align(Alignment.Center)
        ) {
                    // The image fills the inner box, so a tap anywhere on it reaches the detector;
                    // the menu button is drawn after it and sits on top.
                    GlideImageView(
                        Modifier.fillMaxSize(),
                        pictureUiItem.pictureDom
                    )
            // Before reporting, the description is replaced with the caption, or with the image
            // URL when the caption is null, and the result is written back into pictureUiItem, so
            // it stays after the click.
            IconButton(
                onClick = {
                pictureUiItem.pictureDom = pictureUiItem.pictureDom.copy(
                    description = pictureUiItem.caption.value ?: pictureUiItem.pictureDom.imageUrl
                )
                onThreeDotsClicked(pictureUiItem.pictureDom)
            }, modifier = Modifier.align(Alignment.TopEnd))
            {
                Icon(imageVector = Icons.Filled.MoreVert, contentDescription = null)
            }
        }

        // Keyed on the State object, not its value, so the effect restarts only when a different
        // State is passed; isAccountConfirmed is not a key, so a change to it alone does not rerun
        // this branch.
        LaunchedEffect(likesState) {
            if (isAccountConfirmed) {
                // snapshotFlow emits only when the result changes, so like state and count are
                // copied when pictureId becomes non-null. Later count changes with the same
                // non-null pictureId are not copied.
                snapshotFlow {
                    likesState.value?.pictureId != null
                }
                    .collect { if (it) {
                        isPictureLiked.value = likesState.value?.isPictureLiked ?: false
                        pictureLikeCount.intValue = likesState.value?.likeCount ?: 0
                    } }
            } else {
                // Unconfirmed accounts always show the picture as not liked, with zero likes.
                isPictureLiked.value = false
                pictureLikeCount.intValue = 0
            }
        }

        // Receives the same mutable states, so the card reads and shows the local like flag and
        // count directly.
        PictureCard(
            Modifier.fillMaxWidth().wrapContentHeight().align(Alignment.BottomCenter),
            pictureUiItem.caption,
            isPictureLiked,
            canLike,
            pictureLikeCount,
            isAccountConfirmed,
            {
                onLikesCountClicked(pictureUiItem.pictureDom.id)
            },
            { isLiked ->
                if (isAccountConfirmed) {
                    isPictureLiked.value = isLiked
                    // Unlike the double tap, which flips the stored flag, the new state comes from
                    // the card: true adds one like and false takes one off.
                    if (isLiked) {
                        pictureLikeCount.intValue++
                    } else {
                        pictureLikeCount.intValue--
                    }
                }
                // This runs even for unconfirmed accounts. The local like state and count are then
                // left unchanged.
                onPictureLikeClicked(isLiked, pictureUiItem.pictureDom.id, pictureLikeCount.intValue)
            }
        )
    }
}
