/*
 * Shows one picture full screen with pinch zoom, pan and tap-to-reset. It also has a transparent
 * top bar with a close button and an optional menu button, and a loading overlay while a download
 * runs. Zoom and pan live in remembered state that the gesture handlers write and the graphics
 * layer applies. The menu sends downloads to the view model, whose observed download state decides
 * when the overlay is shown.
 */
package com.evberio.android.app.mediaviewer.fullscreen

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.IntSize
import com.evberio.android.app.R
import app.core.ui.ApiResult
import app.image.PictureLoader
import com.evberio.android.app.core.data.model.PictureDom
import com.evberio.android.app.core.ui.components.compose.views.LoadingViewFullScreen
import com.evberio.android.app.core.ui.components.compose.views.findActivity
import com.evberio.android.app.core.ui.components.compose.views.glide.PictureGlideImageView
import fullimage.FullImageViewModel
import fullimage.PictureMenu
import palette.ImageViewerBackground
import kotlin.math.max
import kotlin.math.min

/**
 * Entry point that forwards its arguments unchanged to FullImageViewScreen.
 */
@Composable
fun FullImageViewScreenRoute(
    viewModel: FullImageViewModel,
    pictureDom: PictureDom,
    onCloseButtonClick: () -> Unit,
    showCloseButton: Boolean
) {
    FullImageViewScreen(viewModel, pictureDom, onCloseButtonClick, showCloseButton)
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun FullImageViewScreen(
    viewModel: FullImageViewModel,
    pictureDom: PictureDom,
    onCloseButtonClick: () -> Unit,
    showCloseButton: Boolean
) {
    // The transform handler keeps scale between 1 and 7, where 1 means no zoom.
    var scale by remember { mutableFloatStateOf(1f) }
    var offsetX by remember { mutableStateOf(0f) }
    var offsetY by remember { mutableStateOf(0f) }
    // Measured size of the image area. It is Zero until first layout, which makes both pan limits
    // 0, so offsets clamp to 0 until then.
    var size by remember { mutableStateOf(IntSize.Zero) }
    var isMenuVisible by remember { mutableStateOf(false) }
    val activity = LocalContext.current.findActivity()
    // Holds null until the LiveData emits, and recomposes the screen on each new download state.
    val dataResource = viewModel.downloadState.observeAsState()

    Box(
        modifier = Modifier.fillMaxSize().background(ImageViewerBackground)
    ) {
        if (isMenuVisible) {
            // onDismiss only hides the menu, while onClose also tells the view model the menu was
            // closed.
            PictureMenu(
                activity,
                onDownload = { name ->
                    viewModel.downloadPicture(
                        picName = name,
                        pictureUrl = PictureLoader.resolveUri(pictureDom, -1, -1).uri.toString()
                    )
                },
                onDismiss = { isMenuVisible = false },
                onClose = {
                    viewModel.onPictureMenuClosed()
                    isMenuVisible = false
                }
            )
        }
        PictureGlideImageView(
            picture = pictureDom,
            modifier = Modifier
                .fillMaxSize()
                .onSizeChanged { size = it }
                .align(alignment = Alignment.Center)
                .clipToBounds()
                .pointerInput(Unit) {
                    detectTransformGestures { _, pan, zoom, _ ->
                        scale *= zoom
                        scale = scale.coerceIn(1f, 7f)

                        // Calculate offset limits
                        val maxOffsetX = size.width * (scale - 1) / 2
                        // The limit is half the extra width the zoom adds. With width 1000 and
                        // scale 3, maxOffsetX is 1000, and an offset of 200 panned by 50 at zoom 1
                        // becomes 250. At scale 1 the limit is 0, so the image cannot move
                        // sideways.
                        offsetX = max(-maxOffsetX, min(maxOffsetX, (offsetX + pan.x) * zoom))

                        // The vertical bound comes from the measured size, like the horizontal
                        // one. At height 800 and scale 2, offsetY stays within ±400.
                        val maxOffsetY = size.height * (scale - 1) / 2
                        offsetY = max(-maxOffsetY, min(maxOffsetY, (offsetY + pan.y) * zoom))
                    }
                }
                .pointerInput(Unit) {
                    // A single tap undoes any zoom and pan at once.
                    detectTapGestures(
                        onTap = {
                            scale = 1f
                            offsetX = 0f
                            offsetY = 0f
                        }
                    )
                }
                .graphicsLayer(
                    scaleX = scale,
                    scaleY = scale,
                    translationX = offsetX,
                    translationY = offsetY
                ),
            contentScale = ContentScale.Fit,
            placeholderResId = R.drawable.nav_header_bg
        )

        val state = dataResource.value

        // Declared after the image and before the bar, so in the Box the overlay covers the
        // picture while the top bar is still drawn above it.
        if (state is ApiResult.Loading) {

            LoadingViewFullScreen(Modifier.fillMaxSize())
        }

        TopAppBar(
            title = {},
            modifier = Modifier.align(alignment = Alignment.TopCenter),
            navigationIcon = {
                IconButton(onClick = onCloseButtonClick) {
                    // This close icon is always shown, whatever showCloseButton is, and calls
                    // onCloseButtonClick.
                    Icon(Icons.Default.Close, contentDescription = null)
                }
            },
            actions = {
                if (showCloseButton) {
                    // The menu button appears only when showCloseButton is true. Tapping it sets
                    // isMenuVisible so that PictureMenu is composed on the next pass.
                    IconButton(onClick = { isMenuVisible = true }, modifier = Modifier) {
                        Icon(Icons.Default.MoreVert, contentDescription = null)
                    }
                }
            },
            colors = TopAppBarDefaults.topAppBarColors(
                containerColor = Color.Transparent
            )
        )
    }
}
