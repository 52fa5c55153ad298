/*
 * Renders one album entry as a fixed-height column with a title header above a row of preview
 * pictures. The column records its own laid-out size in remembered state and passes the measured
 * width down to the row. On first composition that width is zero; once layout reports a size, the
 * state change recomposes the row at the real width.
 */
package com.evberio.android.app.mediaviewer.albumlist.composables

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.toSize
import com.evberio.android.app.mediaviewer.albumlist.AlbumUiItem

@Composable
fun AlbumListItem(
    albumUiItem: AlbumUiItem.Album,
    onPictureClicked: (String, String) -> Unit,
    onAlbumClicked: (String) -> Unit,
) {
    // remember keeps one state object across recompositions, so the measured size is not reset to
    // zero each time.
    val columnSize = remember {
        mutableStateOf(Size.Zero)
    }

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .height(173.dp)
            .onGloballyPositioned {
                // The reported size is in pixels, not dp; AlbumRowItem converts it back using the
                // screen density.
                columnSize.updateColumnSize(it.size.toSize())
            },
    ) {
        AlbumTitleItem(albumUiItem.title, albumUiItem.itemCount, albumUiItem.id, onAlbumClicked)
        Row(
            Modifier
                .fillMaxWidth()
        ) {
            // This is the pixel width of the whole column, which the row splits into thirds.
            AlbumRowItem(
                albumUiItem.previewPictures, albumUiItem.id, columnSize.value.width, onPictureClicked
            )
        }
    }
}

/**
 * Assigning value is a state write, so any composable that reads columnSize.value recomposes.
 */
private fun MutableState<Size>.updateColumnSize(size: Size) {
    this.value = size
}
