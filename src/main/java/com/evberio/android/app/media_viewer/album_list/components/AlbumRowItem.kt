/*
 * Draws an album's preview pictures side by side as clickable square tiles, and each tile reports
 * the album id and its picture's token. The incoming width is in pixels, so it is converted to dp
 * with the current density before being split into thirds.
 */
package com.evberio.android.app.media_viewer.album_list.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import com.evberio.android.app.core.data.model.PictureDom
import com.evberio.android.app.core.ui.components.compose.views.glide.PictureGlideImageView

@Composable
fun AlbumRowItem(
    previewPictures: List<PictureDom>,
    albumId: String,
    itemWidth: Float,
    onPictureClicked: (albumId: String, selectedPictureToken: String) -> Unit
) {
    // each preview picture is a square of a third of the row's width
    val width = with(LocalDensity.current) { itemWidth.toDp() } / 3
    // For example, 1080 px at density 3 gives 360dp, so each tile is 120dp square, and every
    // picture in the list gets one.
    previewPictures.forEachIndexed { index, pictureDom ->
        Box(
            modifier = Modifier
                .size(width)
                .clickable {
                    // A null token is passed on as an empty string, and the callback still runs.
                    val token = pictureDom?.token.orEmpty()
                    onPictureClicked(albumId, token)
                }
        ) {
            PictureGlideImageView(
                modifier = Modifier.fillMaxSize(),
                picture = pictureDom,
            )
        }
        // A 1dp gap follows only the first two tiles, so three pictures get two separators and no
        // trailing one.
        if (index < 2) {
            Spacer(
                Modifier
                    .width(1.dp)
            )
        }
    }
}
