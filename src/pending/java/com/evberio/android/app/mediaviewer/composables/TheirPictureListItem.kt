/*
 * Shows one picture from another user in a list, sized from the list's height, with tap to open,
 * double-tap to like, an optional report button and like controls. The like state lives in two
 * saveable states that a LaunchedEffect fills once the likes are loaded. The double-tap handler
 * and togglePictureLike both change that state first and then report the new flag and count
 * through onPictureLikeClicked. The report button passes on the picture's report URL only when
 * there is one.
 */
package com.evberio.android.app.mediaviewer.composables

import images.AvatarImageLoader

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.Icon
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
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp

import com.evberio.android.app.compose.views.glide.GlideLocalImageView
import com.evberio.android.app.content.model.PictureDom
import com.evberio.android.app.mediaviewer.PictureLikeItem

@Composable
fun TheirPictureListItem(
    picture: PictureDom,
    lazyColumnHeight: IntState,
    isQuickshare: Boolean,
    shouldShowMoreButton: Boolean,
    onReportClicked: (String) -> Unit,
    likes: State<PictureLikeItem?>,
    isAccountConfirmed: Boolean,
    hideLikes: Boolean,
    onPictureClicked: (PictureDom) -> Unit,
    onLikesCountClicked: (String) -> Unit,
    onPictureLikeClicked: (Boolean, String, Int) -> Unit
) {
    // null until the like state of the picture is known
    val isPictureLiked = rememberSaveable { mutableStateOf<Boolean?>(null) }

    // -1 until the like count of the picture is known
    val pictureLikeCount = rememberSaveable { mutableIntStateOf(-1) }

    // The height comes from the list height and the picture height. Reading
    // lazyColumnHeight.intValue here makes the item recompose when the list height changes.
    Box(
        modifier = Modifier
            .height(
                AvatarImageLoader.calculateImageHeight(
                    LocalContext.current,
                    lazyColumnHeight.intValue,
                    picture.height
                )
            )
    ) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .pointerInput(Unit) {
                    detectTapGestures(
                        onDoubleTap = {
                            if (!isQuickshare && !hideLikes && isAccountConfirmed) {
                                // While the like state is still null, a double tap does nothing,
                                // so the count never moves away from -1. For example, liked with
                                // count 5 becomes unliked with count 4 and reports (false, id, 4).
                                isPictureLiked.value?.let { wasLiked ->
                                    val isLiked = !wasLiked
                                    isPictureLiked.value = isLiked
                                    if (isLiked) {
                                        pictureLikeCount.intValue = pictureLikeCount.intValue + 1
                                    } else {
                                        pictureLikeCount.intValue = pictureLikeCount.intValue - 1
                                    }
                                    onPictureLikeClicked(isLiked, picture.idString, pictureLikeCount.intValue)
                                }
                            }
                        },
                        onTap = { onPictureClicked(picture) }
                    )
                }
                .align(Alignment.Center)
        ) {
            GlideLocalImageView(Modifier.fillMaxSize(), picture)

            // The report button sits in the top end corner of the image and is drawn only when the
            // caller asks for it.
            if (shouldShowMoreButton) {
                IconButton(
                    onClick = { notifyReportClicked(picture, onReportClicked) },
                    modifier = Modifier
                        .size(40.dp)
                        .align(Alignment.TopEnd)
                        .padding(8.dp)
                ) {
                    Icon(imageVector = IconSCMoreVert, contentDescription = null)
                }
            }
        }

        // Takes over the like state once the likes of the picture have been loaded
        LaunchedEffect(likes) {
            // snapshotFlow emits only when the boolean changes. So the values are copied when
            // pictureId first becomes non-null, and later changes to isLiked or likesCount alone
            // are not read again. The effect restarts only if a different likes State instance is
            // passed.
            if (isAccountConfirmed) {
                snapshotFlow { likes.value?.pictureId != null }.collect { hasLikes ->
                    if (hasLikes) {
                        isPictureLiked.value = likes.value?.isLiked ?: false
                        pictureLikeCount.intValue = likes.value?.likesCount ?: 0
                    }
                }
            } else {
                // Unconfirmed accounts get a known state of not liked with a count of 0.
                // Double-tap liking stays off for them.
                isPictureLiked.value = false
                pictureLikeCount.intValue = 0
            }
        }

        if (!isQuickshare && !hideLikes) {
            // This is seeded once from picture.numLikes and handed to LikeButtons beside the count
            // taken from the loaded likes.
            val numLikes = remember { mutableStateOf(picture.numLikes) }
            LikeButtons(
                Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .align(Alignment.BottomCenter),
                numLikes,
                isPictureLiked,
                pictureLikeCount = pictureLikeCount,
                isAccountConfirmed = isAccountConfirmed,
                onLikesCountClicked = { onLikesCountClicked(picture.idString) },
                onTogglePictureLike = { newState ->
                    togglePictureLike(
                        isAccountConfirmed,
                        isPictureLiked,
                        pictureLikeCount,
                        onPictureLikeClicked,
                        picture,
                        newState
                    )
                }
            )
        }
    }
}

/**
 * When reportUrl is null, the click does nothing.
 */
private fun notifyReportClicked(dom: PictureDom, onInvokeReportSheet: (String) -> Unit) {
    dom.reportUrl?.let { url ->
        onInvokeReportSheet(url)
    }
}

/**
 * Unlike the double-tap handler, this applies the state chosen by LikeButtons rather than
 * inverting the current one. It changes the local state only for confirmed accounts.
 */
private fun togglePictureLike(
    isAccountConfirmed: Boolean,
    isPictureLiked: MutableState<Boolean?>,
    pictureLikeCount: MutableIntState,
    onPictureLikeClicked: (Boolean, String, Int) -> Unit,
    dom: PictureDom,
    isLiked: Boolean
) {
    if (isAccountConfirmed) {
        isPictureLiked.value = isLiked
        if (isLiked) {
            pictureLikeCount.intValue = pictureLikeCount.intValue + 1
        } else {
            pictureLikeCount.intValue = pictureLikeCount.intValue - 1
        }
    }
    // This call runs even for unconfirmed accounts, and then it carries the unchanged count. For
    // example, with count 0 and newState true, it reports (true, id, 0) while the local states
    // stay as they were.
    onPictureLikeClicked(isLiked, dom.idString, pictureLikeCount.intValue)
}
