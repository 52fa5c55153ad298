/*
 * Lays out an album's preview pictures side by side, each in a square box one third of the given
 * width. Tapping a picture reports the album id and the picture's token. A 1dp gap follows each of
 * the first two pictures.
 */
package com.evberio.android.app.mediaviewer.albumlist.composables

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
import com.evberio.android.app.compose.views.glide.GlideImageView
import com.evberio.android.app.content.model.PictureDom

/**
 * Example: 1080 px at density 3 gives 360dp, so each box is 120dp square.
 */
@Composable
fun AlbumRowItem(
    previewPictures: List<PictureDom>,
    albumId: String,
    screenWidth: Float,
    onPictureClicked: (String, String) -> Unit,
) {
    // screenWidth is in pixels; three pictures share the row
    val boxSize = (LocalDensity.current.run { screenWidth.toDp() } / 3)

    previewPictures.forEachIndexed { index, it ->
        Box(modifier = Modifier
            .size(boxSize)
            .clickable { onPictureClicked(albumId, it?.token ?: "") }) {
            GlideImageView(Modifier.fillMaxSize(), it)
        }
        // The check uses the index alone, so only the first two pictures are followed by a gap.
        if (index < 2) {
            Spacer(modifier = Modifier.width(1.dp))
        }
    }
}
