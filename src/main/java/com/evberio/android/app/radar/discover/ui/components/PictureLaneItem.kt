/*
 * Renders one square, tappable tile in a lane of liked pictures. A Box sized to itemSize centres a
 * Glide-backed image drawn at imageSize by imageSize, and a tap hands the picture's URL token to
 * the caller.
 */
package com.evberio.android.app.radar.discover.ui.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import com.evberio.android.app.R
import com.evberio.android.app.core.data.model.PictureDom
import com.evberio.android.app.core.ui.components.compose.views.glide.PictureGlideImageView

@Composable
fun PictureILikedLaneItem(
    profilePicture: PictureDom,
    itemSize: Dp,
    imageSize: Int,
    onPictureILikedItemClicked: (String) -> Unit
) {
    Box(
        modifier = Modifier
            .size(itemSize)
            .clickable {
                // A null urlToken is passed on as an empty string, so the callback always receives
                // a non-null value.
                onPictureILikedItemClicked(profilePicture.urlToken.orEmpty())
            }
    ) {
        PictureGlideImageView(
            modifier = Modifier.align(Alignment.Center),
            picture = profilePicture,
            width = imageSize,
            height = imageSize,
            placeholderResId = R.drawable.placeholder_profile_0
        )
    }
}
