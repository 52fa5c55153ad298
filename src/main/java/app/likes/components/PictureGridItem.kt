/*
 * Renders one square grid cell for a liked picture. The picture fills the cell, and a relative
 * reaction time sits over its top-right corner. Tapping anywhere in the cell passes the picture's
 * dom to onPictureClicked. The isSeen flag sets the label's look: unseen items get an azure
 * rounded badge, and seen items get the merged caption style with no background.
 */
package app.likes.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.evberio.android.app.core.data.model.PictureDom
import com.evberio.android.app.core.ui.components.compose.views.glide.GlideImageView
import app.imageformat.DateUtils2
import app.radar.compose.ThemeColors
import app.radar.compose.captionMediumTextStyle
import app.radar.compose.smallMediumTextStyle
import likes.LikeDetailsUiModel

@Composable
fun PictureGridItem(
    likeDetailsUiModel: LikeDetailsUiModel,
    onPictureClicked: (PictureDom) -> Unit
) {
    // Read during composition because formatRelative needs a Context, and LocalContext can only be
    // read from a composable.
    val context = LocalContext.current
    // aspectRatio(1f) makes the cell as tall as it is wide, so a 120dp-wide grid column gives a
    // 120dp square.
    Box(
        modifier = Modifier
            .aspectRatio(1f)
            .clickable { onPictureClicked(likeDetailsUiModel.pictureDom) }
    ) {
        GlideImageView(
            dom = likeDetailsUiModel.pictureDom,
            modifier = Modifier.fillMaxSize()
        )
        // Declared after the image so that it draws on top of it inside the Box.
        Text(
            text = DateUtils2.formatRelative(likeDetailsUiModel.reactionDate, context),
            style = if (likeDetailsUiModel.isSeen) smallMediumTextStyle.merge(captionMediumTextStyle) else smallMediumTextStyle,
            color = ThemeColors.colorWhite,
            modifier = Modifier
                .padding(top = 4.dp, end = 6.dp)
                .align(Alignment.TopEnd)
                .then(
                    if (!likeDetailsUiModel.isSeen) {
                        Modifier
                            .background(color = ThemeColors.colorAzure, shape = RoundedCornerShape(4.dp))
                            .padding(start = 2.dp, end = 2.dp)
                    } else {
                        // A bare Modifier adds nothing, so seen labels keep only the outer padding
                        // and alignment.
                        Modifier
                    }
                )
        )
    }
}
