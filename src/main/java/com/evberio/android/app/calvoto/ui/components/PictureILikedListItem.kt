/*
 * Renders one entry of a list of liked pictures: the picture at a height derived from the list's
 * height, an optional report button, the owner's user row, and a bottom overlay with the caption
 * and like count. The like state and count are held in local saveable state. They are seeded from
 * likeNumber and pictureLiked only while the account is confirmed. A double tap or the overlay's
 * like control changes them at once, before the new state and count are passed to
 * onPictureLikeClicked. Taps on the picture, the likes count and the report button only pass the
 * picture, its id or its url token to the caller.
 */
package com.evberio.android.app.calvoto.ui.components

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.IntState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import com.evberio.android.app.core.data.model.PictureDom
import com.evberio.android.app.core.ui.components.compose.views.glide.GlideImageView
import com.evberio.android.app.media_viewer.ui.TheirPictureMediaViewerOverlay
import com.evberio.android.app.calvoto.ui.PictureILikedUiModel
import app.image.PictureLoader

@Composable
fun PictureILikedListItem(
    item: PictureILikedUiModel,
    lazyColumnHeight: IntState,
    likeNumber: Int,
    pictureLiked: Boolean?,
    enabled: Boolean,
    isAccountConfirmed: Boolean,
    hideLikes: Boolean,
    onPictureClicked: (PictureDom) -> Unit,
    onLikesCountClicked: (String) -> Unit,
    onPictureLikeClicked: (Boolean, String, Int) -> Unit,
    onReportClicked: (String) -> Unit,
    trackOnProfileClicked: () -> Unit,
) {
    // -1 and null mean "not yet seeded". rememberSaveable keeps local edits across configuration
    // changes until new parameter values arrive.
    var likeCount by rememberSaveable { mutableIntStateOf(-1) }
    var isPictureLiked by rememberSaveable { mutableStateOf<Boolean?>(null) }
    // Runs again whenever likeNumber or pictureLiked changes, and overwrites any local toggle with
    // the incoming values. For an unconfirmed account the state stays at -1 and null, so the
    // overlay receives those values and double taps send nothing.
    LaunchedEffect(likeNumber, pictureLiked) {
        if (isAccountConfirmed) {
            isPictureLiked = pictureLiked
            likeCount = likeNumber
        }
    }

    // The height comes from PictureLoader.computeTargetWidth, given the density, the list's height
    // in pixels and the picture's height. Reading intValue here makes the item recompose when the
    // list height changes.
    Box(
        modifier = Modifier
            .height(
                PictureLoader.computeTargetWidth(
                    LocalDensity.current,
                    lazyColumnHeight.intValue.toFloat(),
                    item.pictureDom.height
                )
            )
    ) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .pointerInput(item, isAccountConfirmed, hideLikes) {
                    // Double tap toggles the like, a single tap opens the picture.
                    detectTapGestures(
                        onDoubleTap = {
                            if (!hideLikes && isAccountConfirmed) {
                                // Copying to a local lets the null check smart-cast before
                                // negating.
                                val liked = isPictureLiked
                                if (liked != null) {
                                    isPictureLiked = !liked
                                    if (isPictureLiked == true) {
                                        likeCount += 1
                                    } else {
                                        likeCount -= 1
                                    }
                                    // Sends the already updated count, e.g. 5 likes, not liked,
                                    // then a double tap sends true and 6. While the state is still
                                    // null, nothing is sent.
                                    onPictureLikeClicked(isPictureLiked == true, item.pictureDom.id, likeCount)
                                }
                            }
                        },
                        onTap = { onPictureClicked(item.pictureDom) }
                    )
                }
                .align(Alignment.Center)
        ) {
            GlideImageView(
                modifier = Modifier
                    .fillMaxSize(),
                dom = item.pictureDom
            )
            // The report button is only shown when enabled is true.
            if (enabled) {
                // Does nothing when the picture has no url token.
                IconButton(
                    onClick = {
                        item.pictureDom.urlToken?.let { onReportClicked(it) }
                    },
                    modifier = Modifier
                        .size(40.dp)
                        .align(Alignment.TopEnd)
                        .padding(8.dp),
                    content = {
                        Icon(
                            imageVector = Icons.Default.MoreVert,
                            contentDescription = null
                        )
                    }
                )
            }
            // Passes an empty PictureDom when the item has no preview picture.
            PicturesILikedUserItem(
                username = item.username,
                picture = item.previewPicture ?: PictureDom(),
                profileId = item.profileId,
                trackOnProfileClicked = trackOnProfileClicked
            )
            // The overlay's like callback adopts the value it is given instead of negating the
            // current state. Unlike the double tap, it is not gated by hideLikes or
            // isAccountConfirmed.
            TheirPictureMediaViewerOverlay(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .align(Alignment.BottomCenter),
                caption = item.pictureDom.comment,
                likeCount = likeCount,
                liked = isPictureLiked,
                navigateToLikes = {
                    onLikesCountClicked(item.pictureDom.id)
                },
                pictureLikeClicked = { value ->
                    isPictureLiked = value
                    if (isPictureLiked == true) {
                        // Any value other than true decrements. For example, with 5 likes and not
                        // liked, the overlay reports true and 6 is sent. A later false sends 5
                        // again.
                        likeCount += 1
                    } else {
                        likeCount -= 1
                    }
                    onPictureLikeClicked(value, item.pictureDom.id, likeCount)
                }
            )
        }
    }
}
