/*
 * Renders a list row with a picture, an online-status badge and a block of grey placeholder bars
 * laid out like a headline and stats. ListPreviewItem builds the clickable 175dp-tall row and
 * passes the picture and status to ProfileListItem. ProfileListItem measures its own box after
 * layout and hands that pixel size to the image loader. ListPreviewHeadlineAndVipStatsItem takes
 * no data and draws fixed bars, including six stat bars placed two per row in a lazy grid.
 */
package app.ui.general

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

import com.evberio.android.app.authentication.account.data.local.model.OnlineStatus
import com.evberio.android.app.core.data.model.PictureDom
import com.evberio.android.app.core.ui.components.compose.views.glide.PictureGlideImageView

import app.radar.compose.ThemeColors

/**
 * A click anywhere in the wrapping box calls onItemClicked. isVisible only switches the row
 * background between teal and transparent and never hides any content.
 */
@Composable
fun ListPreviewItem(
    dom: PictureDom?,
    status: OnlineStatus? = OnlineStatus.OFFLINE, // Provide default value,
    isVisible: Boolean,
    onItemClicked: () -> Unit,
) {
    Box(
        modifier = Modifier
            .wrapContentSize()
            .background(color = ThemeColors.colorFrost)
            .clickable { onItemClicked() },
    ) {
        // Children align to the bottom of the 175dp row, so the shorter text block sits at the
        // bottom edge while the picture box fills the full height.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(175.dp)
                .background(color = if(isVisible) ThemeColors.colorTeal else ThemeColors.colorTransparent),
            verticalAlignment = Alignment.Bottom
        ) {
            ProfileListItem(dom, status)
            ListPreviewHeadlineAndVipStatsItem()
        }
    }
}

@Composable
private fun ProfileListItem(
    dom: PictureDom?,
    status: OnlineStatus? = OnlineStatus.OFFLINE
) {
    // Starts at Size.Zero, so the first composition asks the image view for 0 by 0. Once layout
    // reports the real size, writing this state triggers a recomposition with the measured size.
    var imageViewSize by remember {
        mutableStateOf(Size.Zero)
    }

    // A fixed 175dp width combined with the row's 175dp height makes the picture area square.
    Box(
        modifier = Modifier
            .fillMaxHeight()
            .width(175.dp)
            .onGloballyPositioned { layoutCoordinates ->
                imageViewSize = layoutCoordinates.size.toSize()
            }
    ) {
        // Width and height are pixels truncated to Int, so at a density of 2.0 the 175dp box gives
        // 350 by 350.
        PictureGlideImageView(
            modifier = Modifier
                .align(Alignment.Center),
            picture = dom,
            width = imageViewSize.width.toInt(),
            height = imageViewSize.height.toInt()
        )

        // A null status, still possible despite the default, falls back to the OFFLINE icon.
        // Color.Unspecified leaves the vector's own colours untinted.
        Icon(
            modifier = Modifier
                .align(Alignment.TopStart)
                .padding(start = 8.dp, top = 8.dp)
                .size(10.dp),
            painter = painterResource(
                if (status != null) status.iconSVG else OnlineStatus.OFFLINE.iconSVG
            ),
            contentDescription = "Online status icon",
            tint = Color.Unspecified
        )
    }

}

@Composable
private fun ListPreviewHeadlineAndVipStatsItem() {

    // Six bar modifiers with fixed widths from 19dp to 55dp. Each fills the height of its grid
    // cell, so only the width differs between stat bars.
    val connectionStatsItems = listOf(
        Modifier
            .width(19.dp)
            .fillMaxHeight()
            .clip(RoundedCornerShape(2.dp))
            .background(color = ThemeColors.colorSteel),
        Modifier
            .width(35.dp)
            .fillMaxHeight()
            .clip(RoundedCornerShape(2.dp))
            .background(color = ThemeColors.colorSteel)
            .padding(top = 6.dp),
        Modifier
            .width(50.dp)
            .fillMaxHeight()
            .clip(RoundedCornerShape(2.dp))
            .background(color = ThemeColors.colorSteel)
            .padding(top = 6.dp),
        Modifier
            .width(42.dp)
            .fillMaxHeight()
            .clip(RoundedCornerShape(2.dp))
            .background(color = ThemeColors.colorSteel)
            .padding(top = 6.dp),
        Modifier
            .width(27.dp)
            .fillMaxHeight()
            .clip(RoundedCornerShape(2.dp))
            .background(color = ThemeColors.colorSteel)
            .padding(top = 6.dp),
        Modifier
            .width(55.dp)
            .fillMaxHeight()
            .clip(RoundedCornerShape(2.dp))
            .background(color = ThemeColors.colorSteel)
            .padding(top = 6.dp)
    )

    Column(
        modifier = Modifier
            .padding(start = 16.dp, top = 8.dp, end = 16.dp)
    ) {

        //Title text
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(16.dp)
                .padding(bottom = 6.dp)
                .clip(RoundedCornerShape(2.dp))
                .background(color = ThemeColors.colorSteel)
        )
        // The second headline line is 55% of the column width and 10dp tall. This matches the
        // drawn height of the title bar, whose 16dp includes 6dp of bottom padding applied before
        // the background.
        Box(
            modifier = Modifier
                .fillMaxWidth(fraction = 0.55f)
                .height(10.dp)
                .clip(RoundedCornerShape(2.dp))
                .background(color = ThemeColors.colorSteel)
        )

        //Content stats column
        Column(
            modifier = Modifier.padding(top = 6.dp, bottom = 4.dp)
        ) {
            // Two fixed columns over six items give three rows, filled left to right: 19 and 35dp,
            // then 50 and 42dp, then 27 and 55dp.
            LazyVerticalGrid(
                columns = GridCells.Fixed(2),
                modifier = Modifier.fillMaxWidth()
            ) {
                items(connectionStatsItems.size) { index ->
                    Box(
                        modifier = Modifier
                            .weight(1f)
                            .fillMaxWidth()
                            .height(16.dp)
                            .padding(top = 6.dp)
                    ) {
                        // The cell is 16dp tall with 6dp top padding, which leaves a 10dp bar
                        // whose width comes from the modifier at the same index.
                        Box(modifier = connectionStatsItems[index])
                    }
                }
            }
        }

    }
}
