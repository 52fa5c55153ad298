/*
 * Draws one radar profile as a square grid cell whose size the caller chooses. The picture fills
 * the centre and the online-status icon sits in the top-left corner. A 40dp gradient strip runs
 * along the bottom, with an optional new-profile chip, the location line and the username drawn
 * over it. Tapping anywhere in the cell hands profileDom back through the callback. The layering
 * matches the picture tile in RadarListView, but the size comes from parameters and
 * SmallGridUsername renders the name.
 */
package com.evberio.android.app.radar.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.evberio.android.app.authentication.account.data.local.model.OnlineStatus
import com.evberio.android.app.core.data.model.PictureDom
import com.evberio.android.app.core.ui.components.compose.views.glide.PictureGlideImageView
import com.evberio.android.app.profile.data.model.ProfileDom

import app.pool.IntStringPair

import app.cruise.grids.NewProfileItem

import app.radar.compose.ThemeColors

import app.ui.general.GridLocationItem

import app.ui.general.SmallGridUsername

/**
 * size sets the cell's Dp bounds, while vipHeight is an Int given to the image as both width and
 * height. Nothing here ties the two together, so the caller decides how they relate.
 */
@Composable
fun RadarSmallGridItem(
    picture: PictureDom?,
    onlineStatus: OnlineStatus,
    isHighlighted: Boolean,
    username: String,
    isVerified: Boolean,
    age: Int?,
    locationDistance: IntStringPair<Int, String>,
    profileDom: ProfileDom,
    size: Dp,
    vipHeight: Int,
    onSmallGridItemClicked: (ProfileDom) -> Unit
) {
    // size(size) sets width and height to the same Dp, which makes the cell square. The clickable
    // covers the picture and every overlay.
    Box(
        modifier = Modifier
            .size(size = size)
            .clickable { onSmallGridItemClicked(profileDom) }
    ) {
        // The same vipHeight is passed as width and height, so the requested image is square, like
        // the cell.
        PictureGlideImageView(
            modifier = Modifier.align(Alignment.Center),
            picture = picture,
            width = vipHeight,
            height = vipHeight,
            placeholderResId = 2131231472
        )
        // Color.Unspecified leaves the status drawable untinted. onlineStatus.icon must be a
        // drawable resource id for painterResource.
        Icon(
            modifier =
            Modifier
                .align(Alignment.TopStart)
                .padding(
                    start = 8.dp,
                    top = 8.dp
                )
                .wrapContentSize(),
            painter = painterResource(onlineStatus.icon),
            contentDescription = "Online status icon",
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
        // fillMaxWidth with an end padding keeps the texts 4dp off the right edge. Bottom
        // alignment makes the optional new-profile chip stack above location and username.
        Column(
            horizontalAlignment = Alignment.Start,
            modifier =
            Modifier
                .align(Alignment.BottomCenter)
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(
                    bottom = 4.dp,
                    end = 4.dp,
                    start = 8.dp
                )
        ) {
            // Only highlighted (new) profiles show the new-profile chip. Others show just location
            // and username.
            if (isHighlighted) {
                NewProfileItem()
            }
            // age may be null and is passed on unchanged with the distance pair.
            GridLocationItem(age, locationDistance)
            // SmallGridUsername is used here instead of ListViewUsername, which the list row uses
            // for the name and verified flag.
            SmallGridUsername(username, isVerified)
        }
    }
}
