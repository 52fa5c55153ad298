/*
 * Shows one picture in a list at a height computed from the list's height, with tap to open,
 * double-tap or an overlay button to toggle a like, and an optional report button. The like status
 * and count are saveable local state that start unknown (null and -1). A LaunchedEffect fills them
 * from the likes State once its pictureId is non-null, or sets them to false and 0 when the
 * account is unconfirmed. Both like paths update that state locally, then pass the new status,
 * picture id and count to onPictureLikeClicked.
 */
package com.evberio.android.app.media_viewer.ui

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.Icon
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.IntState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import com.evberio.android.app.core.data.model.PictureDom
import com.evberio.android.app.core.ui.components.compose.views.glide.PictureGlideImageView
import app.image.PictureLoader

@Composable
fun TheirPictureListItem(
    picture: PictureDom,
    lazyColumnHeight: IntState,
    isQuickshare: Boolean,
    canReport: Boolean,
    onReportClicked: (imageId: String?) -> Unit,
    likes: State<PictureLikeItem?>,
    isAccountConfirmed: Boolean,
    hideLikes: Boolean,
    onPictureClicked: (dom: PictureDom) -> Unit,
    onLikesCountClicked: (dom: String) -> Unit,
    onPictureLikeClicked: (isLiked: Boolean, id: String, likes: Int) -> Unit
) {
    // Null means the status is not loaded yet; the double-tap handler ignores taps until it holds
    // a value.
    val isPictureLiked = rememberSaveable() { createNullablePictureState() }
    val pictureLikeCount = rememberSaveable() { createLikeCountState() }

    // Reading lazyColumnHeight.intValue here recomposes the item when the list height changes; the
    // result comes from PictureLoader.computeTargetWidth, given the density, that height in pixels
    // and the picture's height.
    Box(
        Modifier.height(
            PictureLoader.computeTargetWidth(
                LocalDensity.current,
                lazyColumnHeight.intValue.toFloat(),
                picture.height
            )
        )
    ) {
        Box(Modifier
            .fillMaxSize()
            .pointerInput(picture, isQuickshare, isAccountConfirmed, hideLikes) {
                detectTapGestures(onTap = {
                    onPictureClicked(picture)
                }, onDoubleTap = {
                    if (!isQuickshare and !hideLikes and isAccountConfirmed) {
                        // Inside apply, this is the old status captured before the assignment. For
                        // example, old false with count 4 gives new state true, count 5 and a
                        // callback of (true, id, 5).
                        isPictureLiked.value?.apply {
                            isPictureLiked.value = !this
                            if (!this) pictureLikeCount.intValue += 1 else pictureLikeCount.intValue -= 1
                            onPictureLikeClicked(!this, picture.id, pictureLikeCount.intValue)
                        }
                    }
                })
            }
            .align(Alignment.Center)
        ) {
            PictureGlideImageView(
                modifier = Modifier.fillMaxSize(),
                picture = picture
            )

            if (canReport) {
                // Shown only when canReport is true; the click reports the picture's token, not
                // its id.
                IconButton(
                    onClick = { notifyReportClicked(picture, onReportClicked) },
                    modifier = Modifier
                        .size(40.dp)
                        .align(Alignment.TopEnd)
                        .padding(8.dp),
                    content = {
                        Icon(
                            painter = painterResource(2131231205),
                            contentDescription = "Report picture button",
                            tint = Color.White
                        )
                    }
                )
            }
        }

        // Keyed on the State object, so the effect restarts only when a different State instance
        // is passed. Changes to its value reach it through snapshotFlow.
        LaunchedEffect(likes) {
            if (isAccountConfirmed) {
                // snapshotFlow emits only when this Boolean changes, so local state is copied from
                // likes when pictureId goes from null to non-null.
                snapshotFlow { likes.value?.pictureId != null }
                    .collect { hasPicture ->
                        if (hasPicture) {
                            isPictureLiked.value = likes.value?.isPictureLiked ?: false
                            pictureLikeCount.intValue = likes.value?.likeCount ?: 0
                        }
                    }
            } else {
                // With an unconfirmed account the likes State is never read, and the local values
                // stay at false and 0.
                isPictureLiked.value = false
                pictureLikeCount.intValue = 0
            }
        }

        if (!isQuickshare && !hideLikes) {
            // The caption is set once, on first composition, from the picture's comment; a null
            // comment becomes an empty string.
            val comment = remember { mutableStateOf(picture.comment ?: "") }
            MediaViewerOverlay(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .align(Alignment.BottomCenter),
                captionState = comment,
                pictureLikedState = isPictureLiked,
                likeCountState = pictureLikeCount,
                navigateToLikes = {
                    notifyLikesCountClicked(onLikesCountClicked, picture)
                },
                pictureLikeClicked = {
                    togglePictureLike(
                        isAccountConfirmed,
                        isPictureLiked,
                        pictureLikeCount,
                        onPictureLikeClicked,
                        picture,
                        it
                    )
                }
            )
        }
    }
}

private fun notifyLikesCountClicked(
    onLikesCountClicked: (dom: String) -> Unit,
    dom: PictureDom
) {
    onLikesCountClicked(dom.id)
}

/**
 * it is the new like status sent by the overlay. Local state changes only for confirmed accounts,
 * but the callback always fires. For example, confirmed with it false and count 3 gives count 2
 * and a callback of (false, id, 2). Unconfirmed, the callback gets the unchanged count.
 */
private fun togglePictureLike(
    isAccountConfirmed: Boolean,
    isPictureLiked: MutableState<Boolean?>,
    pictureLikeCount: MutableIntState,
    onPictureLikeClicked: (isLiked: Boolean, id: String, likes: Int) -> Unit,
    dom: PictureDom,
    it: Boolean
) {
    if (isAccountConfirmed) {
        isPictureLiked.value = it
        if (it) pictureLikeCount.intValue += 1 else pictureLikeCount.intValue -= 1
    }

    onPictureLikeClicked(it, dom.id, pictureLikeCount.intValue)
}

private fun notifyReportClicked(
    dom: PictureDom,
    onReportClicked: (imageId: String?) -> Unit
) {
    // Pictures without a token produce no report callback.
    if (dom.token != null)
        onReportClicked(dom.token)
}

private fun createNullablePictureState(): MutableState<Boolean?> {
    return mutableStateOf(null)
}

/**
 * -1 marks the count as not loaded; the effect replaces it with the loaded count or with 0.
 */
private fun createLikeCountState(): MutableIntState =
    mutableIntStateOf(-1)
