/*
 * Draws one user cell as a square Box of the given size, layering the picture, the status icon and
 * a bottom-left text column in that order, so later children draw on top. A tap anywhere in the
 * box passes profile to onItemClick.
 */
package com.evberio.android.app.radar.ui.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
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
import app.pool.IntStringPair
import app.ui.general.GridLocationItem
import app.ui.general.SmallGridUsername
import com.evberio.android.app.authentication.account.data.local.model.OnlineStatus
import com.evberio.android.app.core.data.model.PictureDom
import com.evberio.android.app.core.ui.components.compose.views.glide.PictureGlideImageView
import com.evberio.android.app.profile.data.model.ProfileDom

/**
 * One user of a discover lane as a small grid cell: the picture (loaded at [itemWidthPx] pixels,
 * the lane's cell size), the online status, the distance and the name; a tap hands [profile] to
 * [onItemClick]. Its caller is DiscoverLaneItem.
 */
@Composable
fun RadarSmallGridItemContent(
    picture: PictureDom?,
    onlineStatus: OnlineStatus,
    isContact: Boolean,
    username: String,
    distance: IntStringPair<Int, String>,
    locationIcon: Int,
    profile: ProfileDom,
    size: Dp,
    itemWidthPx: Int,
    onItemClick: (ProfileDom) -> Unit,
) {
    Box(modifier = Modifier.size(size).clickable { onItemClick(profile) }) {
        // Width and height are both itemWidthPx, so the image is loaded square, while its
        // on-screen size comes from the Box's size in dp.
        PictureGlideImageView(
            modifier = Modifier.fillMaxSize(),
            picture = picture,
            width = itemWidthPx,
            height = itemWidthPx,
        )
        // Color.Unspecified keeps the drawable's own colors instead of tinting it. The icon sits 8
        // dp in from the top-left corner.
        Icon(
            painter = painterResource(onlineStatus.icon),
            contentDescription = "Online status icon",
            modifier = Modifier.align(Alignment.TopStart).padding(8.dp),
            tint = Color.Unspecified,
        )
        // This column is drawn last, so the distance and name overlay the picture.
        Column(modifier = Modifier.align(Alignment.BottomStart).padding(start = 8.dp, bottom = 4.dp, end = 4.dp)) {
            // The location row comes above the username because the Column stacks its children top
            // to bottom.
            GridLocationItem(locationIcon, distance)
            SmallGridUsername(username, isContact)
        }
    }
}
