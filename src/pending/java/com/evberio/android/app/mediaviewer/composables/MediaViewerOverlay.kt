/*
 * Draws a bottom-aligned overlay bar for a media viewer, with a like icon on the left and a column
 * holding the caption and like count beside it. Values come in through state holders, and the
 * intValue of likeCountState decides whether the icon and the count each get a loading animation.
 * Taps are not handled here but passed back through pictureLikeClicked and navigateToLikes.
 */
package com.evberio.android.app.mediaviewer.composables

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.T0_2
import androidx.compose.runtime.W_2
import androidx.compose.runtime.Y_2
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.evberio.android.app.compose.AppColors
import com.evberio.android.app.compose.utils.DsAnimationMode
import com.evberio.android.app.compose.utils.dsLoadingAnimationModifier

@Composable
fun MediaViewerOverlay(
    modifier: Modifier = Modifier,
    captionState: T0_2<String>,
    pictureLikedState: Y_2<Boolean>,
    shouldShowLike: Boolean = true,
    likeCountState: W_2,
    isConfirmedAccount: Boolean = true,
    navigateToLikes: () -> Unit,
    pictureLikeClicked: (Boolean) -> Unit
) {
    // The outer Row spans the full width behind the overlay background, and bottom alignment lines
    // the icon up with the bottom of the caption column, which is pushed taller by its 32dp top
    // padding.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .background(AppColors.overlayBackground()),
        verticalAlignment = Alignment.Bottom
    ) {
        Row(
            modifier = Modifier.padding(start = 16.dp, bottom = 8.dp),
            verticalAlignment = Alignment.Bottom
        ) {
            // When shouldShowLike is false the inner Row is still laid out with its padding but
            // holds nothing.
            if (shouldShowLike) {
                // A like count of -1 means the likes are still loading
                MediaViewerLikeIcon(
                    modifier = (if (likeCountState.intValue == -1) {
                        Modifier.dsLoadingAnimationModifier(DsAnimationMode.LIKE_ICON)
                    } else {
                        // wrapContentSize is chained after either branch, so the icon sizes to its
                        // content whether or not it animates.
                        Modifier
                    }).wrapContentSize(),
                    pictureLikedState = pictureLikedState,
                    onPictureLikeClicked = pictureLikeClicked
                )
            }
        }
        Column(
            modifier = Modifier.padding(start = 14.dp, top = 32.dp, end = 16.dp)
        ) {
            // The caption is shown whatever shouldShowLike is.
            MediaViewerCaption(modifier = Modifier, captionState = captionState)
            if (shouldShowLike) {
                // Only exactly -1 gets the LIKE_NUMBER loading animation, which matches the icon
                // check above. Other values get a plain modifier.
                val likeModifier = if (likeCountState.intValue == -1) {
                    Modifier.dsLoadingAnimationModifier(DsAnimationMode.LIKE_NUMBER)
                } else {
                    Modifier
                }

                // Unconfirmed accounts still get the like icon but no count text and no path to
                // navigateToLikes.
                if (isConfirmedAccount) {
                    // Padding is chained after likeModifier, so any loading animation wraps the
                    // padded area, and the text receives the whole likeCountState rather than a
                    // plain number.
                    MediaViewerLikeText(
                        modifier = likeModifier.padding(end = 8.dp, top = 8.dp),
                        pictureLikeUiState = likeCountState,
                        onClick = navigateToLikes
                    )
                }
            }
        }
    }
}
