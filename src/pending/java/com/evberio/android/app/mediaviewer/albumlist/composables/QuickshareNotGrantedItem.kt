/*
 * Renders a placeholder row for an album whose quickshare access is not granted. It shows three
 * local drawables side by side under a centred request button. The button's label and enabled
 * state both come from the access status, and its loading indicator comes from isLoading. A click
 * is passed straight to the caller.
 */
package com.evberio.android.app.mediaviewer.albumlist.composables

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
import com.evberio.android.app.content.model.QuickSharingAccessDescriptor.ALBUM_SHARING_ACCESS_STATUS
import com.evberio.android.app.content.model.QuickSharingAccessDescriptor.ALBUM_SHARING_ACCESS_STATUS.REQUESTED

/**
 * screenWidth is treated as pixels, because it is converted to dp through the current density
 * before it is split into thirds.
 */
@Composable
fun QuickshareNotGrantedItem(
    quickshareAlbumStatus: ALBUM_SHARING_ACCESS_STATUS,
    isLoading: Boolean,
    screenWidth: Float,
    onRequestQuickshareClicked: () -> Unit,
) {
    // a third of the screen width per picture
    val pictureItemSize = with(LocalDensity.current) { screenWidth.toDp() / 3 }

    val blurredPictures = listOf(
        painterResource(R.drawable.dummy_picture_1),
        painterResource(R.drawable.dummy_picture_2),
        painterResource(R.drawable.dummy_picture_3)
    )
    Box(
        modifier = Modifier.fillMaxWidth(),
    ) {
        Row {
            for (picture in blurredPictures) {
                val blurredPictureSize = pictureItemSize
                // Each picture is a square one third of the width, cropped to fill it. With
                // screenWidth 1080 px at density 3, the width is 360 dp, so each square is 120 dp
                // and the three together span the whole row.
                Image(
                    painter = picture,
                    contentDescription = "Quickshare blurred picture",
                    modifier = Modifier
                        .size(blurredPictureSize),
                    contentScale = ContentScale.Crop,
                )
            }
        }
        val buttonText = if (quickshareAlbumStatus == REQUESTED) {
            stringResource(id = R.string.media_viewer_album_list_ask_again_quickshare_button)
        } else {
            stringResource(id = R.string.media_viewer_album_list_request_quickshare_button)
        }
        // The button is drawn on top of the row, centred and 70% of the Box width. While the
        // status is REQUESTED, it shows the ask-again text with isEnabled set to false. Every
        // other status shows the request text with the button enabled.
        PrimaryButton(
            modifier = Modifier
                .align(Alignment.Center)
                .fillMaxWidth(fraction = 0.7f),
            onButtonClicked = { onRequestQuickshareClicked() },
            buttonText = buttonText,
            isEnabled = quickshareAlbumStatus != REQUESTED,
            showLoading = isLoading
        )
    }
}
