/*
 * Renders one album picture as a clickable square tile, decorated by the item's profile and
 * selection flags and its picture's rating status. The Box stacks layers in drawing order: the
 * bordered card holding the Glide image, the caption Overlay, the rejected overlay, then the
 * selection mark on top. A null picture takes no status-based blur or overlay.
 */
package com.evberio.android.app.mediaviewer.myalbumpictures.views

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.unit.dp
import com.evberio.android.app.compose.AppColors
import com.evberio.android.app.compose.views.glide.GlideImageView
import com.evberio.android.app.content.model.RatingPicture
import com.evberio.android.app.mediaviewer.myalbumpictures.MyAlbumListItem

@Composable
fun PictureItem(
    modifier: Modifier = Modifier,
    item: MyAlbumListItem.Item,
    showBorder: Boolean,
    onPictureClicked: () -> Unit
) {
    // A transparent colour keeps the same 2 dp stroke on every tile, so only its visibility
    // changes with showBorder.
    val borderColor = if (showBorder) AppColors.border else Color.Transparent
    val picture = item.picture()

    Box(
        modifier = modifier.clickable { onPictureClicked() },
        contentAlignment = Alignment.Center
    ) {
        Card(
            modifier = Modifier
                .aspectRatio(1f)
                .background(AppColors.surface),
            shape = RectangleShape,
            border = BorderStroke(
                width = 2.dp,
                color = borderColor
            )
        ) {
            // Queued and rejected pictures are blurred by 20 dp; any other status, or a null
            // picture, gives 0 and a sharp image.
            val blurRadius = when (picture?.status()) {
                RatingPicture.QUEUED -> 20
                RatingPicture.REJECTED -> 20
                else -> 0
            }

            GlideImageView(
                modifier = Modifier
                    .fillMaxSize()
                    .blur(blurRadius.dp),
                picture = item.picture(),
                width = 180,
                height = 180
            )
        }

        // The caption appears for a profile picture, a queued picture, or both; for example, a
        // queued non-profile picture gets the queue icon plus the selected-thumbnail text.
        if (item.isProfilePic() || picture?.status() == RatingPicture.QUEUED) Overlay(
            modifier = Modifier.align(Alignment.BottomCenter),
            isProfilePic = item.isProfilePic(),
            isPictureQueuedForRating = (picture?.status() == RatingPicture.QUEUED)
        )

        if (picture?.status() == RatingPicture.REJECTED) RejectedPictureOverlay(
            modifier = Modifier.padding(
                horizontal = 8.dp
            )
        )
        // With no align modifier, the mark is centred by the Box's contentAlignment and, as the
        // last child, is drawn above the other layers.
        if (item.isSelected()) PictureSelectedOverlay()
    }
}
