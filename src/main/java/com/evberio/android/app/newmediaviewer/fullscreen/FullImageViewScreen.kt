/*
 * Shows one picture full screen with pinch zoom, pan and tap-to-reset, plus a back button and,
 * when allowed, a report action. Gesture handlers write zoom and pan into remembered state, and a
 * graphics layer reads that state, so the picture is drawn scaled and shifted without changing its
 * layout size. Reporting runs through the passed view model: the report icon opens a dialog, the
 * dialog's captcha callback submits a report for this picture's id, and the view model's report
 * state drives a loading overlay. The top bar is declared last in the Box, so it is drawn above
 * the picture and the overlay.
 */
package com.evberio.android.app.newmediaviewer.fullscreen

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.unit.IntSize

import com.evberio.android.app.R
import com.evberio.android.app.compose.AppColors
import app.core.ui.ApiResult
import com.evberio.android.app.core.data.model.PictureDom
import com.evberio.android.app.core.ui.components.compose.views.LoadingViewFullScreen
import com.evberio.android.app.core.ui.components.compose.views.findActivity
import com.evberio.android.app.core.ui.components.compose.views.glide.PictureGlideImageView
import com.evberio.android.app.media_viewer.report_picture.ReportPictureDialog
import com.evberio.android.app.media_viewer.report_picture.ReportPictureViewModel

/**
 * Entry point that forwards every argument unchanged to the screen and holds no state of its own.
 */
@Composable
fun FullImageViewScreenRoute(
    viewModel: ReportPictureViewModel,
    pictureDom: PictureDom,
    onCloseButtonClick: () -> Unit,
    canReportPicture: Boolean
) {
    FullImageViewScreen(viewModel, pictureDom, onCloseButtonClick, canReportPicture)
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun FullImageViewScreen(
    viewModel: ReportPictureViewModel,
    pictureDom: PictureDom,
    onCloseButtonClick: () -> Unit,
    canReportPicture: Boolean
) {
    // Zoom is clamped to the range 1 to 7 times the laid-out size, so the picture never shrinks
    // below its fitted size.
    val minScale = 1f
    val maxScale = 7f
    // Remembered with no key, so these values persist across recompositions, including ones that
    // pass a different picture.
    val scale = remember { mutableFloatStateOf(1f) }
    // Offsets are translations in pixels from the centred position, where 0 means centred.
    val offsetX = remember { mutableStateOf(0f) }
    val offsetY = remember { mutableStateOf(0f) }
    val pictureSize = remember { mutableStateOf(IntSize.Zero) }
    // Decides whether the report dialog is composed; the report icon sets it, and the dialog's
    // cancel and positive buttons clear it.
    val showReportDialog = remember { mutableStateOf(false) }
    val activity = LocalContext.current.findActivity()
    // This stays null until the LiveData first emits, and only the Loading case is checked below.
    val resource by viewModel.getReportState().observeAsState()

    Box(modifier = Modifier
        .fillMaxSize()
        .background(AppColors.getBackground())) {
        // Dismiss only hides the dialog, while the positive button also tells the view model that
        // the report dialog was used.
        if (showReportDialog.value) {
            ReportPictureDialog(
                activity,
                onCaptchaConfirmed = { message ->
                    viewModel.submitReport(message, pictureDom.id)
                },
                onCancelClicked = { showReportDialog.value = false },
                onPositiveButtonClick = {
                    viewModel.trackReportDialogShown()
                    showReportDialog.value = false
                },
            )
        }

        // The graphics layer comes last in the chain, so it changes only the drawing. The size
        // from onSizeChanged and the touch coordinates stay unscaled, and clipToBounds cuts the
        // zoomed image to the view's area.
        PictureGlideImageView(
            modifier = Modifier
                .fillMaxSize()
                .onSizeChanged {
                    // Used as the pan bounds; until the first layout it is zero, so
                    // no panning is possible.
                    pictureSize.value = it
                }
                .align(Alignment.Center)
                .clipToBounds()
                .pointerInput(Unit) {
                    // Each callback first multiplies the stored scale by the incremental zoom,
                    // then clamps both offsets against bounds computed from the new scale. For
                    // example, a 1000-pixel-wide picture at scale 3 gives maxX = 1000 × 2 / 2 =
                    // 1000, so offsetX stays within -1000..1000. Pinching back to scale 1 gives
                    // maxX = 0, which forces the offset to 0 and recentres the picture. Centroid
                    // and rotation are ignored, so zoom grows from the layer's centre.
                    detectTransformGestures(
                        onGesture = { _, pan, gestureZoom, _ ->
                            scale.floatValue = maxOf(minScale, minOf(scale.floatValue * gestureZoom, maxScale))

                            // Panning is limited to the part of the picture that the zoom pushes out of view
                            val maxX =
                                pictureSize.value.width * (scale.floatValue - 1) / 2
                            offsetX.value = maxOf(-maxX, minOf(maxX, offsetX.value + pan.x))

                            val maxY =
                                pictureSize.value.height * (scale.floatValue - 1) / 2
                            offsetY.value = maxOf(-maxY, minOf(maxY, offsetY.value + pan.y))
                        },
                    )
                }
                .pointerInput(Unit) {
                    // A single tap undoes any zoom and pan by restoring the initial values.
                    detectTapGestures(
                        onTap = {
                            scale.floatValue = 1f
                            offsetX.value = 0f
                            offsetY.value = 0f
                        }
                    )
                }
                .graphicsLayer(
                    scaleX = scale.floatValue,
                    scaleY = scale.floatValue,
                    translationX = offsetX.value,
                    translationY = offsetY.value
                ),
            picture = pictureDom,
            contentScale = ContentScale.FillWidth,
            placeholderResId = 2131231485,
        )

        // The overlay covers the picture only while the report is loading, and a null value
        // before the first emission does not show it.
        if (resource is ApiResult.Loading) {

            // It is drawn after the picture, so it covers the picture while visible.
            LoadingViewFullScreen(modifier = Modifier.fillMaxSize())
        }

        // The transparent container lets the picture show behind the bar, and the empty title
        // leaves only the icons.
        CenterAlignedTopAppBar(
            title = {},
            modifier = Modifier.align(Alignment.TopCenter),
            navigationIcon = {
                IconButton(onClick = {
                    onCloseButtonClick()
                }) {
                    // Closing is left entirely to the caller's callback, and no zoom state is
                    // reset here.
                    Icon(imageVector = Icons.Filled.ArrowBack, tint = Color.White, contentDescription = null)
                }
            },
            actions = {
                if (canReportPicture) {
                    // This only sets the flag; the dialog near the top of this Box then appears on
                    // the next recomposition.
                    IconButton(onClick = { showReportDialog.value = true }, modifier = Modifier) {
                        Icon(
                            imageVector = ImageVector.vectorResource(id = R.drawable.ic_report),
                            contentDescription = null,
                            tint = AppColors.getWhite()
                        )
                    }
                }
            },
            colors = TopAppBarDefaults.topAppBarColors(
                containerColor = Color.Transparent,
            ),
        )
    }
}
