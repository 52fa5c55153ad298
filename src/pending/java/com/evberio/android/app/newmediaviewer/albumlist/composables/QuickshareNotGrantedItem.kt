/*
 * Shows a placeholder for an album whose quick share access is not granted: a row of three blurred
 * images, each a third of the screen wide, with a centred button over them that asks for access.
 * The caller supplies the access status and the loading flag. The button only reports clicks, so
 * any change in status must come back in as a new status argument.
 */
package com.evberio.android.app.newmediaviewer.albumlist.composables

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
import com.evberio.android.app.compose.views.buttons.PrimaryButton
import com.evberio.android.app.content.model.QuickSharingAccessDescriptor
import com.evberio.android.app.content.model.QuickSharingAccessDescriptor.ALBUM_SHARING_ACCESS_STATUS.REQUESTED

@Composable
fun QuickshareNotGrantedItem(
    status: QuickSharingAccessDescriptor.ALBUM_SHARING_ACCESS_STATUS?,
    isLoading: Boolean,
    screenWidth: Float,
    onRequestQuickshareClicked: () -> Unit,
) {
    // screenWidth is in pixels, so toDp converts it at the current density before it is split in
    // three. For example, 1080 px at density 3 gives 360 dp, or 120 dp per image, and the three
    // images then fill the width.
    val blurPaddingDp = LocalDensity.current.run { screenWidth.toDp() / 3 }
    val blurredImagesIds = listOf(
        painterResource(id = R.drawable.blurred1), painterResource(id = R.drawable.blurred2),
        painterResource(id = R.drawable.blurred3)
    )
    Box(Modifier.fillMaxWidth()) {
        Row {
            blurredImagesIds.forEach { imageId ->
                Image(
                    imageId,
                    "Quickshare blurred picture",
                    modifier = Modifier.size(blurPaddingDp),
                    contentScale = ContentScale.Crop
                )
            }
        }
        // A null status counts as not requested: it shows the request text and leaves the button
        // enabled. Only REQUESTED switches the text and disables the button.
        val buttonText = if (status == REQUESTED) {
            stringResource(R.string.access_request_pending)
        } else {
            stringResource(R.string.req_access)
        }
        PrimaryButton(
            title = buttonText,
            enabled = status != REQUESTED,
            isLoading = isLoading,
            onClick = { onRequestQuickshareClicked() },
            modifier = Modifier
                .align(Alignment.Center)
                .fillMaxWidth(0.7f)
        )
    }
}
