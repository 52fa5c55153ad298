/*
 * Draws one visitor cell for a grid: the visitor's photo loaded at a fixed pixel size, a small
 * online-status icon in the top-left corner and a full-size tinted overlay. Tapping anywhere in
 * the cell calls the supplied callback.
 */
package com.evberio.android.app.cruise.grids

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.evberio.android.app.compose.AppColors
import com.evberio.android.app.compose.views.glide.GlideImageView
import com.evberio.android.app.content.model.OnlineStatus
import com.evberio.android.app.cruise.visitors.data.VisitorData

/**
 * itemSize sets the cell's size in dp, while gridSizePx goes to the image loader as the pixel
 * width and height; nothing here checks the two against each other.
 */
@Composable
fun GridPreviewItem(item: VisitorData.VisitorItem, itemSize: Dp, gridSizePx: Int, onItemClicked: () -> Unit) {

    // Children are drawn in the order they are declared, so the overlay, declared last, covers
    // both the photo and the status icon.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .size(itemSize)
            .clickable { onItemClicked() }
    ) {

        GlideImageView(
            modifier = Modifier
                .align(Alignment.Center),
            source = item.photoUrl,
            width = gridSizePx,
            height = gridSizePx
        )

        // A null onlineStatus falls back to OFFLINE, so there is always an icon resource to show;
        // Color.Unspecified keeps the drawable's own colours instead of tinting it.
        Icon(
            painter = painterResource(id = (item.onlineStatus ?: OnlineStatus.OFFLINE).iconSVG),
            contentDescription = "Online status icon",
            modifier = Modifier
                .align(Alignment.TopStart)
                .padding(start = 8.dp, top = 8.dp)
                .size(10.dp)
            ,
            tint = Color.Unspecified
        )

        // Full-size overlay in the indicator background colour
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(AppColors.indicatorBackground)
        ) {
        }

    }

}
