/*
 * Shows album items in an adaptive lazy grid where picture cells can be reordered by dragging and
 * an upload entry calls back on click. A reorderable state wraps the lazy grid state. Its move
 * callback passes index pairs to onPictureDragged, and its drop check rejects the first cell.
 * Picture cells get the drag gesture only when canReorder is true.
 */
package com.evberio.android.app.mediaviewer.myalbumpictures.views

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import gridmodel.GridItem
import org.burnoutcrew.reorderable.ItemPosition
import org.burnoutcrew.reorderable.ReorderableItem
import org.burnoutcrew.reorderable.SpringDragCancelledAnimation
import org.burnoutcrew.reorderable.detectReorder
import org.burnoutcrew.reorderable.rememberReorderableLazyGridState
import org.burnoutcrew.reorderable.reorderable

@Composable
fun PictureGrid(
    items: List<GridItem>,
    selectedPicId: String? = null,
    canReorder: Boolean,
    onPictureClicked: (position: Int, clickedPicId: String, selectedPicId: String?) -> Unit,
    onUploadNewPictureClicked: () -> Unit,
    onPictureDragged: (from: Int, to: Int) -> Unit
) {
    // The grid draws only from items, so the caller must apply this move to the list it passes
    // back in.
    fun handleMove(from: ItemPosition, to: ItemPosition) {
        onPictureDragged(from.index, to.index)
    }
    // Items may not be dropped onto the first grid position
    fun canDropOver(draggedOver: ItemPosition, dragging: ItemPosition): Boolean {
        // The dragging position is ignored, so this rule holds for every dragged item.
        return draggedOver.index != 0
    }

    // The grid modifier and every ReorderableItem read this one state. A cancelled drag springs
    // back to its place.
    val state = rememberReorderableLazyGridState(
        onMove = { from, to -> handleMove(from, to) },
        canDragOver = { draggedOver, dragging -> canDropOver(draggedOver, dragging) },
        dragCancelledAnimation = SpringDragCancelledAnimation()
    )

    LazyVerticalGrid(
        columns = GridCells.Adaptive(minSize = 120.dp),  // minimum width for each cell
        modifier = Modifier.reorderable(state),
        state = state.gridState,
        horizontalArrangement = Arrangement.spacedBy(0.dp)       // horizontal spacing between items (none)
    ) {
        // Keys let cells and their drag state follow an item across reorders, and the upload entry
        // always uses the fixed key upload.
        itemsIndexed(
            items = items,
            key = { _, item -> if (item is GridItem.Picture) item.dom?.uniqueKey ?: "" else "upload" }
        ) { index, item ->
            when (item) {
                is GridItem.Picture -> {
                    // Without detectReorder the cell still belongs to the reorderable state but
                    // cannot start a drag.
                    val itemModifier = if (canReorder) Modifier.detectReorder(state) else Modifier
                    ReorderableItem(
                        state,
                        key = item.dom?.uniqueKey ?: "",
                        modifier = itemModifier
                    ) { isDragging ->
                        PictureGridItemContent(
                            isDragging = isDragging,
                            item = item,
                            selectedPicId = selectedPicId,
                            onPictureClicked = onPictureClicked,
                            index = index,
                            items = items
                        )
                    }
                }
                GridItem.Upload -> {
                    // Keyed on the callback, so the same handler object survives recompositions
                    // until a new callback arrives.
                    val onClick = remember(onUploadNewPictureClicked) {
                        UploadClickHandler(onUploadNewPictureClicked)
                    }
                    UploadNewPictureItem(onClick)
                }
            }
        }
    }
}
