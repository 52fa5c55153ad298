/*
 * Shows an album's items as an adaptive grid in which picture cells can be dragged into a new
 * order and the header item appears as an upload cell. A reorderable grid state turns drag moves
 * into index pairs sent to onPictureDragged. Taps on a picture report its list position through
 * onPictureClicked. Drags start from picture cells only when canReorder is true.
 */
package com.evberio.android.app.picturemanagement.mediaviewer.album.myalbupictures.views

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.evberio.android.app.picturemanagement.mediaviewer.album.myalbupictures.AlbumPictureItem
import com.evberio.android.app.picturemanagement.mediaviewer.album.myalbupictures.AlbumPictureItem.MyAlbumPictureListHeader
import com.evberio.android.app.picturemanagement.mediaviewer.album.myalbupictures.AlbumPictureItem.PictureItem
import org.burnoutcrew.reorderable.ReorderableItem
import org.burnoutcrew.reorderable.SpringDragCancelledAnimation
import org.burnoutcrew.reorderable.detectReorder
import org.burnoutcrew.reorderable.rememberReorderableLazyGridState
import org.burnoutcrew.reorderable.reorderable

@Composable
fun MyAlbumPicturesGridList(
    items: List<AlbumPictureItem>,
    selectedPicId: String? = null,
    canReorder: Boolean,
    onPictureClicked: (Int) -> Unit,
    onUploadNewPictureClicked: () -> Unit,
    onPictureDragged: (Int, Int) -> Unit
) {
    // The grid state uses this spring animation to return a cell to its place when a drag is
    // cancelled.
    val animation = SpringDragCancelledAnimation()
    // onMove reports list indices, so the caller must reorder items to match. canDragOver refuses
    // index 0, so a drag from 3 over 0 is never reported.
    val state = rememberReorderableLazyGridState(
        onMove = { from, to ->
            onPictureDragged(from.index, to.index)
        },
        // Nothing may be dropped onto the first position
        canDragOver = { draggedOver, _ ->
            draggedOver.index != 0
        },
        dragCancelledAnimation = animation
    )

    // Adaptive columns fit as many 120dp cells as the width allows, for example three on a 360dp
    // width.
    LazyVerticalGrid(
        columns = GridCells.Adaptive(minSize = 120.dp),
        modifier = Modifier.reorderable(state),
        state = state.gridState,
        horizontalArrangement = Arrangement.spacedBy(0.dp)
    ) {
        itemsIndexed(
            items = items,
            key = { _, item -> if (item is PictureItem) item.dom?.id ?: "" else "upload" }
        ) { index, item ->
            when (item) {
                is PictureItem -> {
                    val dragHandleModifier = if (canReorder) Modifier.detectReorder(state) else Modifier
                    // This uses the same key as the grid item, so drag state follows the right
                    // cell.
                    ReorderableItem(state, (item).dom?.id ?: "", dragHandleModifier) { isDragging ->
                        val padding = if (isDragging) 8.dp else 0.dp

                        MyAlbumPictureListItem(
                            Modifier.padding(padding),
                            item,
                            (item).dom?.picId == selectedPicId
                        ) {
                            // The index counts every item in the list, header included.
                            onPictureClicked(index)
                        }
                    }
                }
                // The header becomes the upload cell, and any other item type renders nothing.
                MyAlbumPictureListHeader -> UploadNewPictureItem { onUploadNewPictureClicked() }
                else -> {}
            }
        }
    }
}
