/*
 * Draws a white like icon whose picture, size and click handling depend on a nullable liked state,
 * where null means the state is not known yet.
 */
package com.evberio.android.app.mediaviewer.composables

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.evberio.android.app.R

@Composable
fun MediaViewerLikeIcon(
    modifier: Modifier = Modifier,
    pictureLikedState: MutableState<Boolean?>,
    onPictureLikeClicked: (Boolean) -> Unit = {},
) {
    Icon(
        painter = painterResource(
            id = when (pictureLikedState.value) {
                // Both false and null fall to the outline drawable.
                true -> R.drawable.ic_like_filled
                else -> R.drawable.ic_like_check
            },
        ),
        contentDescription = "Like button",
        modifier = modifier
            .size(
                size = pictureLikedState.value?.let {
                    // A null state gives the icon zero size, hiding it until the state is known.
                    40.dp
                } ?: 0.dp
            )
            .clickable {
                // Clicks are ignored while the state is null; otherwise the callback gets the
                // flipped value, and the state itself is left for the caller to update.
                pictureLikedState.value?.let { currentPictureLikedState ->
                    onPictureLikeClicked(!currentPictureLikedState)
                }
            },
        tint = Color.White,
    )
}
