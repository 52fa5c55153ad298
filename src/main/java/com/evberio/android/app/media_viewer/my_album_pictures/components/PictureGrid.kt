/*
 * Shows the album's pictures in an adaptive grid of cells at least 120dp wide, where pictures can
 * be dragged into a new order. One reorderable grid state ties the grid, each picture's drag
 * wrapper and the drag handle together. A completed move only calls onPictureDragged with the grid
 * indices, so the caller must reorder items for the change to show. Empty entries become an upload
 * tile that is not wrapped for dragging.
 */
package com.evberio.android.app.media_viewer.my_album_pictures.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import org.burnoutcrew.reorderable.ReorderableItem
import org.burnoutcrew.reorderable.SpringDragCancelledAnimation
import org.burnoutcrew.reorderable.detectReorder
import org.burnoutcrew.reorderable.rememberReorderableLazyGridState
import org.burnoutcrew.reorderable.reorderable

@Composable
fun PictureGrid(
    items: List<PictureItemState>,
    selectedPicId: String? = null,
    canReorder: Boolean,
    onPictureClicked: (index: Int, pictureToken: String, profilePictureToken: String?) -> Unit,
    onUploadNewPictureClicked: () -> Unit,
    onPictureDragged: (from: Int, to: Int) -> Unit
) {
    // Handed to the reorder state, which plays it when a drag is cancelled.
    val dragCancelledAnimation = SpringDragCancelledAnimation()

    // Grid indices match positions in items because each entry fills one cell, so from and to can
    // be applied to the list as they are.
    val reorderableLazyGridState = rememberReorderableLazyGridState(
        onMove = { from, to ->
            onPictureDragged(from.index, to.index)
        },
        // The first position cannot be swapped with a dragged item
        canDragOver = { draggedOver, _ -> draggedOver.index != 0 },
        dragCancelledAnimation = dragCancelledAnimation
    )

    LazyVerticalGrid(
        state = reorderableLazyGridState.gridState,
        columns = GridCells.Adaptive(minSize = 120.dp),
        horizontalArrangement = Arrangement.spacedBy(0.dp),
        modifier = Modifier.reorderable(reorderableLazyGridState)
    ) {
        // Pictures are keyed by their id and the upload tile by "upload"; the key given to
        // ReorderableItem below must match this key so the state can find the dragged cell.
        itemsIndexed(
            items = items,
            key = { _, item ->
                if (item is PictureItemState.Picture) item.picture?.id ?: "" else "upload"
            }
        ) { index, item ->
            when (item) {
                is PictureItemState.Picture -> {
                    // With no drag detector attached, a picture cannot start a drag, but it still
                    // shifts when others move.
                    val modifier = if (canReorder) {
                        Modifier.detectReorder(reorderableLazyGridState)
                    } else {
                        Modifier
                    }
                    val pictureId = item.picture?.id ?: ""
                    ReorderableItem(reorderableState = reorderableLazyGridState, key = pictureId, modifier = modifier) { isDragging ->
                        // Extra padding around the item while it is dragged
                        val padding = if (isDragging) 8.dp else 0.dp
                        val picture = item.picture
                        val isSelected = picture?.urlToken == selectedPicId
                        // Searches for the profile picture on each click; with items [A (profile),
                        // B], tapping B sends index 1, B's token and A's token, and sends null if
                        // no item is marked as the profile picture.
                        val callback = {
                            val token = picture?.urlToken ?: ""
                            val profileToken = items.firstOrNull { it is PictureItemState.Picture && it.isProfilePic }
                                .let { it as? PictureItemState.Picture }?.picture?.urlToken
                            onPictureClicked.invoke(index, token, profileToken)
                        }
                        PictureItem(modifier = Modifier.padding(padding), item = item, isSelected = isSelected, onPictureClicked = callback)
                    }
                }

                // The upload tile takes no part in dragging or selection.
                PictureItemState.Empty -> {
                    UploadNewPictureItem { onUploadNewPictureClicked() }
                }
            }
        }
    }
}
