/*
 * Draws a pushpin icon for a picture's liked flag. Both overloads use the filled drawable only
 * when the flag is true. On click they pass the negated flag to the callback, and do nothing while
 * the flag is null. Neither writes the new value itself, so the caller must update the state or
 * argument.
 */
package com.evberio.android.app.media_viewer.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.evberio.android.app.R

@Composable
fun MediaViewerLikeIcon(
    modifier: Modifier = Modifier,
    pictureLikedState: MutableState<Boolean?>,
    onPictureLikeClicked: (Boolean) -> Unit = ::ignoreLikeChange
) {
    // Keyed on the state object and the callback, so recompositions reuse one lambda; the state is
    // read at click time.
    val onClick = remember(pictureLikedState, onPictureLikeClicked) {
        { toggleLikedState(pictureLikedState, onPictureLikeClicked) }
    }
    Icon(
        painter = painterResource(
            if (pictureLikedState.value == true) R.drawable.ic_pushpin_fill else R.drawable.ic_pushpin
        ),
        contentDescription = "Like button",
        modifier = modifier.wrapContentSize()
            .clickable(interactionSource = null, indication = null, onClick = onClick),
        tint = Color.Unspecified
    )
}

@Composable
fun MediaViewerLikeIcon(
    modifier: Modifier = Modifier,
    liked: Boolean?,
    onPictureLikeClicked: (Boolean) -> Unit
) {
    val onClick = remember(liked, onPictureLikeClicked) {
        { toggleLike(liked, onPictureLikeClicked) }
    }
    // A null flag shrinks the icon to 0 dp. Otherwise it is 40 dp with the default click
    // indication, unlike the ripple-free first overload.
    Icon(
        painter = painterResource(
            if (liked == true) R.drawable.ic_pushpin_fill else R.drawable.ic_pushpin
        ),
        contentDescription = "Like button",
        modifier = modifier.size(if (liked != null) 40.dp else 0.dp)
            .clickable(onClick = onClick),
        tint = Color.Unspecified
    )
}

private fun ignoreLikeChange(liked: Boolean) {
}

private fun toggleLikedState(
    pictureLikedState: MutableState<Boolean?>,
    onPictureLikeClicked: (Boolean) -> Unit
) {
    // For example, a value of true sends false; a null value calls nothing.
    pictureLikedState.value?.let { onPictureLikeClicked(!it) }
}

private fun toggleLike(liked: Boolean?, onPictureLikeClicked: (Boolean) -> Unit) {
    liked?.let { onPictureLikeClicked(!it) }
}
