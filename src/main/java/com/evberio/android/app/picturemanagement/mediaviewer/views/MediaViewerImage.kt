package com.evberio.android.app.picturemanagement.mediaviewer.views

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.calculateZoom
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import com.evberio.android.app.core.data.model.PictureDom
import com.evberio.android.app.core.ui.components.compose.views.glide.PictureGlideImageView

/**
 * One picture of the media viewer pagers: the picture fills the page, a tap calls [onTap], a pinch
 * (two fingers) zooms the picture between its fitted size and 7 times that and calls
 * [onGestureZoom]; one-finger drags are left to the pager around it. The picture is loaded as the
 * full-screen viewer loads it.
 */
@Composable
fun MediaViewerImage(
    item: PictureDom,
    onTap: () -> Unit,
    onGestureZoom: () -> Unit,
) {
    var zoomScale by remember { mutableFloatStateOf(1f) }

    PictureGlideImageView(
        modifier = Modifier
            .fillMaxSize()
            .clipToBounds()
            .pointerInput(Unit) {
                awaitEachGesture {
                    awaitFirstDown(requireUnconsumed = false)
                    do {
                        val event = awaitPointerEvent()
                        if (event.changes.size > 1) {
                            val zoom = event.calculateZoom()
                            if (zoom != 1f) {
                                zoomScale = (zoomScale * zoom).coerceIn(1f, 7f)
                                onGestureZoom()
                                event.changes.forEach { it.consume() }
                            }
                        }
                    } while (event.changes.any { it.pressed })
                }
            }
            .pointerInput(Unit) {
                detectTapGestures(onTap = { onTap() })
            }
            .graphicsLayer(scaleX = zoomScale, scaleY = zoomScale),
        picture = item,
        contentScale = ContentScale.Fit,
    )
}
