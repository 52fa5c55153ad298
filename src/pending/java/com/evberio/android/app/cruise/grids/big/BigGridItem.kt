/*
 * Renders one square profile tile for the big grid as a Compose layout. BigGridItem stacks layers
 * in a Box of size gridSize: the picture, an online-status icon at top left, a footprint and
 * timestamp badge at top right, a dark strip along the bottom, and a column of location, name,
 * optional headline and optional stats over that strip. The private BigGridUsername and
 * BigGridStats fill that column. A tap on the tile passes profileDom to onBigGridItemClicked, and
 * a tap on the badge passes the badge's value together with profileDom to onFootprintClicked.
 */
package com.evberio.android.app.cruise.grids.big

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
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
import androidx.compose.ui.platform.LocalContext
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
import com.evberio.android.app.core.model.data.DisplayStat
import com.evberio.android.app.cruise.grids.BigGridVipStatItem
import com.evberio.android.app.cruise.grids.FootprintAndTimestampItem
import com.evberio.android.app.cruise.grids.GridLocationItem
import com.evberio.android.app.cruise.grids.NewProfileItem
import util.ReasonItem

@Composable
fun BigGridItem(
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
    headline: String?,
    vipStats: List<DisplayStat>,
    profileDom: ProfileDom,
    showHeadlineOnBigGrid: Boolean,
    showVipStatsOnBigGrid: Boolean,
    gridSize: Dp,
    gridSizePx: Int,
    onBigGridItemClicked: (profile: ProfileDom) -> Unit,
    onFootprintClicked: (profileId: String, profile: ProfileDom) -> Unit,
) {
    // Box children are drawn in declaration order, so each later element paints over the picture,
    // and the whole gridSize square is the tap target.
    Box(
        modifier = Modifier
            .size(gridSize)
            .clickable { onBigGridItemClicked(profileDom) }
    ) {
        // When profilePicture is null the view is only centered, not stretched, so the placeholder
        // keeps its own size. Width and height are passed in pixels from gridSizePx, separately
        // from the Dp size used for layout.
        GlideImageView(
            modifier = (if (profilePicture == null) Modifier else Modifier.fillMaxSize())
                .align(Alignment.Center),
            pictureDom = profilePicture,
            width = gridSizePx,
            height = gridSizePx,
            placeholderDrawableResId = R.drawable.profile_placeholder,
        )

        // A tint of Color.Unspecified keeps the drawable's own colors, so each status icon shows
        // as drawn.
        Icon(
            modifier = Modifier
                .align(alignment = Alignment.TopStart)
                .padding(start = 8.dp, top = 8.dp)
                .wrapContentSize(),
            painter = painterResource(onlineStatus.icon),
            contentDescription = "Online status icon",
            tint = Color.Unspecified
        )

        // isNewVisit is nullable, so comparing it with true turns both null and false into false.
        FootprintAndTimestampItem(
            modifier = Modifier.align(Alignment.TopEnd),
            label = visitTime,
            id = footprintId,
            isNewUser = true,
            isNewFootprint = isNewVisit == true,
            onFootprintClicked = { onFootprintClicked.invoke(it, profileDom) },
        )

        // Gradient strip behind the text at the bottom of the tile
        Surface(
            modifier = Modifier
                .fillMaxWidth()
                .height(40.dp)
                .background(AppColors.twilight())
                .align(Alignment.BottomCenter),
            color = Color.Unspecified,
        ) {}

        // The column is declared after the 40dp strip, so the text is drawn on top of it. With a
        // headline and stats shown, the column can grow taller than the strip.
        Column(
            modifier = Modifier
                .wrapContentHeight()
                .fillMaxWidth()
                .align(alignment = Alignment.BottomCenter)
                .padding(8.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            GridLocationItem(locationIcon, locationDistance)
            BigGridUsername(username, isContact)
            // The headline appears only when the flag is set and the text is non-empty. The
            // isNullOrEmpty check also smart-casts headline to String for Text, which is cut to
            // one ellipsized line.
            if (showHeadlineOnBigGrid && !headline.isNullOrEmpty()) {
                Text(
                    text = headline,
                    color = AppColors.baseWhite(),
                    style = AppTypography.typographySomeLarge.merge(AppTypography.fontAppFamily),
                    overflow = TextOverflow.Ellipsis,
                    softWrap = false,
                    maxLines = 1,
                )
            }
            if (showVipStatsOnBigGrid) {
                // isNewUser is forwarded so that the stats area can show the new-profile marker
                // instead of the stats.
                BigGridStats(profileDom, vipStats, isNewUser)
            }
        }
    }
}

@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun BigGridStats(
    profile: ProfileDom,
    items: List<DisplayStat>,
    isNewUser: Boolean,
) {
    // The context is read here because getDisplayString needs it to build each stat's text.
    val context = LocalContext.current
    // FlowRow moves chips onto a new line when they no longer fit the tile width.
    FlowRow(
        modifier = Modifier
            .padding(top = 6.dp),
        horizontalArrangement = Arrangement.Start,
        verticalArrangement = Arrangement.Top,
    ) {
        // A new user gets only the NewProfileItem marker, and items is ignored entirely.
        if (isNewUser) {
            NewProfileItem(modifier = Modifier.padding(bottom = 4.dp))
        } else {
            items.forEach {
                val statString = it.getDisplayString(context, profile)
                // A stat whose text is null is skipped together with its spacer. For example,
                // three stats with one null render two chips.
                if (statString != null) {
                    BigGridVipStatItem(text = statString)
                    // The padded Spacer leaves a 4dp gap after every chip, including the last one.
                    Spacer(modifier = Modifier.padding(end = 4.dp))
                }
            }
        }
    }
}

@Composable
private fun BigGridUsername(
    username: String,
    isContact: Boolean,
) {
    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // With fill = false, the name takes only the width it needs, up to its weighted share.
        // When the star is present, the name gets at most 85% of the row and is ellipsized beyond
        // that.
        Text(
            modifier = Modifier
                .weight(0.85f, fill = false),
            text = username,
            color = AppColors.baseWhite(),
            style = AppTypography.typographyTitle3.merge(AppTypography.fontAppFamily),
            overflow = TextOverflow.Ellipsis,
            softWrap = false,
            maxLines = 1,
        )

        // The star appears only for contacts. Without it, the name is the only weighted child and
        // can use the whole row.
        if (isContact) {
            Icon(
                modifier = Modifier
                    .padding(start = 2.dp)
                    .weight(0.15f, fill = false),
                painter = painterResource(R.drawable.ic_star_fav_filled),
                contentDescription = "Contact icon",
                tint = Color.Unspecified
            )
        }
    }
}
