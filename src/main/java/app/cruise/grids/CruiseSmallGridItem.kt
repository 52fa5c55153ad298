/*
 * Renders one square cell of a small profile grid: a profile picture fills the cell, an
 * online-status icon sits at the top left, a footprint and visit-time badge sits at the bottom
 * right, and a 40dp strip along the bottom holds a new-user marker, the distance and the username.
 * A tap anywhere on the cell reports profileDom through onSmallGridItemClicked. The footprint
 * badge reports its own id together with that same profileDom through onFootprintClicked. The
 * caller passes the cell size twice: gridSize in Dp sizes the layout, and gridSizePx in pixels
 * sizes the image load.
 */
package app.cruise.grids

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Alignment.Companion.BottomCenter
import androidx.compose.ui.Alignment.Companion.BottomEnd
import androidx.compose.ui.Alignment.Companion.TopStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import androidx.core.util.Pair
import androidx.compose.foundation.layout.size
import androidx.compose.ui.unit.Dp
import app.ui.general.GridLocationItem
import app.ui.general.SmallGridUsername
import com.evberio.android.app.R
import com.evberio.android.app.authentication.account.data.local.model.OnlineStatus
import com.evberio.android.app.core.data.model.PictureDom
import com.evberio.android.app.core.ui.components.compose.views.glide.PictureGlideImageView
import com.evberio.android.app.profile.data.model.ProfileDom
import app.radar.compose.ThemeColors

/**
 * Box children are stacked in the order they are declared, so each later child draws over the
 * earlier ones.
 */
@Composable
fun CruiseSmallGridItem(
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
    gridSize: Dp,
    gridSizePx: Int,
    onSmallGridItemClicked: (ProfileDom) -> Unit,
    onFootprintClicked: (String, ProfileDom) -> Unit,
) = Box(
    contentAlignment = TopStart,
    modifier = Modifier.size(gridSize)
        .clickable {
            // The clickable covers the whole gridSize square, and the callback receives profileDom
            // unchanged.
            onSmallGridItemClicked(profileDom)
        }
) {

    // The image uses imageWidth for both sides, so it is always square and centred within the
    // itemWidth-wide box.
    PictureGlideImageView(
        modifier = Modifier.align(Alignment.Center),
        picture = profilePicture,
        width = gridSizePx,
        height = gridSizePx,
        placeholderResId = R.drawable.profile_image_placeholder,
    )

    // The drawable comes from onlineStatus.icon and is always tinted white, whatever its own
    // colours are, with an 8dp inset from the top-left corner.
    Icon(
        painter = painterResource(id = onlineStatus.icon),
        contentDescription = "Online status icon",
        modifier = Modifier.align(TopStart)
            .padding(start = 8.dp, top = 8.dp)
            .wrapContentSize(),
        tint = Color.White
    )

    // isNewVisit is nullable, so comparing it with true turns both null and false into false; for
    // example, null gives isOnline = false. The lambda pairs the string the badge reports with
    // this cell's profileDom.
    FootprintAndTimestampItem(
        modifier = Modifier.align(BottomEnd),
        footprintUrl = footprintId,
        timestamp = visitTime,
        isLarge = false,
        isOnline = isNewVisit == true,
        onFootprintClicked = {
            onFootprintClicked(it, profileDom)
        }
    )

    // The Surface has no content and acts only as a full-width 40dp background band at the bottom
    // of the cell.
    Surface(
        color = Color.White,
        modifier = Modifier.fillMaxWidth(1f)
            .height(40.dp)
            .background(ThemeColors.colorSilver)
            .align(BottomCenter)
    ) { }

    // Declared after the Surface so the age, distance and name row is drawn on top of the 40dp
    // strip, since later Box children draw over earlier ones.
    Row(
        modifier = Modifier.align(BottomCenter)
            .fillMaxWidth(1f)
            .padding(start = 8.dp, bottom = 4.dp, end = 4.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // With SpaceBetween, hiding the VIP marker leaves two children that spread to the row's
        // edges.
        if (isNewUser)
            // When isNewUser is false, this marker is left out and the row lays out only the
            // location and the username.
            NewProfileItem()

        // locationIcon may be null and is passed through as is, together with the distance pair.
        GridLocationItem(locationIcon, locationDistance)

        // isContact is passed along with the username so SmallGridUsername can render contacts
        // differently.
        SmallGridUsername(username, isContact)
    }
}
