/*
 * Renders one album entry as a 173dp-tall column, with a title line (name, item count, album
 * click) above a row of preview pictures. The column measures its own laid-out size in pixels and
 * keeps it in remembered state, and AlbumRowItem sizes the previews from that width. On the first
 * composition the stored size is Size.Zero, so the previews start at zero width and are resized
 * after layout reports the real width and the state change recomposes the item.
 */
package com.evberio.android.app.media_viewer.album_list.components

import album.list.screen.AlbumListItem
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.toSize

@Composable
fun AlbumListItem(
    albumUiItem: AlbumListItem.AlbumUiItem,
    onPictureClicked: (albumId: String, pictureToken: String) -> Unit,
    onAlbumClicked: (albumId: String) -> Unit,
) {
    // keep track of the width of the album item to calculate the size of the preview pictures
    var albumWidth by remember { mutableStateOf(Size.Zero) }

    // Each layout pass writes the measured size back into state, and that write triggers
    // recomposition when the size differs from the stored one.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .height(173.dp)
            .onGloballyPositioned { albumWidth = it.size.toSize() },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // album name and count
        AlbumTitleItem(albumUiItem.albumName, albumUiItem.totalItems, albumUiItem.albumId, onAlbumClicked)

        // Album preview
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // album preview picture
            AlbumRowItem(albumUiItem.previewPictures, albumUiItem.albumId, albumWidth.width, onPictureClicked)
        }
    }
}
