/*
 * Renders one feed picture as a list item: a tappable image whose height is bounded by values
 * computed from the picture's height and the list's height, a three-dots button at the top-right,
 * and a bottom overlay for the caption and likes. Like status and like count live in local
 * saveable state. An effect seeds them from likesState, and the user's taps then change them
 * locally before the callbacks run. The three-dots button first copies any edited caption into
 * pictureUiItem.pictureDom, so its callback receives the edited text.
 */
package com.evberio.android.app.newmediaviewer.mypictures

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.IntState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource

import com.evberio.android.app.R
import com.evberio.android.app.compose.views.glide.GlideImageView
import com.evberio.android.app.content.model.PictureDom
import com.evberio.android.app.newmediaviewer.PictureLikeItem
import com.evberio.android.app.newmediaviewer.composables.MediaViewerOverlay
import com.evberio.android.app.utils.glide.GlideUtils

@Suppress("LongParameterList", "LongMethod")
@Composable
fun MyPictureListItem(
    pictureUiItem: FeedPictureItem,
    lazyColumnHeight: IntState,
    shouldShowLike: Boolean = true,
    isAccountConfirmed: Boolean,
    likesState: State<PictureLikeItem?>,
    onPictureClicked: (PictureDom) -> Unit,
    onLikesCountClicked: (String) -> Unit,
    onPictureLikeClicked: (Boolean, String, Int) -> Unit,
    onThreeDotsClicked: (PictureDom) -> Unit
) {
    // With heightIn, the first value is the minimum height and the second is the maximum, both
    // derived from the picture's height; the second also depends on the list's current pixel
    // height.
    Box(
        modifier = Modifier
            .heightIn(
                GlideUtils.calculateImageItemHeight(pictureUiItem.pictureDom.height),
                GlideUtils.calculateImageItemMinHeight(
                    LocalDensity.current,
                    lazyColumnHeight.intValue,
                    pictureUiItem.pictureDom.height
                )
            )
    ) {
        // Taps anywhere on the image open the picture, except where the three-dots button sits on
        // top and takes its own clicks.
        Box(
            Modifier.fillMaxSize().clickable { onPictureClicked.invoke(pictureUiItem.pictureDom) }
                .align(Alignment.Center)
        ) {
            GlideImageView(
                modifier = Modifier.fillMaxSize(),
                pictureDom = pictureUiItem.pictureDom
            )
            // A null edited caption means nothing was edited, so the existing caption is kept. If
            // the edited value is "Sunset", the callback receives a copy whose caption is
            // "Sunset".
            IconButton(
                modifier = Modifier.align(Alignment.TopEnd),
                onClick = {
                    val caption = pictureUiItem.editedCaptionState.value
                    val currentPictureDom = pictureUiItem.pictureDom
                    pictureUiItem.pictureDom = currentPictureDom.copy(caption = caption ?: currentPictureDom.caption)
                    onThreeDotsClicked(pictureUiItem.pictureDom)
                },
                content = {
                    Icon(
                        painter = painterResource(id = R.drawable.ic_three_dots),
                        contentDescription = null,
                        tint = Color.White
                    )
                }
            )
        }
        // Null means the like status is not known yet. Both values survive recomposition and
        // saved-state restoration.
        val isPictureLiked = rememberSaveable { mutableStateOf<Boolean?>(null) }
        val pictureLikeCount = rememberSaveable { mutableIntStateOf(0) }

        // The effect is keyed only on the likesState object, so it restarts when that object
        // changes but not when isAccountConfirmed changes alone.
        LaunchedEffect(likesState) {
            if (isAccountConfirmed) {
                // snapshotFlow emits only when the presence of pictureId changes, so values are
                // copied when likes first arrive. Later count changes under the same non-null id
                // are not copied again.
                snapshotFlow { likesState.value?.pictureId != null }.collect { isLiked ->
                    if (isLiked) {
                        isPictureLiked.value = likesState.value?.isPictureLiked ?: false
                        pictureLikeCount.intValue = likesState.value?.likeCount ?: 0
                    }
                }
            } else {
                // An unconfirmed account always shows not liked with zero likes.
                isPictureLiked.value = false
                pictureLikeCount.intValue = 0
            }
        }
        MediaViewerOverlay(
            modifier = Modifier.fillMaxWidth().wrapContentHeight().align(Alignment.BottomCenter),
            pictureOverlayState = pictureUiItem.editedCaptionState,
            isPictureLiked = isPictureLiked,
            shouldShowLike = shouldShowLike,
            pictureLikeCount = pictureLikeCount,
            isAccountConfirmed = isAccountConfirmed,
            onLikesCountClicked = {
                onLikesCountClicked(pictureUiItem.pictureDom.pictureId)
            },
            onPictureLiked = { pictureLiked ->
                if (isAccountConfirmed) {
                    // Updates the display before any server reply. With a count of 5, liking sends
                    // 6 to the callback and unliking sends 4. For an unconfirmed account, the
                    // local state stays unchanged, but the callback still runs with the current
                    // count.
                    isPictureLiked.value = pictureLiked
                    if (pictureLiked) {
                        pictureLikeCount.intValue++
                    } else {
                        pictureLikeCount.intValue--
                    }
                }

                onPictureLikeClicked(
                    pictureLiked,
                    pictureUiItem.pictureDom.pictureId,
                    pictureLikeCount.intValue
                )
            }
        )
    }
}
