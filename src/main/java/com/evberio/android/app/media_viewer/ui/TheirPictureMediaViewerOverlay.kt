/*
 * Draws the bottom overlay of a picture: a full-width row on the fade brush, with the like icon on
 * the left and a column of caption and like text beside it. Both rows align to the bottom, so the
 * icon's bottom edge lines up with the column's. The two show flags decide which like controls
 * appear, and taps go straight to navigateToLikes and pictureLikeClicked.
 */
package com.evberio.android.app.media_viewer.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.evberio.android.app.core.ui.components.compose.utils.DsAnimationMode
import com.evberio.android.app.core.ui.components.compose.utils.dsLoadingAnimation
import app.radar.compose.ThemeColors

/**
 * A likeCount of -1 shows both the icon and the count as loading. A null liked hides the icon by
 * giving it zero size.
 */
@Composable
internal fun TheirPictureMediaViewerOverlay(
    modifier: Modifier = Modifier,
    caption: String?,
    likeCount: Int,
    liked: Boolean?,
    showLikeIcon: Boolean = true,
    showLikeText: Boolean = true,
    navigateToLikes: () -> Unit,
    pictureLikeClicked: (Boolean) -> Unit
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .background(ThemeColors.fadeBrush),
        verticalAlignment = Alignment.Bottom
    ) {
        Row(
            modifier = Modifier.padding(start = 16.dp, bottom = 8.dp),
            verticalAlignment = Alignment.Bottom
        ) {
            if (showLikeIcon) {
                MediaViewerLikeIcon(
                    modifier = (if (likeCount == -1) {
                        Modifier.dsLoadingAnimation(mode = DsAnimationMode.LIKE_ICON)
                    } else {
                        Modifier
                    }).wrapContentSize(),
                    liked = liked,
                    onPictureLikeClicked = pictureLikeClicked
                )
            }
            Column(
                modifier = Modifier.padding(start = 14.dp, top = 32.dp, end = 16.dp)
            ) {
                // caption is a String?, so this calls the public plain-value overload, not the
                // internal State one.
                MediaViewerCaption(modifier = Modifier, caption = caption)
                // The like text needs both flags. showLikeText alone shows nothing when
                // showLikeIcon is false.
                if (showLikeIcon) {
                    // A like count of -1 means the count is still loading
                    val likeTextModifier = if (likeCount == -1) {
                        Modifier.dsLoadingAnimation(mode = DsAnimationMode.LIKE_NUMBER)
                    } else {
                        Modifier
                    }
                    if (showLikeText) {
                        // A count of 0 shows the hint, which can't be clicked, so navigateToLikes
                        // can't fire. A count of -1 is negative, so while loading the text is
                        // empty but still clickable under the animation.
                        MediaViewerLikeText(
                            modifier = likeTextModifier.padding(top = 8.dp, end = 8.dp),
                            likeCount = likeCount,
                            onLikeClick = navigateToLikes
                        )
                    }
                }
            }
        }
    }
}
