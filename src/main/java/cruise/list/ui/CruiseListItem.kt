/*
 * Builds one row of the cruise list in Compose: a square picture block with the status icon,
 * badges, location and username over a shade, followed by the headline and VIP stats. The public
 * composable owns the row's size, background and click, and hands the picture part to the private
 * ProfileListItem. A click anywhere on the row reports the row's profile, while a footprint click
 * reports the footprint id together with that profile.
 */
package cruise.list.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.core.util.Pair
import app.cruise.grids.FootprintAndTimestampItem
import app.cruise.grids.NewProfileItem
import app.radar.compose.ThemeColors
import app.ui.general.GridLocationItem
import app.ui.general.ListViewHeadlineAndVipStats
import app.ui.general.ListViewUsername
import com.evberio.android.app.authentication.account.data.local.model.OnlineStatus
import com.evberio.android.app.core.data.model.DisplayStat
import com.evberio.android.app.core.data.model.PictureDom
import com.evberio.android.app.core.ui.components.compose.views.glide.PictureGlideImageView
import com.evberio.android.app.profile.data.model.ProfileDom

/**
 * One 125 dp list row: the picture block on the left, headline and VIP stats on the right. The
 * whole row opens the profile.
 */
@Composable
fun CruiseListItem(
    profilePicture: PictureDom?,
    onlineStatus: OnlineStatus,
    visitTime: String?,
    footprintId: String?,
    isNewUser: Boolean,
    username: String,
    isContact: Boolean,
    locationIcon: Int?,
    locationDistance: Pair<Int, String>,
    isNewVisit: Boolean?,
    headline: String?,
    vipStats: List<DisplayStat>,
    profileDom: ProfileDom,
    isHighlighted: Boolean,
    onListItemClicked: (ProfileDom) -> Unit,
    onFootprintClicked: (String, ProfileDom) -> Unit,
) {
    // The row is 125 dp high and spans the full width. isHighlighted picks between the transparent
    // and the teal background, and children shorter than the row sit on its bottom edge.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(125.dp)
            .background(if (isHighlighted) ThemeColors.colorTransparent else ThemeColors.colorTeal)
            .clickable { onListItemClicked(profileDom) },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Bottom
    ) {
        // Fills the row's height at 125 dp wide, so the picture block is square.
        // onFootprintClicked is passed down with it and is called with the footprint id and this
        // row's profile.
        ProfileListItem(
            profilePicture,
            onlineStatus,
            visitTime,
            footprintId,
            isNewUser,
            username,
            isContact,
            locationIcon,
            locationDistance,
            isNewVisit,
            profileDom,
            onFootprintClicked
        )
        // Placed after the picture block, so it starts 125 dp from the row's start edge.
        ListViewHeadlineAndVipStats(headline, vipStats, profileDom)
    }
}

/**
 * Draws the picture, the online-status icon, a 40 dp shaded surface, a text column and the
 * footprint item inside a 125 dp container.
 */
@Composable
private fun ProfileListItem(
    profilePicture: PictureDom?,
    onlineStatus: OnlineStatus,
    visitTime: String?,
    footprintId: String?,
    isNewUser: Boolean,
    username: String,
    isContact: Boolean,
    locationIcon: Int?,
    locationDistance: Pair<Int, String>,
    isNewVisit: Boolean?,
    profileDom: ProfileDom,
    onFootprintClicked: (String, ProfileDom) -> Unit,
) {
    // Box children are drawn in the order written, so the picture is at the bottom and the
    // footprint item ends up on top of everything else.
    Box(
        modifier = Modifier
            .fillMaxHeight()
            .width(125.dp)
    ) {
        PictureGlideImageView(
            modifier = Modifier.align(Alignment.Center),
            picture = profilePicture,
            placeholderResId = 2131231472
        )
        // An Unspecified tint keeps the status drawable's own colors instead of tinting it with
        // the content color.
        Icon(
            painter = painterResource(onlineStatus.icon),
            contentDescription = "Online status icon",
            modifier = Modifier
                .align(Alignment.TopStart)
                .padding(start = 8.dp, top = 8.dp)
                .wrapContentSize(),
            tint = Color.Unspecified
        )
        // An empty 40 dp strip on the bottom edge. Its Unspecified color leaves only the shade
        // brush drawn, under the text column that follows.
        Surface(
            modifier = Modifier
                .fillMaxWidth()
                .height(40.dp)
                .background(ThemeColors.shadeBrush)
                .align(Alignment.BottomCenter),
            color = Color.Unspecified
        ) {}
        // Anchored bottom-start with 8 dp start and 4 dp bottom padding, so it sits over the
        // shaded strip. Its lines stack from top to bottom.
        Column(
            modifier = Modifier
                .align(Alignment.BottomStart)
                .padding(start = 8.dp, bottom = 4.dp)
        ) {
            // Without the badge the column is shorter, but because it is anchored at the bottom,
            // the location and username lines keep their places.
            if (isNewUser)
                NewProfileItem()
            GridLocationItem(locationIcon, locationDistance)
            ListViewUsername(username, isContact)
        }
        // A null isNewVisit counts as not new.
        FootprintAndTimestampItem(
            Modifier.align(Alignment.TopEnd),
            footprintId,
            visitTime,
            false,
            isNewVisit == true,
            { footprint -> onFootprintClicked(footprint, profileDom) }
        )
    }
}
