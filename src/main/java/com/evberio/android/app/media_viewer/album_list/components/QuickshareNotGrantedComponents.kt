/*
 * Draws the Quickshare album placeholder that is shown when access is not granted: three blurred
 * preview images in a row with a primary button centred over them. The button's label and enabled
 * state depend only on whether the status is REQUESTED. The isPause flag drives the button's
 * loading indicator, and a tap is forwarded to onRequestQuickshareClicked.
 */
package com.evberio.android.app.media_viewer.album_list.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.evberio.android.app.R
import com.evberio.android.app.core.ui.components.compose.views.buttons.DsPrimaryButton
import com.evberio.android.app.media_viewer.picture_management.data.model.QuickSharingAccessDescriptor.ALBUM_SHARING_ACCESS_STATUS
import com.evberio.android.app.media_viewer.picture_management.data.model.QuickSharingAccessDescriptor.ALBUM_SHARING_ACCESS_STATUS.REQUESTED

@Composable
fun QuickshareNotGrantedItem(
    accessStatus: ALBUM_SHARING_ACCESS_STATUS?,
    isPause: Boolean,
    blurSize: Float,
    onRequestQuickshareClicked: () -> Unit
) {
    // blurSize is in pixels and is converted to dp before being split three ways, so the three
    // images together span blurSize. For example, 900px at density 3 gives 300dp, or 100dp per
    // image.
    val previewSize = LocalDensity.current.run { blurSize.toDp() / 3 }
    val drawables = listOf(
        painterResource(R.drawable.preview_blur_image_1),
        painterResource(R.drawable.preview_blur_image_2),
        painterResource(R.drawable.preview_blur_image_3),
    )
    // The Box stacks the button on top of the image row rather than placing it below.
    Box(modifier = Modifier.fillMaxWidth()) {
        Row {
            drawables.forEach { drawable ->
                Image(
                    modifier = Modifier.size(previewSize),
                    painter = drawable,
                    contentDescription = "Quickshare blurred picture",
                    contentScale = ContentScale.FillWidth,
                )
            }
        }

        // Any status other than REQUESTED, including null, gets the default request label.
        val requestQuickshareText = when (accessStatus) {
            REQUESTED ->
                stringResource(id = R.string.gallery_request_quickshare_button_text_requested)
            else ->
                stringResource(id = R.string.gallery_request_quickshare_button_text)
        }

        // The button is disabled while the status is REQUESTED and takes 70% of the width, centred
        // over the previews.
        DsPrimaryButton(
            modifier = Modifier
                .align(Alignment.Center)
                .fillMaxWidth(0.7f),
            onClick = { onRequestQuickshareClicked() },
            title = requestQuickshareText,
            enabled = accessStatus != REQUESTED,
            loading = isPause
        )
    }
}
