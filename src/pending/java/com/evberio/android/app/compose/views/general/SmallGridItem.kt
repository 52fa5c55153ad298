/*
 * Renders one radar user as a square, clickable grid tile that hands the user's profile to the
 * caller's onClick. The profile picture fills the tile under a darkening gradient. An optional
 * online-status icon sits in the top-left corner. A bottom-left column stacks an optional badge,
 * an optional icon with info text, and the name with an optional new-profile marker. Every
 * optional element is drawn only when its backing value is present or its flag is set.
 */
package com.evberio.android.app.compose.views.general

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.evberio.android.app.R
import com.evberio.android.app.compose.AppColors
import com.evberio.android.app.compose.AppTypography
import com.evberio.android.app.compose.views.glide.GlideImageView
import com.evberio.android.app.content.model.PictureDom
import com.evberio.android.app.content.model.profile.ProfileDom
import com.evberio.android.app.radar.model.RadarUserItem
import com.evberio.android.app.radar.ui.viewholders.RadarViewHolderUtils

@Composable
fun SmallGridItem(item: RadarUserItem, onClick: (ProfileDom) -> Unit) {
    // The clickable comes before aspectRatio(1f), so the whole square is the touch target; the
    // tile takes the width it is given, and its height matches that width.
    Box(
        modifier = Modifier
            .clickable { onClick.invoke(item.profile) }
            .aspectRatio(1f)
    ) {
        // The thumbnail URL comes from the preview picture and is null when there is none; the
        // gradient background drawable is passed as the placeholder.
        GlideImageView(
            modifier = Modifier
                .fillMaxSize()
                .drawWithCache {
                    // Darkens the lower two thirds of the picture so the overlaid text stays readable
                    val gradient = Brush.verticalGradient(
                        listOf(Color.DarkGray, Color.Black),
                        size.height / 3,
                        size.height
                    )
                    onDrawWithContent {
                        // The picture is drawn first so the Multiply rectangle blends over its
                        // pixels; in the reverse order, the picture would cover the gradient.
                        drawContent()
                        drawRect(gradient, blendMode = BlendMode.Multiply)
                    }
                },
            picture = PictureDom(thumbnailUrl = item.profile.previewPicture?.url),
            placeholder = R.drawable.background_gradient
        )
        // Copying the status into a local lets the null check smart-cast it; Box aligns children
        // top-start by default, which places the icon in the corner.
        val status = item.profile.onlineStatus
        if (status != null) {
            Image(
                contentDescription = null,
                painter = painterResource(status.icon),
                modifier = Modifier
                    .padding(start = 6.dp, top = 6.dp)
                    .size(16.dp)
            )

        }

        // Pinned to the bottom-left corner, this column stacks its rows top to bottom, so the name
        // row is always lowest.
        Column(
            Modifier
                .align(Alignment.BottomStart)
                .padding(start = 8.dp, bottom = 8.dp)
        ) {
            if (item.profile.hasBadge) {
                Image(
                    painter = painterResource(R.drawable.ic_profile_badge),
                    contentDescription = null
                )
            }

            Row(verticalAlignment = Alignment.CenterVertically) {
                // A null result means no icon is shown, and the info text then starts the row.
                val iconOrder = RadarViewHolderUtils.getIconRes(item)
                iconOrder?.let {
                    Image(
                        painter = painterResource(iconOrder),
                        contentDescription = null,
                        modifier = Modifier.size(18.dp)
                    )
                }

                // Text appears only when a string resource id is present; the second value fills
                // its format argument, and an empty string is used when that value is null.
                item.infoText?.first?.let {
                    Text(
                        text = stringResource(it, item.infoText.second ?: ""),
                        color = AppColors.textOnImage(),
                        style = AppTypography.caption().N(AppTypography.emphasis()),
                        modifier = Modifier.padding(start = 4.dp),
                    )
                }
            }
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The weight gives the name all width left over by the new-profile icon; one line
                // with Clip cuts a long name off at the edge, with no ellipsis.
                Text(
                    style = AppTypography.caption().N(AppTypography.emphasis()),
                    color = AppColors.textOnImage(),
                    modifier = Modifier.weight(1f),
                    text = item.profile.name ?: "",
                    overflow = TextOverflow.Clip,
                    maxLines = 1,
                )
                if (item.isNew) {
                    // The end padding keeps this icon off the tile's right edge, because the
                    // column pads only its start and bottom.
                    Image(
                        painter = painterResource(R.drawable.ic_new_profile),
                        contentDescription = null,
                        modifier = Modifier
                            .padding(start = 2.dp, end = 8.dp)
                            .size(16.dp)
                    )
                }

            }
        }
    }
}
