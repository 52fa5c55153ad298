/*
 * Draws one square tile of a like-details grid: the liked picture fills the tile, and the like's
 * formatted timestamp sits in the top-end corner. Clicking anywhere on the tile passes the picture
 * to the caller. An unseen like switches the date label to a highlighted rounded background and
 * the plain body style.
 */
package com.evberio.android.app.cruise.likes.ui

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
import com.evberio.android.app.compose.AppColors
import com.evberio.android.app.compose.AppTypography
import com.evberio.android.app.compose.views.glide.GlideImageView
import com.evberio.android.app.content.model.PictureDom
import com.evberio.android.app.utils.DateFormatter2
import uimodel.LikeDetailsUiModel

@Composable
fun PictureGridItem(
    likeDetailsUiModel: LikeDetailsUiModel,
    onPictureClicked: (PictureDom) -> Unit,
) {
    // formatDate needs a Context, and composition locals can only be read during composition, so
    // it is captured here.
    val context = LocalContext.current
    Box(
        modifier =
        Modifier
            .aspectRatio(1f)
            .clickable { onPictureClicked(likeDetailsUiModel.picture) },
    ) {
        GlideImageView(
            modifier = Modifier.fillMaxSize(),
            picture = likeDetailsUiModel.picture,
        )
        // align comes from the Box scope, so this modifier is only valid inside the Box content.
        var textModifier = Modifier.padding(top = 4.dp, end = 6.dp).align(Alignment.TopEnd)
        var textStyle = AppTypography.body().N(AppTypography.caption())
        if (!likeDetailsUiModel.isSeen) {
            // Because the background is chained after the corner padding and before the inner
            // padding, the highlight stays 4dp from the top and 6dp from the end, and it reaches
            // 2dp past the text on each side.
            textModifier = textModifier.background(AppColors.highlight(), shape = RoundedCornerShape(4.dp))
                .padding(start = 2.dp, end = 2.dp)
            textStyle = AppTypography.body()
        }
        Text(
            text = DateFormatter2.formatDate(likeDetailsUiModel.timestamp, context),
            modifier = textModifier,
            color = AppColors.textPrimary(),
            style = textStyle,
        )
    }
}
