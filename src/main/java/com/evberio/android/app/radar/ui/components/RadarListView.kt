/*
 * Draws one radar profile as a full-width row 125dp tall. On the left is a 125dp-wide picture
 * tile, and the headline and VIP stats from ListViewHeadlineAndVipStats follow it. RadarListView
 * owns the row's background and click handling. It passes the picture, online status, highlight
 * flag, name, verification, age and distance to the private RadarProfileListItem, which layers
 * them in a Box. Nothing here holds state, so the row redraws only from its parameters.
 */
package com.evberio.android.app.radar.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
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

import com.evberio.android.app.authentication.account.data.local.model.OnlineStatus
import com.evberio.android.app.core.data.model.DisplayStat
import com.evberio.android.app.core.data.model.PictureDom
import com.evberio.android.app.core.ui.components.compose.views.glide.PictureGlideImageView
import com.evberio.android.app.profile.data.model.ProfileDom

import app.pool.IntStringPair

import app.ui.general.GridLocationItem
import app.ui.general.ListViewHeadlineAndVipStats
import app.ui.general.ListViewUsername

import app.cruise.grids.NewProfileItem

import app.radar.compose.ThemeColors

/**
 * profileDom is given to onListItemClicked when the row is tapped and to
 * ListViewHeadlineAndVipStats. The other profile parameters only feed the picture tile.
 */
@Composable
fun RadarListView(
    picture: PictureDom?,
    onlineStatus: OnlineStatus,
    isHighlighted: Boolean,
    username: String,
    isVerified: Boolean,
    age: Int?,
    locationDistance: IntStringPair<Int, String>,
    headline: String?,
    vipStats: List<DisplayStat>,
    profileDom: ProfileDom,
    isSelected: Boolean,
    onListItemClicked: (ProfileDom) -> Unit
) {
    // A selected row gets ThemeColors.colorTransparent and every other row gets colorSilver, so
    // selection shows by dropping the silver fill. The clickable covers the whole row, tile
    // included, so one tap target returns profileDom.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(125.dp)
            .background(color = if (isSelected) ThemeColors.colorTransparent else ThemeColors.colorSilver)
            .clickable { onListItemClicked(profileDom) },
        verticalAlignment = Alignment.Bottom
    ) {
        // The tile takes a fixed 125dp width and the full row height, and the row is 125dp tall,
        // so the tile is square.
        RadarProfileListItem(
            picture = picture,
            onlineStatus = onlineStatus,
            isHighlighted = isHighlighted,
            username = username,
            isVerified = isVerified,
            age = age,
            locationDistance = locationDistance
        )

        // Called after the tile, it sits to the tile's right. Alignment.Bottom lines up its bottom
        // edge with the tile's bottom if it is shorter than 125dp.
        ListViewHeadlineAndVipStats(headline, vipStats, profileDom)
    }
}

@Composable
private fun RadarProfileListItem(
    picture: PictureDom?,
    onlineStatus: OnlineStatus,
    isHighlighted: Boolean,
    username: String,
    isVerified: Boolean,
    age: Int?,
    locationDistance: IntStringPair<Int, String>
) {
    // Later Box children draw over earlier ones. The order picture, status icon, gradient strip,
    // texts keeps the texts above the shade and the shade above the picture.
    Box(
        modifier = Modifier
            .fillMaxHeight()
            .width(125.dp)
    ) {
        // Unlike the small grid item, no width or height is passed here. The picture may be null
        // and is handed over as is, with the placeholder resource id.
        PictureGlideImageView(
            modifier = Modifier.align(Alignment.Center),
            picture = picture,
            placeholderResId = 2131231472
        )
        // Color.Unspecified keeps the drawable's own colours instead of tinting it with the
        // content colour. onlineStatus.icon must be a drawable resource id that painterResource
        // can load.
        Icon(
            painter = painterResource(onlineStatus.icon),
            contentDescription = "Online status icon",
            modifier =
            Modifier
                .align(Alignment.TopStart)
                .padding(
                    start = 8.dp,
                    top = 8.dp
                )
                .wrapContentSize(),
            tint = Color.Unspecified
        )
        // Gradient strip at the bottom, drawn behind the texts
        Surface(
            modifier =
            Modifier
                .fillMaxWidth()
                .height(40.dp)
                .background(
                    brush = ThemeColors.shadeBrush
                )
                .align(Alignment.BottomCenter),
            color = Color.Unspecified
        ) {
        }
        // Because the column is bottom-aligned, extra lines grow it upward. The new-profile chip
        // appears above location and username without moving them off the bottom edge.
        Column(
            modifier =
            Modifier
                .align(Alignment.BottomStart)
                .padding(
                    start = 8.dp,
                    bottom = 4.dp
                )
        ) {
            if (isHighlighted) {
                NewProfileItem()
            }

            // age may be null and is passed on unchanged together with the distance pair.
            GridLocationItem(age, locationDistance)

            ListViewUsername(username, isVerified)
        }
    }
}
