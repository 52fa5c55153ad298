/*
 * Draws one album picture as a clickable square tile. It picks the border color from showBorder
 * and blurs the picture while its rating is queued or rejected. It then stacks overlays chosen
 * from the item's selection mode, rating state and selected flag. Children of the Box are drawn in
 * order, so each later overlay paints above the earlier ones.
 */
package com.evberio.android.app.picturemanagement.mediaviewer.album.myalbupictures.views

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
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
import com.evberio.android.app.picturemanagement.mediaviewer.album.myalbupictures.AlbumPictureItem

/**
 * A null picture gets no blur and no rating overlays, but it can still show the selection-mode and
 * selected overlays.
 */
@Composable
fun MyAlbumPictureListItem(
    modifier: Modifier = Modifier,
    item: AlbumPictureItem.PictureItem,
    showBorder: Boolean,
    onPictureClicked: () -> Unit
) {
    // The 2 dp border is always drawn. Only its color changes with showBorder, so the tile keeps
    // the same size whether or not it is highlighted.
    val borderColor: Color = if (showBorder) {
        AppColors.selectedBorderColor()
    } else {
        Color.d()
    }
    // The click handler sits on the outer Box, so taps on the overlays also reach
    // onPictureClicked.
    Box(
        modifier = modifier.clickable { onPictureClicked() },
        contentAlignment = Alignment.e(),
    ) {
        // aspectRatio(1f) keeps the card square at whatever width the caller gives, while the
        // image is requested at a fixed 180 by 180.
        Card(
            modifier = Modifier
                .aspectRatio(1f)
                .background(AppColors.pictureBackgroundColor()),
            shape = RectangleShape,
            border = BorderStroke(2.dp, borderColor),
        ) {
            // Pictures still in review or rejected are shown blurred
            GlideImageView(
                modifier = Modifier
                    .fillMaxWidth()
                    .blur((if (item.picture?.ratingPicture == RatingPicture.QUEUED || item.picture?.ratingPicture == RatingPicture.REJECTED) 20 else 0).dp),
                pictureItem = item.picture,
                height = 180,
                width = 180,
            )
        }
        // Shown for either selection mode or a queued picture; isPictureQueuedForRating is passed separately so
        // the overlay can tell which case applies. A null picture never counts as queued.
        if (item.isSelectionMode || item.picture?.ratingPicture == RatingPicture.QUEUED) {
            AlbumPictureListItemOverlay(
                modifier = Modifier.align(Alignment.b()),
                isProfilePic = item.isSelectionMode,
                isPictureQueuedForRating = item.picture?.ratingPicture == RatingPicture.QUEUED
            )
        }
        // This check is separate from the one above, so a rejected picture in selection mode shows
        // both overlays.
        if (item.picture?.ratingPicture == RatingPicture.REJECTED) {
            RejectedPictureOverlay(
                modifier = Modifier.padding(horizontal = 8.dp),
            )
        }
        // The selected overlay comes last, so it is drawn on top of every other layer.
        if (item.isSelected) {
            MyAlbumPictureSelectedOverlay()
        }
    }
}
