/*
 * Draws one square profile tile for a Compose grid. A Glide-loaded picture fills a box of the
 * given size, and overlays are stacked in that Box in declaration order, so later children draw on
 * top. The online-status icon sits top-left and the footprint/timestamp element top-right. A 40dp
 * footer band at the bottom lies under a column holding an optional new-profile badge, the
 * location row and the username. Tapping the tile reports the profile; a footprint tap reports the
 * element's string together with the profile.
 */
package com.evberio.android.app.cruise.grids.small

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.evberio.android.app.R
import com.evberio.android.app.compose.AppColors
import com.evberio.android.app.compose.AppTypography
import com.evberio.android.app.compose.views.glide.GlideImageView
import com.evberio.android.app.content.model.OnlineStatus
import com.evberio.android.app.content.model.PictureDom
import com.evberio.android.app.content.model.profile.ProfileDom
import com.evberio.android.app.cruise.grids.FootprintAndTimestampItem
import com.evberio.android.app.cruise.grids.GridLocationItem
import com.evberio.android.app.cruise.grids.NewProfileItem
import util.ReasonItem

@Composable
fun SmallGridItem(
    profilePicture: PictureDom?,
    onlineStatus: OnlineStatus,
    visitTime: String?,
    footprintId: String?,
    isNewUser: Boolean,
    username: String,
    isContact: Boolean,
    locationIcon: Int?,
    locationDistance: ReasonItem<Int, String>,
    isNewVisit: Boolean?,
    profileDom: ProfileDom,
    gridSize: Dp,
    gridSizePx: Int,
    onSmallGridItemClicked: (ProfileDom) -> Unit,
    onFootprintClicked: (String, ProfileDom) -> Unit
) {
    // Size is applied before clickable, so the tap area matches the tile. The tile size arrives
    // twice, as Dp for layout and as pixels for image loading, so callers must keep the two in
    // step.
    Box(
        Modifier
            .size(gridSize)
            .clickable { onSmallGridItemClicked(profileDom) },
        contentAlignment = Alignment.TopStart
    ) {
        // The picture is requested at gridSizePx in both dimensions, matching the square tile.
        GlideImageView(
            Modifier.align(Alignment.Center),
            profilePicture,
            width = gridSizePx,
            height = gridSizePx,
            placeholderId = R.drawable.img_placeholder_picture
        )
        // An unspecified tint keeps the status drawable's own colours instead of recolouring it.
        Icon(
            painter = painterResource(onlineStatus.icon),
            contentDescription = "Online status icon",
            modifier = Modifier
                .align(Alignment.TopStart)
                .padding(start = 8.dp, top = 8.dp)
                .wrapContentSize(),
            tint = Color.Unspecified
        )
        // The time shows only when isNewVisit is exactly true; both null and false hide it. The
        // arrow is always hidden here.
        FootprintAndTimestampItem(
            modifier = Modifier.align(Alignment.TopEnd),
            id = footprintId,
            timestamp = visitTime,
            showArrow = false,
            showTime = isNewVisit == true,
            onItemClick = { onFootprintClicked(it, profileDom) },
        )
        // The Surface itself is transparent and empty; the background modifier paints the footer
        // band. It is declared before the Column so the text draws over it.
        Surface(
            modifier = Modifier
                .fillMaxWidth()
                .height(40.dp)
                .background(AppColors.gridFooterBackground())
                .align(Alignment.BottomCenter),
            color = Color.Unspecified,
            content = {}
        )
        Column(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(start = 8.dp, end = 4.dp, bottom = 4.dp)
        ) {
            // The badge is optional and, when present, sits above the location row and the
            // username.
            if (isNewUser) {
                NewProfileItem()
            }
            GridLocationItem(locationIcon, locationDistance)
            SmallGridUsername(username, isContact)
        }
    }
}

@Composable
private fun SmallGridUsername(
    username: String,
    isContact: Boolean
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Start
    ) {
        // With fill = false, each weight caps a child's share of the width without forcing it to
        // stretch. In a 100dp row with the contact icon, the name gets at most 85dp and the icon
        // at most 15dp. Without the icon, the name is the only weighted child and may use the
        // whole row. Long names ellipsize on one line.
        Text(
            text = username,
            modifier = Modifier.weight(0.85f, fill = false),
            color = AppColors.gridUsernameText(),
            overflow = TextOverflow.Ellipsis,
            softWrap = false,
            maxLines = 1,
            style = AppTypography.baseTextStyle().merge(AppTypography.usernameTextStyle())
        )
        if (isContact) {
            // The contact icon appears only for contacts and keeps its drawable colours.
            Icon(
                painter = painterResource(R.drawable.ic_font_booked_24),
                contentDescription = "Contact icon",
                modifier = Modifier
                    .padding(start = 2.dp)
                    .weight(0.15f, fill = false),
                tint = Color.Unspecified
            )
        }
    }
}
