/*
 * Draws one clickable visitor row: a 175dp-wide image area with an online-status badge on the
 * left, and grey placeholder bars on the right that stand in for a headline and stats.
 * ListPreviewItem builds the row and chooses its background from shouldDarkenBackground. It then
 * places ProfileListItem and the placeholder block side by side. ProfileListItem keeps the box's
 * measured size in remembered state, so the image is requested at the laid-out pixel size once
 * layout has run.
 */
package com.evberio.android.app.cruise.grids.list

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.toSize
import com.evberio.android.app.compose.AppColors
import com.evberio.android.app.compose.views.glide.GlideImageView
import com.evberio.android.app.content.model.OnlineStatus
import com.evberio.android.app.cruise.visitors.data.VisitorData

@Composable
private fun ListPreviewHeadlineAndVipStatsItem() {
    // Six bar styles, one per grid cell, with widths from 19dp to 55dp so the bars look like
    // uneven text. The top padding comes after the background, so it does not shrink the drawn
    // bar.
    val vipStatsPreviewModifiers = listOf(
        Modifier
            .width(19.dp)
            .fillMaxHeight()
            .clip(RoundedCornerShape(2.dp))
            .background(AppColors.placeholder()),
        Modifier
            .width(35.dp)
            .fillMaxHeight()
            .clip(RoundedCornerShape(2.dp))
            .background(AppColors.placeholder())
            .padding(top = 6.dp),
        Modifier
            .width(50.dp)
            .fillMaxHeight()
            .clip(RoundedCornerShape(2.dp))
            .background(AppColors.placeholder())
            .padding(top = 6.dp),
        Modifier
            .width(42.dp)
            .fillMaxHeight()
            .clip(RoundedCornerShape(2.dp))
            .background(AppColors.placeholder())
            .padding(top = 6.dp),
        Modifier
            .width(27.dp)
            .fillMaxHeight()
            .clip(RoundedCornerShape(2.dp))
            .background(AppColors.placeholder())
            .padding(top = 6.dp),
        Modifier
            .width(55.dp)
            .fillMaxHeight()
            .clip(RoundedCornerShape(2.dp))
            .background(AppColors.placeholder())
            .padding(top = 6.dp),
    )

    Column(
        modifier = Modifier.padding(
            start = 16.dp,
            top = 8.dp,
            end = 16.dp
        )
    ) {
        // The 6dp bottom padding comes before clip and background, so only 10dp of the 16dp height
        // is drawn, leaving a gap under the bar.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(16.dp)
                .padding(bottom = 6.dp)
                .clip(RoundedCornerShape(2.dp))
                .background(AppColors.placeholder())
        )
        Box(
            modifier = Modifier
                .fillMaxWidth(0.55f)
                .height(10.dp)
                .clip(RoundedCornerShape(2.dp))
                .background(AppColors.placeholder())
        )
        Column(
            modifier = Modifier.padding(
                top = 6.dp,
                bottom = 4.dp
            )
        ) {
            // Two fixed columns, so the six bars fill three rows.
            LazyVerticalGrid(
                columns = GridCells.Fixed(2),
                modifier = Modifier.fillMaxWidth()
            ) {
                // The item count comes from the list itself, so every index given to the lambda is
                // a valid position in vipStatsPreviewModifiers.
                items(vipStatsPreviewModifiers.size) { index ->
                    Box(
                        modifier = Modifier
                            .weight(1f)
                            .fillMaxWidth()
                            .height(16.dp)
                            .padding(top = 6.dp)
                    ) {
                        // The bar's fillMaxHeight fills what is left of the 16dp cell after its
                        // 6dp top padding, so each bar is 10dp tall.
                        Box(modifier = vipStatsPreviewModifiers[index])
                    }
                }
            }
        }
    }
}

@Composable
fun ListPreviewItem(
    item: VisitorData.VisitorItem,
    shouldDarkenBackground: Boolean,
    onItemClicked: () -> Unit
) {
    // The click handler sits on the outer box, so a tap anywhere on the row, image included, calls
    // onItemClicked.
    Box(
        Modifier
            .wrapContentSize()
            .background(AppColors.background())
            .clickable { onItemClicked() }
    ) {
        // Height matches the image box's 175dp width. Bottom alignment pushes the shorter
        // placeholder column to the lower edge, while the image box fills the full height.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(175.dp)
                .background(
                    if (shouldDarkenBackground) AppColors.darkened()
                    else AppColors.normal()
                ),
            verticalAlignment = Alignment.Bottom
        ) {
            ProfileListItem(item)
            ListPreviewHeadlineAndVipStatsItem()
        }
    }
}

@Composable
private fun ProfileListItem(item: VisitorData.VisitorItem) {
    // Starts at Size.Zero, so the first composition asks for a 0×0 image. When layout reports the
    // real size, for example 350×350 px for 175dp at density 2.0, the state change recomposes and
    // reloads at that size.
    var boxSize by remember { mutableStateOf(Size.Zero) }

    Box(
        modifier = Modifier
            .fillMaxHeight()
            .width(175.dp)
            // Track the measured size so the image is loaded at matching dimensions
            .onGloballyPositioned { layoutCoordinates ->
                boxSize = layoutCoordinates.size.toSize()
            }
    ) {
        // Float pixel sizes are truncated by toInt, so 349.6 becomes 349.
        GlideImageView(
            modifier = Modifier.align(Alignment.Center),
            url = item.imageUrl,
            width = boxSize.width.toInt(),
            height = boxSize.height.toInt()
        )

        // A null onlineStatus falls back to the OFFLINE icon. Color.Unspecified keeps the
        // drawable's own colours instead of tinting it.
        Icon(
            painter = painterResource(
                id = (item.onlineStatus ?: OnlineStatus.OFFLINE).iconSVG
            ),
            contentDescription = "Online status icon",
            modifier = Modifier
                .align(Alignment.TopStart)
                .padding(start = 8.dp, top = 8.dp)
                .size(10.dp),
            tint = Color.Unspecified
        )
    }
}
