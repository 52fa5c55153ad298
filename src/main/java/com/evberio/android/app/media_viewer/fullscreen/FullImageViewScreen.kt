/*
 * Shows one picture full screen in Compose, letting the user pinch to zoom between 1x and 7x, pan
 * inside the zoomed bounds and double-tap to reset. FullImageViewScreenRoute forwards its
 * arguments to FullImageViewScreen, which keeps zoom, pan, measured size and dialog visibility in
 * remembered state inside a single Box. Reporting runs through the view model: the warning button
 * raises a flag that shows ReportPictureDialog, whose callbacks either submit a report with the
 * picture token or hide the dialog. While the observed report state is ApiResult.Loading, a
 * loading overlay covers the image.
 */
package com.evberio.android.app.media_viewer.fullscreen

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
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
import androidx.compose.ui.unit.dp
import com.evberio.android.app.core.data.model.PictureDom
import com.evberio.android.app.core.ui.components.compose.views.LoadingViewFullScreen
import com.evberio.android.app.core.ui.components.compose.views.findActivity
import com.evberio.android.app.core.ui.components.compose.views.glide.PictureGlideImageView
import com.evberio.android.app.media_viewer.report_picture.ReportPictureDialog
import com.evberio.android.app.media_viewer.report_picture.ReportPictureViewModel
import app.imageformat.DateUtils2
import app.core.ui.ApiResult
import app.radar.compose.ThemeColors.colorSilver
import app.radar.compose.ThemeColors.colorTransparent
import app.radar.compose.labelStyle

@Composable
fun FullImageViewScreenRoute(
    viewModel: ReportPictureViewModel,
    pictureDom: PictureDom,
    onCloseButtonClick: () -> Unit,
    canReport: Boolean
) {
    // Passes every argument through unchanged and in the same order.
    FullImageViewScreen(viewModel, pictureDom, onCloseButtonClick, canReport)
}

/**
 * Main screen for displaying full screen image view with pinch-to-zoom and gestures
 */
@OptIn(ExperimentalMaterial3Api::class)
@Suppress("LongMethod", "CyclomaticComplexMethod")
@Composable
fun FullImageViewScreen(
    viewModel: ReportPictureViewModel,
    pictureDom: PictureDom,
    onCloseButtonClick: () -> Unit,
    canReport: Boolean
) {
    // Only the content slot is used, and its padding values go to the Box so the stacked children
    // sit inside the Scaffold's insets.
    Scaffold(
        content = { paddingValues ->
            val modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .background(colorTransparent)

                Box(
                    modifier = modifier,
                    contentAlignment = Alignment.TopStart
                ) {
                    // This state is remembered inside the Box content, so it survives
                    // recomposition but starts again at 1x with no offset when the screen leaves
                    // and re-enters composition.
                    var zoomScale by remember { mutableFloatStateOf(1f) }
                    var panOffsetX by remember { mutableStateOf(0f) }
                    var panOffsetY by remember { mutableStateOf(0f) }
                    // Set by onSizeChanged on the image. Until the first measure it is zero, which
                    // makes both pan bounds zero.
                    var imageSize by remember { mutableStateOf(IntSize.Zero) }
                    var reportDialogVisible by remember { mutableStateOf(false) }
                    val context = LocalContext.current
                    val activity = context.findActivity()

                    // The LiveData state is null before its first emission, and null is not
                    // Loading, so no overlay shows at first.
                    val picture by viewModel.getReportState().observeAsState()

                    // The first callback submits the chosen value with this picture's token. The
                    // second and third clear the flag, and the third also records the dialog as
                    // shown through the view model.
                    if (reportDialogVisible) {
                        ReportPictureDialog(
                            activity,
                            {
                                viewModel.submitReport(
                                    it,
                                    pictureDom.token
                                )
                            },
                            { reportDialogVisible = false },
                            {
                                viewModel.trackReportDialogShown()
                                reportDialogVisible = false
                            }
                        )
                    }

                    // The minimum equals the reset value 1f, so pinching fully out lands exactly
                    // on 1f and the date overlay shows again.
                    val minZoomScale = 1f
                    val maxZoomScale = 7f

                    val imageModifier = Modifier.fillMaxSize()

                    PictureGlideImageView(
                        modifier = imageModifier
                            .onSizeChanged { imageSize = it }
                            .align(Alignment.Center)
                            .clipToBounds()
                            .pointerInput(Unit) {
                                // Zoom is clamped first, and the new scale then drives both the
                                // bounds and the pan step, so a drag moves further the more the
                                // image is zoomed. Example: a 1000 px wide image at scale 3 gives
                                // maxOffsetX = 1000 * 2 / 2 = 1000, so panOffsetX stays within
                                // -1000..1000. At scale 1 the bound is 0, and any pan snaps back
                                // to 0.
                                detectTransformGestures { _, pan, zoom, _ ->
                                    zoomScale = (zoomScale * zoom).coerceIn(minZoomScale, maxZoomScale)
                                    // Keep the zoomed image within its own bounds
                                    val maxOffsetX = imageSize.width * (zoomScale - 1f) / 2f
                                    val maxOffsetY = imageSize.height * (zoomScale - 1f) / 2f
                                    // The clamp runs on every event after the zoom update, so
                                    // zooming out pulls an existing offset into the smaller range
                                    // within the same gesture step.
                                    panOffsetX = (panOffsetX + pan.x * zoomScale).coerceIn(-maxOffsetX, maxOffsetX)
                                    panOffsetY = (panOffsetY + pan.y * zoomScale).coerceIn(-maxOffsetY, maxOffsetY)
                                }
                            }
                            .pointerInput(Unit) {
                                // Like the transform detector, this one is keyed on Unit, so
                                // neither restarts. Both write the same delegated state that
                                // graphicsLayer reads below.
                                detectTapGestures(
                                    onDoubleTap = {
                                        zoomScale = 1f
                                        panOffsetX = 0f
                                        panOffsetY = 0f
                                    }
                                )
                            }
                            .graphicsLayer(
                                scaleX = zoomScale,
                                scaleY = zoomScale,
                                translationX = panOffsetX,
                                translationY = panOffsetY
                            ),
                        picture = pictureDom,
                        contentScale = ContentScale.Fit,
                        placeholderResId = 2131231472
                    )

                    // Later Box children draw on top. The overlay therefore covers the image but
                    // stays beneath the TopAppBar, which keeps the close button usable while
                    // loading.
                    if (picture is ApiResult.Loading) {
                        LoadingViewFullScreen(modifier = Modifier.fillMaxSize())
                    }

                    // The transparent bar overlays the top of the image. The close icon calls
                    // onCloseButtonClick, and the warning icon appears only when canReport is
                    // true.
                    TopAppBar(
                        title = {},
                        modifier = Modifier.align(Alignment.TopCenter),
                        navigationIcon = {
                            val onCloseClick = remember(onCloseButtonClick) {
                                { onCloseButtonClick() }
                            }
                            IconButton(onClick = onCloseClick) {
                                Icon(imageVector = Icons.Default.Close, contentDescription = null)
                            }
                        },
                        actions = {
                            if (canReport) {
                                // Only raises the flag. The dialog itself is composed near the top
                                // of this Box on the next recomposition.
                                IconButton(onClick = { reportDialogVisible = true }) {
                                    Icon(imageVector = Icons.Default.Warning, contentDescription = null)
                                }
                            }
                        },
                        colors = TopAppBarDefaults.topAppBarColors(containerColor = Color.Transparent)
                    )

                    // Date overlay at bottom (only visible when not zoomed)
                    if (zoomScale == 1f) {
                        // A null uploadDate is passed on as an empty string instead of skipping
                        // the Text.
                        Text(
                            modifier = Modifier
                                .align(Alignment.BottomEnd)
                                .wrapContentSize()
                                .padding(end = 16.dp, bottom = 16.dp),
                            text = DateUtils2.formatDisplayDate(pictureDom.uploadDate ?: ""),
                            color = colorSilver,
                            style = MaterialTheme.typography.labelStyle
                        )
                    }
                }
            }
    )
}
