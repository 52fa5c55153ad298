/*
 * Draws one picture in a list, with its height clamped between bounds from GlideUtils, a tap
 * target that hands the picture back, an optional report button and an optional like overlay. Like
 * state lives in local saveable states. A LaunchedEffect fills those states from the likes item
 * once that item carries a picture id, or sets them to zero for unconfirmed accounts. Tapping like
 * updates the local states first and then passes the new flag and count to the caller.
 */
package com.evberio.android.app.newmediaviewer.composables

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.IntState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import com.evberio.android.app.R
import com.evberio.android.app.compose.views.glide.GlideImageView
import com.evberio.android.app.content.model.PictureDom
import com.evberio.android.app.newmediaviewer.PictureLikeItem
import com.evberio.android.app.utils.glide.GlideUtils

@Composable
fun TheirPictureListItem(
    picture: PictureDom,
    lazyColumnHeight: IntState,
    isQuickshare: Boolean,
    isReportRemoteConfigEnabled: Boolean,
    onReportClicked: (String) -> Unit,
    likes: State<PictureLikeItem?>,
    isAccountConfirmed: Boolean,
    hideLikes: Boolean,
    onPictureClicked: (PictureDom) -> Unit,
    onLikesCountClicked: (String) -> Unit,
    onPictureLikeClicked: (liked: Boolean, pictureId: String, likeCount: Int) -> Unit,
) {
    val minHeight = GlideUtils.calculateMinHeight(picture.height)
    // The max height reads lazyColumnHeight during composition, so a new list height recomposes
    // this item with new bounds.
    val maxHeight = GlideUtils.calculateMaxHeight(LocalDensity.current, lazyColumnHeight.intValue, picture.height)

    Box(
        modifier = Modifier
            .heightIn(min = minHeight, max = maxHeight)
    ) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .clickable(onClick = { onPictureClicked(picture) })
                .align(Alignment.Center)
        ) {
            GlideImageView(
                Modifier
                    .fillMaxSize(),
                picture
            )

            // The report button shows only when enabled, and its click does nothing when the
            // picture has no reportId.
            if (isReportRemoteConfigEnabled) {
                IconButton(
                    onClick = { picture.reportId?.let { onReportClicked(it) } },
                    modifier = Modifier
                        .size(40.dp)
                        .align(Alignment.TopEnd)
                        .padding(8.dp)
                ) {
                    Icon(
                        painter = painterResource(id = R.drawable.ic_error_outline),
                        contentDescription = "",
                        modifier = Modifier
                            .size(24.dp),
                        tint = Color.White
                    )
                }
            }
        }

        // These start as null and -1 until the effect assigns them, and rememberSaveable keeps
        // them across recreation such as configuration changes.
        val isPictureLiked = rememberSaveable { mutableStateOf<Boolean?>(null) }
        val pictureLikeCount = rememberSaveable { mutableIntStateOf(-1) }

        // The effect is keyed on the State object, not its value, so it restarts only when another
        // State is passed, and value changes reach it through snapshotFlow.
        LaunchedEffect(likes) {
            if (isAccountConfirmed) {
                // snapshotFlow emits the current result and then only when it flips, so likes are
                // copied when pictureId becomes non-null. A changed count under the same id is not
                // picked up. collect suspends until the effect is cancelled.
                snapshotFlow { likes.value?.pictureId != null }
                    .collect(PictureLikeCollector(isPictureLiked, likes, pictureLikeCount))
            } else {
                // Unconfirmed accounts always show not liked with a count of zero.
                isPictureLiked.value = false
                pictureLikeCount.intValue = 0
            }
        }

        // Likes are hidden for quickshare items or when hideLikes is set.
        val shouldShowLikes = !isQuickshare && !hideLikes

        if (shouldShowLikes) {
            val pictureModifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .align(Alignment.BottomCenter)

            // Without a key, remember keeps the first picture.time for as long as this item stays
            // in composition.
            val time = remember { mutableStateOf(picture.time) }

            MediaViewerOverlay(
                modifier = pictureModifier,
                time = time,
                isPictureLiked = isPictureLiked,
                pictureLikeCount = pictureLikeCount,
                isAccountConfirmed = isAccountConfirmed,
                onLikesCountClicked = { onLikesCountClicked(picture.id) },
                onPictureLikeClicked = {
                    if (isAccountConfirmed) {
                        // Liking at count 5 gives 6, and unliking 6 gives 5. If the count is still
                        // -1, a like makes it 0. Unconfirmed accounts skip this update, but the
                        // callback still fires with the unchanged count.
                        isPictureLiked.value = it
                        if (it) pictureLikeCount.intValue++
                        else pictureLikeCount.intValue--
                    }
                    onPictureLikeClicked(it, picture.id, pictureLikeCount.intValue)
                }
            )
        }
    }
}
