/*
 * Renders one square album tile. The picture is loaded through Glide inside a bordered card, and
 * its blur and overlays are chosen from the picture's rating and from the item's profile and
 * selection flags. Taps go back to the caller through onPictureClicked. The Box stacks its
 * children in order, so each later overlay draws above the image and above the overlays before it.
 */
package com.evberio.android.app.media_viewer.my_album_pictures.components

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
import app.radar.compose.ThemeColors.colorAzure
import app.radar.compose.ThemeColors.colorSea
import com.evberio.android.app.core.data.model.RatingPicture
import com.evberio.android.app.core.ui.components.compose.views.glide.PictureGlideImageView

@Composable
fun PictureItem(
    modifier: Modifier = Modifier,
    item: PictureItemState.Picture,
    isSelected: Boolean,
    onPictureClicked: () -> Unit,
) {
    // When the tile is not selected, the same 2.dp stroke is still drawn but transparent, so
    // selection changes only the stroke colour.
    val borderColor = if (isSelected) colorAzure else Color.Transparent
    Box(
        modifier =
            modifier.clickable(
                onClick = { onPictureClicked() },
            ),
        contentAlignment = Alignment.Center,
    ) {
        Card(
            modifier =
                Modifier
                    .aspectRatio(1f)
                    .background(colorSea),
            shape = RectangleShape,
            border =
                BorderStroke(
                    width = 2.dp,
                    color = borderColor,
                ),
        ) {
            // Pictures still in review or rejected are shown blurred
            val blurRadius =
                when (item.picture?.rating) {
                    // A null picture or null rating falls through to else and gets no blur. For
                    // example, QUEUED gives blurRadius 20, which is applied as 20.dp.
                    RatingPicture.QUEUED, RatingPicture.REJECTED -> 20
                    else -> 0
                }
            // The image is requested at 180 by 180, while fillMaxSize stretches it over the square
            // card.
            PictureGlideImageView(
                modifier = Modifier.fillMaxSize().blur(blurRadius.dp),
                picture = item.picture,
                width = 180,
                height = 180,
            )
        }

        // Overlay for the profile picture or a picture queued for review
        if (item.isProfilePic || item.picture?.rating == RatingPicture.QUEUED) {
            // isQueuedPic repeats the rating check from the condition, so a tile that is both the
            // profile picture and queued passes true for both flags.
            Overlay(
                modifier = Modifier.align(Alignment.BottomCenter),
                isActiveProfilePic = item.isProfilePic,
                isQueuedPic = item.picture?.rating == RatingPicture.QUEUED,
            )
        }

        if (item.picture?.rating == RatingPicture.REJECTED) {
            // The Box's contentAlignment centres this banner, and the padding leaves 8.dp free on
            // each side.
            RejectedPictureOverlay(modifier = Modifier.padding(horizontal = 8.dp))
        }

        // This overlay follows item.isSelected, not the isSelected parameter that sets the border
        // colour. It is drawn last, so it sits on top.
        if (item.isSelected) {
            PictureSelectedOverlay()
        }
    }
}
