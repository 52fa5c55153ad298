/*
 * Draws a visitor entry that is still locked, either as a square grid cell or as a list row. Both
 * layouts show only the preview picture, with the profile placeholder image as fallback, and put
 * the online-status icon at the top-left through the shared private status composable. A tap
 * anywhere on either entry calls the caller's onClick. The grid cell takes its size twice: as Dp
 * for layout and as pixels for loading the image.
 */
package com.evberio.android.app.cruise.visitors.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.radar.compose.ThemeColors
import com.evberio.android.app.R
import com.evberio.android.app.authentication.account.data.local.model.OnlineStatus
import com.evberio.android.app.core.data.model.PictureDom
import com.evberio.android.app.core.ui.components.compose.views.glide.PictureGlideImageView

/**
 * Grid cell for a visitor the user may not see yet: only the preview picture and the online
 * status. A tap goes to onClick.
 */
@Composable
fun LockedVisitorGridCard(
    previewPicture: PictureDom?,
    onlineStatus: OnlineStatus?,
    gridSize: Dp,
    gridSizePx: Int,
    onClick: () -> Unit
) {
    Box(
        modifier = Modifier
            .size(gridSize)
            .clickable { onClick() }
    ) {
        // The image is requested at gridSizePx square, while the Box is sized by gridSize, so only
        // the caller keeps the pixel and dp values matching.
        PictureGlideImageView(
            modifier = Modifier.align(Alignment.Center),
            picture = previewPicture,
            width = gridSizePx,
            height = gridSizePx,
            placeholderResId = R.drawable.profile_image_placeholder
        )
        // Declared after the picture, so the status icon is drawn over it.
        LockedVisitorStatusIcon(onlineStatus, Modifier.align(Alignment.TopStart))
    }
}

/**
 * List row for a visitor the user may not see yet, with the same alternating background as the
 * other list rows.
 */
@Composable
fun LockedVisitorListCard(
    previewPicture: PictureDom?,
    onlineStatus: OnlineStatus?,
    isHighlighted: Boolean,
    onClick: () -> Unit
) {
    // A highlighted row is transparent and any other row is teal. The whole row, not just the
    // picture, is the tap target.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(125.dp)
            .background(if (isHighlighted) ThemeColors.colorTransparent else ThemeColors.colorTeal)
            .clickable { onClick() }
    ) {
        // The 125 dp width matches the row height, so the picture area is square. Nothing else
        // fills the rest of the row.
        Box(
            modifier = Modifier
                .fillMaxHeight()
                .width(125.dp)
        ) {
            // Unlike the grid card, no pixel size is passed here.
            PictureGlideImageView(
                modifier = Modifier.align(Alignment.Center),
                picture = previewPicture,
                placeholderResId = R.drawable.profile_image_placeholder
            )
            LockedVisitorStatusIcon(onlineStatus, Modifier.align(Alignment.TopStart))
        }
    }
}

/**
 * Both cards use this. The caller's modifier sets the alignment, and the 8 dp start and top
 * padding is added here.
 */
@Composable
private fun LockedVisitorStatusIcon(onlineStatus: OnlineStatus?, modifier: Modifier) {
    // No indicator is drawn when the status is unknown.
    onlineStatus?.let {
        // Color.Unspecified leaves the status drawable in its own colours.
        Icon(
            painter = painterResource(it.icon),
            contentDescription = "Online status icon",
            modifier = modifier
                .padding(start = 8.dp, top = 8.dp)
                .wrapContentSize(),
            tint = Color.Unspecified
        )
    }
}
