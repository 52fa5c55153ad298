/*
 * Draws one square cell of the big grid: a profile picture filling the cell, an online-status
 * badge in the top-left corner, and a shaded bottom strip with location, username, optional tags
 * and optional stats stacked over it. Everything lives in one Box whose children are painted in
 * declaration order, so each later layer covers the earlier ones. The caller passes every display
 * value already resolved, and only profileDom goes back through onBigGridItemClicked when the cell
 * is tapped. isSelected and showStats only decide which text rows appear.
 */
package com.evberio.android.app.radar.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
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
import com.evberio.android.app.authentication.account.data.local.model.OnlineStatus
import com.evberio.android.app.core.data.model.DisplayStat
import com.evberio.android.app.core.data.model.PictureDom
import com.evberio.android.app.core.ui.components.compose.views.glide.PictureGlideImageView
import app.pool.IntStringPair
import com.evberio.android.app.profile.data.model.ProfileDom
import app.radar.compose.ThemeColors.colorWhite
import app.radar.compose.ThemeColors.shadeBrush
import app.radar.compose.labelTextStyle
import app.radar.compose.shadowStyle
import app.ui.general.BigGridStats
import app.ui.general.BigGridUsername
import app.ui.general.GridLocationItem

@Composable
fun RadarBigGridItem(
    picture: PictureDom?,
    onlineStatus: OnlineStatus,
    isHighlighted: Boolean,
    username: String,
    isVerified: Boolean,
    age: Int?,
    locationDistance: IntStringPair<Int, String>,
    tags: String?,
    vipStats: List<DisplayStat>,
    profileDom: ProfileDom,
    isSelected: Boolean,
    showStats: Boolean,
    itemSize: Dp,
    imageSize: Int,
    onBigGridItemClicked: (ProfileDom) -> Unit,
) {
    // clickable comes after size, so the whole itemSize square is the touch target, and the
    // callback gets profileDom rather than the separate display fields.
    Box(modifier = Modifier
        .size(itemSize)
        .clickable {
            onBigGridItemClicked(profileDom)
        }) {

        // When picture is null the view gets no fillMaxSize and is only centered, so it keeps its
        // own measured size instead of stretching across the cell.
        PictureGlideImageView(
            modifier = (if (picture == null) Modifier else Modifier.fillMaxSize()).align(Alignment.Center),
            picture = picture,
            width = imageSize,
            height = imageSize,
            placeholderResId = R.drawable.ic_profile_placeholder
        )

        // Unspecified tint keeps the status drawable's own colors instead of tinting it with the
        // content color.
        Icon(
            painter = painterResource(onlineStatus.icon),
            contentDescription = "Online status icon",
            modifier = Modifier
                .align(Alignment.TopStart)
                .padding(top = 8.dp, start = 8.dp)
                .wrapContentSize(),
            tint = Color.Unspecified
        )

        // Bottom strip that carries the overlay brush behind the profile info
        Surface(
            modifier = Modifier
                .fillMaxWidth()
                .height(40.dp)
                .background(shadeBrush)
                .align(Alignment.BottomCenter),
            color = Color.Unspecified
        ) {}

        // The column is drawn after the 40dp strip, so the text sits on top of it. Because it is
        // bottom-aligned with wrapped height, it grows upward and can rise above the strip when
        // tags and stats are shown.
        Column(
            modifier = Modifier
                .wrapContentHeight()
                .fillMaxWidth()
                .align(Alignment.BottomCenter)
                .padding(8.dp)
        ) {

            GridLocationItem(age, locationDistance)

            BigGridUsername(username, isVerified)

            // isNullOrEmpty lets tags smart-cast to String inside the block, and long tags are cut
            // to one ellipsized line.
            if(isSelected && !tags.isNullOrEmpty()) {
                Text(
                    text = tags,
                    color = colorWhite,
                    style = labelTextStyle.merge(shadowStyle),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
            }

            if(showStats) {
                BigGridStats(profileDom, vipStats, isHighlighted)
            }
        }

    }
}
