/*
 * Shows an adaptive grid of picture tiles plus an upload tile, with optional drag-to-reorder. The
 * caller owns the list order: drags only report from/to indexes through onPictureDragged, so the
 * caller must update items for a move to show. A click reports the tapped index, its picture id
 * and the id of any picture marked as dragged.
 */
package com.evberio.android.app.newmediaviewer.myalbumpictures.views

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.evberio.android.app.newmediaviewer.myalbumpictures.PictureGridItem
import org.burnoutcrew.reorderable.ReorderableItem
import org.burnoutcrew.reorderable.SpringDragCancelledAnimation
import org.burnoutcrew.reorderable.a
import org.burnoutcrew.reorderable.rememberReorderableLazyGridState
import org.burnoutcrew.reorderable.reorderable

@Composable
fun PictureGrid(
    items: List<PictureGridItem>,
    selectedPicId: String? = null,
    canReorder: Boolean,
    onPictureClicked: (touchedPosition: Int, touchedPictureId: String, draggedPictureId: String?) -> Unit,
    onUploadNewPictureClicked: () -> Unit,
    onPictureDragged: (from: Int, to: Int) -> Unit
) {
    // onMove turns the library's item positions into plain indexes, so dragging the tile at index
    // 3 onto index 1 calls onPictureDragged(3, 1).
    val reorderableLazyGridState = rememberReorderableLazyGridState(
        onMove = { from, to -> onPictureDragged(from.index, to.index) },
        // The first position can't be used as a drop target
        canDragOver = { draggedOver, _ -> draggedOver.index != 0 },
        dragCancelledAnimation = SpringDragCancelledAnimation()
    )

    // Adaptive fits as many columns as allow at least 120dp each, so a 400dp-wide grid gets 3
    // columns.
    LazyVerticalGrid(
        columns = GridCells.Adaptive(minSize = 120.dp),
        modifier = Modifier
            .reorderable(reorderableLazyGridState),
        state = reorderableLazyGridState.gridState,
        horizontalArrangement = Arrangement.spacedBy(0.dp)
    ) {
        // Keys let the grid track tiles across moves: each picture uses its url and the upload
        // tile uses "upload".
        itemsIndexed(
            items = items,
            key = { _, item ->
                if (item is PictureGridItem.Picture) item.picture?.url.orEmpty() else "upload"
            }
        ) { index, item ->
            when (item) {
                is PictureGridItem.Picture -> {
                    // canReorder only picks which modifier the tile gets: the one built from the
                    // reorder state, or a plain Modifier.
                    ReorderableItem(
                        reorderableLazyGridState,
                        item.picture?.url.orEmpty(),
                        if (canReorder) Modifier.a(reorderableLazyGridState) else Modifier
                    ) {
                        // The Boolean from ReorderableItem adds 8dp of padding around the tile
                        // when true and none when false.
                        val elevation = if (it) 8.dp else 0.dp
                        // The dragged id comes from the first Picture in items with isDragged set,
                        // or null if there is none. A missing picture id is sent as an empty
                        // string.
                        PictureItem(
                            modifier = Modifier.padding(elevation),
                            data = item,
                            isSelected = item.picture?.id == selectedPicId,
                            onPictureClicked = {
                                val touchedPictureId = item.picture?.id
                                val draggedPictureId =
                                    items.firstOrNull { it is PictureGridItem.Picture && it.isDragged }?.let {
                                        (it as? PictureGridItem.Picture)?.picture?.id
                                    }
                                onPictureClicked(index, touchedPictureId.orEmpty(),draggedPictureId)
                            })
                    }
                }

                // The upload tile passes the click callback on unchanged.
                PictureGridItem.UploadNewPicture -> UploadNewPictureItem(
                    onUploadNewPictureClicked
                )
            }
        }
    }
}
