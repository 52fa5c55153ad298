/*
 * Draws the bottom overlay of a media viewer: a like icon on the left, then a column holding the
 * caption and the like count. It reads caption, liked flag and like count from Compose state
 * holders, so it recomposes when they change, and hands clicks back through the two callbacks. One
 * like-count value drives loading animations on both the icon and the number. The caller's
 * modifier reaches only the outermost row.
 */
package com.evberio.android.app.media_viewer.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.evberio.android.app.core.ui.components.compose.utils.DsAnimationMode
import com.evberio.android.app.core.ui.components.compose.utils.dsLoadingAnimation
import app.radar.compose.ThemeColors

@Composable
internal fun MediaViewerOverlay(
    modifier: Modifier = Modifier,
    captionState: State<String>,
    pictureLikedState: MutableState<Boolean?>,
    showLikeIcon: Boolean = true,
    likeCountState: MutableIntState,
    showLikeText: Boolean = true,
    navigateToLikes: () -> Unit,
    pictureLikeClicked: (Boolean) -> Unit,
) {
    // The fade background is only drawn when there is a caption to show
    val brush =
        if (!captionState.value.isNullOrEmpty()) modifier.background(brush = ThemeColors.fadeBrush) else modifier

    // The outer row carries the possibly faded modifier at full width, while padding sits on the
    // inner row, so the fade spans edge to edge behind the padded content.
    Row(
        brush.fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Bottom
    ) {
        Row(
            modifier = Modifier.padding(
                start = 16.dp,
                bottom = 8.dp
            ),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Bottom
        ) {

            // This flag also gates the count below, so false hides both icon and count whatever
            // showLikeText says.
            if (showLikeIcon) {
                // A like count of -1 means the likes are still loading
                val likeDrawables =
                    if (likeCountState.intValue == -1) Modifier.dsLoadingAnimation(mode = DsAnimationMode.LIKE_ICON) else Modifier
                MediaViewerLikeIcon(
                    modifier = likeDrawables
                        .wrapContentSize(),
                    pictureLikedState,
                    pictureLikeClicked
                )
            }
            Column(
                modifier = Modifier.padding(
                    start = 14.dp,
                    top = 32.dp,
                    end = 16.dp
                ),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                MediaViewerCaption(Modifier, captionState)

                if (showLikeIcon) {
                    // Same loading test as the icon, but with the LIKE_NUMBER mode instead of
                    // LIKE_ICON, so both pulse together while the count is -1.
                    val likeCountDrawables =
                        if (likeCountState.intValue == -1) Modifier.dsLoadingAnimation(mode = DsAnimationMode.LIKE_NUMBER) else Modifier
                    // The count shows only when showLikeIcon and showLikeText are both true.
                    if (showLikeText) {
                        // Tapping the count calls navigateToLikes, separate from the icon's like
                        // toggle.
                        MediaViewerLikeText(
                            modifier = likeCountDrawables
                                .padding(
                                    top = 8.dp,
                                    end = 8.dp,
                                    bottom = 2.dp
                                ),
                            pictureLikeUiState = likeCountState,
                            onStateClick = navigateToLikes
                        )
                    }
                }
            }
        }
    }
}
