/*
 * Draws one large square profile tile for a cruise grid. The profile picture sits at the bottom of
 * a Box, and the online-status icon, the footprint/timestamp badge, a shaded strip and an info
 * column are stacked over it in that order. Tapping the tile hands the whole ProfileDom to
 * onBigGridItemClicked. A footprint tap reports the footprint string together with the same
 * profile. The headline and VIP stats rows only appear when their show flags are set.
 */
package app.cruise.grids2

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
import androidx.compose.foundation.layout.wrapContentWidth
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
import com.evberio.android.app.profile.data.model.ProfileDom

import app.cruise.grids.FootprintAndTimestampItem
import app.ui.general.BigGridStats
import app.ui.general.BigGridUsername
import app.ui.general.GridLocationItem
import app.radar.compose.ThemeColors
import app.radar.compose.bodyTextStyle
import app.radar.compose.shadowStyle
import androidx.core.util.Pair

@Composable
fun CruiseBigGridItem(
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
    showHeadlineOnBigGrid: Boolean,
    showVipStatsOnBigGrid: Boolean,
    gridSize: Dp,
    gridSizePx: Int,
    onBigGridItemClicked: (ProfileDom) -> Unit,
    onFootprintClicked: (String, ProfileDom) -> Unit
) {
    // The whole tile is a single clickable square of gridSize. gridSize (dp) and gridSizePx are
    // taken separately, so callers should pass the same size in both units for the requested image
    // to match the tile.
    Box(
        modifier = Modifier
            .size(gridSize)
            .clickable { onBigGridItemClicked(profileDom) }
    ) {
        // This is the first child, so every later child in the Box draws on top of the picture.
        PictureGlideImageView(
            picture = profilePicture,
            modifier = (if (profilePicture == null) Modifier else Modifier.fillMaxSize()).align(Alignment.Center),
            placeholderResId = R.drawable.bg_default_profile,
            width = gridSizePx,
            height = gridSizePx
        )
        // A Color.Unspecified tint leaves the status drawable in its own colors.
        Icon(
            painter = painterResource(id = onlineStatus.icon),
            contentDescription = "Online status icon",
            modifier = Modifier
                .align(Alignment.TopStart)
                .padding(top = 8.dp, start = 8.dp)
                .wrapContentWidth(),
            tint = Color.Unspecified
        )
        // isOnline is true only when isNewVisit is exactly true, so null counts as false. The
        // callback attaches profileDom to the footprint string it receives.
        FootprintAndTimestampItem(
            modifier = Modifier.align(Alignment.TopEnd),
            footprintUrl = footprintId,
            timestamp = visitTime,
            isLarge = true,
            isOnline = isNewVisit == true,
            onFootprintClicked = {
                onFootprintClicked.invoke(it, profileDom)
            }
        )
        // Shaded strip behind the info column at the bottom
        Surface(
            modifier = Modifier
                .fillMaxWidth()
                .height(40.dp)
                .background(brush = ThemeColors.shadeBrush)
                .align(Alignment.BottomCenter),
            color = Color.Unspecified
        ) {

        }
        // The column is declared after the strip, so its text draws above the shade. Because
        // padding is applied after align, the 8dp inset sits inside the bottom-aligned area.
        Column(
            modifier = Modifier
                .wrapContentHeight()
                .fillMaxWidth()
                .align(Alignment.BottomCenter)
                .padding(8.dp)
        ) {
            GridLocationItem(locationIcon, locationDistance)
            BigGridUsername(username, isContact)
            // This needs both the flag and a non-null, non-empty headline. A whitespace-only
            // headline still passes and is shown.
            if (showHeadlineOnBigGrid && headline?.isNotEmpty() == true) {
                Text(
                    text = headline,
                    color = ThemeColors.colorWhite,
                    style = bodyTextStyle.merge(shadowStyle),
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
            }
            if (showVipStatsOnBigGrid) {
                // isNewUser is passed through as isNewProfile, and vipStats are passed alongside
                // the full profile.
                BigGridStats(
                    profile = profileDom,
                    displayStats = vipStats,
                    isNewProfile = isNewUser)
            }
        }
    }
}
