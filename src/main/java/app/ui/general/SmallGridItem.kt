/*
 * Draws one square, clickable radar grid cell for a user. The cell stacks, in Box order, the
 * user's preview picture, an optional online-status badge at the top-left, and a bottom-left
 * column. That column holds an optional official badge, a location line, and the name with an
 * optional contact icon. The picture is darkened towards the bottom by a cached gradient built in
 * createGradientDrawer and painted in drawGradient. This keeps the white, shadowed labels readable
 * over it.
 */
package app.ui.general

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
import androidx.compose.ui.draw.CacheDrawScope
import androidx.compose.ui.draw.DrawResult
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.evberio.android.app.core.data.model.PictureDom
import com.evberio.android.app.core.ui.components.compose.views.glide.PictureGlideImageView
import com.evberio.android.app.talvotia.core.data.model.RadarUserItem
import com.evberio.android.app.profile.data.model.ProfileDom
import kotlin.collections.listOf
import radar.ui.RadarViewBinder
import app.radar.compose.ThemeColors
import app.radar.compose.labelTextStyle
import app.radar.compose.shadowStyle

@Composable
fun SmallGridItem(item: RadarUserItem, onClick: (ProfileDom) -> Unit) {
    // A tap anywhere in the cell hands item.user to onClick. aspectRatio(1f) makes the cell
    // square, and createGradientDrawer relies on that.
    Box(
        modifier = Modifier
            .clickable { onClick(item.user) }
            .aspectRatio(1f)) {

        // urlToken is null when the user has no preview picture. The gradient modifier applies
        // only to this image, so the badges and text drawn after it are not darkened.
        PictureGlideImageView(
            modifier = Modifier
                .fillMaxSize()
                .drawWithCache { createGradientDrawer(this) },
            picture = PictureDom(urlToken = item.user.previewPicture?.urlToken),
            placeholderResId = 2131231358,
        )

        // Declared after the picture, so the Box draws this status icon on top of it; nothing is
        // drawn when onlineStatus is null.
        item.user.onlineStatus?.let { onlineStatus ->
            Image(
                modifier = Modifier
                    .padding(start = 6.dp, top = 6.dp)
                    .size(16.dp),
                painter = painterResource(id = onlineStatus.icon),
                contentDescription = null
            )
        }

        Column(
            modifier = Modifier
                .align(Alignment.BottomStart)
                .padding(start = 8.dp, bottom = 8.dp)
        ) {

            if (item.user.isOfficial) {
                Image(painterResource(id = 2131231165), null)
            }

            Row(verticalAlignment = Alignment.CenterVertically) {
                // Optional icon resolved for this item
                RadarViewBinder.getLocationIconRes(item)?.let { locationIcon ->
                    Image(
                        painter = painterResource(id = locationIcon),
                        contentDescription = null,
                        modifier = Modifier.size(18.dp)
                    )
                }
                // first is a string resource id and second its format argument. The line is shown
                // only when first is non-null, and a null second is passed as an empty string.
                item.locationPair?.let { pair ->
                    pair.first?.let {
                        Text(
                            text = stringResource(it, pair.second ?: ""),
                            modifier = Modifier.padding(start = 4.dp),
                            color = ThemeColors.colorWhite,
                            style = labelTextStyle.merge(shadowStyle)
                        )
                    }
                }
            }
            Row(verticalAlignment = Alignment.CenterVertically) {
                // A null name renders as empty text. weight(1f) with the default fill makes the
                // name take all space left in the row, which pushes the contact icon to the right
                // edge. Long names are clipped, not ellipsized.
                Text(
                    text = item.user.name ?: "",
                    modifier = Modifier
                        .weight(1f),
                    color = ThemeColors.colorWhite,
                    style = labelTextStyle.merge(shadowStyle),
                    overflow = TextOverflow.Clip,
                    maxLines = 1
                )
                if (item.isContact) {
                    // The 8dp end padding mirrors the column's 8dp start inset, so the icon sits
                    // 8dp from the cell's right edge.
                    Image(
                        painter = painterResource(id = 2131231086),
                        contentDescription = null,
                        modifier = Modifier
                            .padding(start = 2.dp, end = 8.dp)
                            .size(16.dp),
                    )
                }
            }
        }
    }
}

/**
 * The gradient uses the width for its Y range because the cell is square, so width equals height.
 * In a 300px cell it stays transparent down to y = 100 and reaches black at y = 300; the default
 * clamp keeps the top third transparent. The brush is rebuilt only when the cache is invalidated,
 * for example on a size change.
 */
private fun createGradientDrawer(drawWithCache: CacheDrawScope): DrawResult {
    val brush = Brush.verticalGradient(
        listOf(Color.Transparent, Color.Black),
        startY = drawWithCache.size.width / 3,
        endY = drawWithCache.size.width,
    )
    return drawWithCache.onDrawWithContent { drawGradient(brush, this) }
}

private fun drawGradient(brush: Brush, drawScope: ContentDrawScope) {
    // Drawing the content first puts the gradient over the picture. Multiply leaves pixels under
    // the transparent end unchanged and darkens them towards black further down.
    drawScope.drawContent()
    drawScope.drawRect(brush, blendMode = BlendMode.Multiply)
}
