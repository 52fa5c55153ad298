/*
 * Draws one square grid tile: a centred picture, a small online-status icon in the top-start
 * corner, and a frost-coloured box. The tile is as wide as its parent allows and is then held to
 * size. The whole tile forwards taps to onItemClicked. The icon and the box are drawn after the
 * picture, so they paint above it.
 */
package app.cruise.grids

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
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
import app.radar.compose.ThemeColors
import com.evberio.android.app.authentication.account.data.local.model.OnlineStatus
import com.evberio.android.app.core.data.model.PictureDom
import com.evberio.android.app.core.ui.components.compose.views.glide.PictureGlideImageView

@Composable
internal fun GridPreviewItem(
    dom: PictureDom?,
    status: OnlineStatus?,
    size: Dp,
    sizePx: Int,
    onItemClicked: () -> Unit
) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .size(size)
            .clickable { onItemClicked() }
    ) {
        // Loading uses sizePx while layout uses size, so the caller must pass a pixel value that
        // matches the dp size. A null picture is passed through as it is.
        PictureGlideImageView(
            picture = dom,
            modifier = Modifier.align(Alignment.Center),
            width = sizePx,
            height = sizePx
        )
        // With no status, the OFFLINE icon is shown. Color.Unspecified keeps the icon's own
        // colours instead of tinting them.
        Icon(
            painter = painterResource(status?.iconSVG ?: OnlineStatus.OFFLINE.iconSVG),
            contentDescription = "Online status icon",
            modifier = Modifier
                .align(Alignment.TopStart)
                .padding(
                    start = 8.dp,
                    top = 8.dp
                )
                .size(10.dp),
            tint = Color.Unspecified
        )
        // Drawn last among the tile's children, so it sits over the picture and the icon, and it
        // spans the tile's full height.
        Box(
            modifier = Modifier
                .fillMaxHeight(1f)
                .background(ThemeColors.colorFrost)
        ) {
            // Colored overlay drawn above the picture
        }
    }
}
