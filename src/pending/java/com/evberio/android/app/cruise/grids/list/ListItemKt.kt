/*
 * Renders one row of a profile list: a 125dp square picture tile on the left and, to its right, an
 * optional headline above a grid of VIP stats. ListItem is the public entry point. It hands the
 * tile parameters to ProfileListItem and the text parameters to ListHeadlineAndVipStatsItem, which
 * then calls ListVipStatsGrid. Nothing is remembered between compositions; every value comes from
 * parameters. The same profileDom is passed back through both click callbacks, alone for a row
 * click and together with the footprint id for a footprint click.
 */
package com.evberio.android.app.cruise.grids.list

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
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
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
import androidx.compose.ui.unit.dp
import com.evberio.android.app.R
import com.evberio.android.app.compose.AppColors
import com.evberio.android.app.compose.AppTypography
import com.evberio.android.app.compose.views.glide.GlideImageView
import com.evberio.android.app.content.model.OnlineStatus
import com.evberio.android.app.content.model.PictureDom
import com.evberio.android.app.content.model.profile.ProfileDom
import com.evberio.android.app.core.model.data.DisplayStat
import com.evberio.android.app.cruise.grids.FootprintAndTimestampItem
import com.evberio.android.app.cruise.grids.GridLocationItem
import com.evberio.android.app.cruise.grids.NewUserItem
import com.evberio.android.app.cruise.grids.VipStatItem

/**
 * Lays the stats out two per row, so five stats give three rows with one cell in the last. Each
 * cell's text and flyout flag are worked out from the same profile.
 */
@Composable
private fun ListVipStatsGrid(
    profile: ProfileDom,
    stats: List<DisplayStat>,
) {
    // Read once per composition and passed to every getDisplayString call so each stat can resolve
    // its text.
    val context = LocalContext.current

    LazyVerticalGrid(
        columns = GridCells.Fixed(2),
        modifier = Modifier.padding(top = 6.dp)
    ) {
        // Cells are created by index. An empty list yields no cells, but the grid's top padding
        // still applies.
        items(stats.size) {
            val stat = stats[it]
            // hasFlyout is the inverse of hasNoEntry, so a stat with no entry for this profile
            // shows no flyout.
            VipStatItem(
                modifier = Modifier.padding(bottom = 6.dp),
                title = stat.title,
                content = stat.getDisplayString(context, profile),
                hasFlyout = !stat.hasNoEntry(profile)
            )
        }
    }
}

/**
 * Builds a 125dp-high row whose background is darkened on request. Tapping anywhere on the row not
 * handled by an inner clickable reports profileDom.
 */
@Composable
fun ListItem(
    profilePicture: PictureDom?,
    onlineStatus: OnlineStatus,
    visitTime: String?,
    footprintId: String?,
    isNewUser: Boolean,
    username: String,
    isContact: Boolean,
    locationIcon: Int?,
    locationDistance: Pair<Int?, String>,
    isNewVisit: Boolean?,
    headline: String?,
    vipStats: List<DisplayStat>,
    profileDom: ProfileDom,
    shouldDarkenBackground: Boolean,
    onListItemClicked: (ProfileDom) -> Unit,
    onFootprintClicked: (String, ProfileDom) -> Unit,
) {
    // Bottom alignment only matters for the right-hand column: the tile fills the full height, and
    // a shorter headline and stats column sits at the bottom.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(125.dp)
            .background(
                if (shouldDarkenBackground) {
                    AppColors.darkenedListItemBackground()
                } else {
                    AppColors.listItemBackground()
                }
            )
            .clickable {
                onListItemClicked(profileDom)
            },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Bottom
    ) {
        // The arguments are passed by position, so their order must match ProfileListItem's
        // parameter list. visitTime and footprintId are both String?, so swapping them would still
        // compile.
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

        ListHeadlineAndVipStatsItem(
            headline = headline,
            stats = vipStats,
            profileDom
        )
    }
}

/**
 * Fills the row height at a width of 125dp, which gives a square tile. Children are stacked in
 * call order: picture, status icon, gradient strip, bottom-left text column, then the footprint
 * badge in the top-right corner, which is drawn on top of the rest.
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
    locationDistance: Pair<Int?, String>,
    isNewVisit: Boolean?,
    profileDom: ProfileDom,
    onFootprintClicked: (String, ProfileDom) -> Unit,
) {
    Box(
        modifier = Modifier
            .fillMaxHeight()
            .width(125.dp),
        contentAlignment = Alignment.TopStart
    ) {
        GlideImageView(
            Modifier.align(Alignment.Center),
            profilePicture,
            placeholder = 2131231477
        )

        // Color.Unspecified keeps the status drawable's own colours instead of tinting it.
        Icon(
            painter = painterResource(id = onlineStatus.icon),
            contentDescription = "Online status icon",
            modifier = Modifier
                .align(Alignment.TopStart)
                .padding(start = 8.dp, top = 8.dp)
                .wrapContentSize(),
            tint = Color.Unspecified
        )

        // A 40dp gradient strip at the bottom of the tile, placed before the text column so the
        // text is drawn over it. Surface colour is Unspecified, so only the gradient background
        // shows.
        Surface(
            modifier = Modifier
                .fillMaxWidth()
                .height(40.dp)
                .background(AppColors.pictureBottomGradient())
                .align(Alignment.BottomCenter), color = Color.Unspecified
        ) {
        }

        // From top to bottom: the new-user badge only when isNewUser is true, then the location
        // line, then the username.
        Column(
            modifier = Modifier
                .align(Alignment.BottomStart)
                .padding(start = 8.dp, bottom = 4.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            if (isNewUser) {
                NewUserItem()
            }
            GridLocationItem(locationIcon, locationDistance)

            ListUsernameItem(username, isContact)
        }

        // The overlay is shown only when isNewVisit is exactly true; null counts as false. The
        // callback adds this row's profile to the footprint id it receives.
        FootprintAndTimestampItem(
            modifier = Modifier.align(Alignment.TopEnd),
            footprintId = footprintId,
            visitTime = visitTime,
            animate = false,
            backgroundOverlay = isNewVisit == true,
            onFootprintClick = { onFootprintClicked(it, profileDom) }
        )
    }
}

@Composable
private fun ListUsernameItem(
    username: String,
    isContact: Boolean,
) {
    Row {
        // With fill = false the name takes only the width it needs, up to 85%. The contact icon
        // therefore sits right after a short name, and a long name is cut to one line with an
        // ellipsis.
        Text(
            modifier = Modifier.weight(0.85f, fill = false),
            text = username,
            color = AppColors.usernameTextColor(),
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = AppTypography.listItemTextStyle().merge(AppTypography.emphasisTextStyle())
        )

        // The person icon appears only for contacts and is kept to at most 15% of the row width.
        if (isContact) {
            Icon(
                painter = painterResource(R.drawable.ic_person),
                contentDescription = "Contact icon",
                modifier = Modifier
                    .padding(start = 2.dp)
                    .weight(0.15f, fill = false),
                tint = Color.Unspecified
            )
        }
    }
}

@Composable
private fun ListHeadlineAndVipStatsItem(headline: String?, stats: List<DisplayStat>, profile: ProfileDom) {
    Column(
        modifier = Modifier.padding(
            start = 16.dp,
            top = 2.dp,
            end = 6.dp
        ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // With a null headline no Text is emitted and the stats grid moves to the top. A headline
        // longer than three lines is ellipsized.
        if (headline != null) {
            Text(
                text = headline,
                color = AppColors.headlineTextColor(),
                overflow = TextOverflow.Ellipsis,
                maxLines = 3,
                style = AppTypography.headlineTextStyle()
            )
        }

        ListVipStatsGrid(profile, stats)
    }
}
