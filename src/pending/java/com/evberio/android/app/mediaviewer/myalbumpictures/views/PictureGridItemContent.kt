/*
 * Draws one picture card with a remembered click handler. It pads the card while it is dragged and
 * marks it selected when its id equals selectedPicId.
 */
package com.evberio.android.app.mediaviewer.myalbumpictures.views

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import gridmodel.GridItem

@Composable
internal fun BoxScope.PictureGridItemContent(
    isDragging: Boolean,
    item: GridItem,
    selectedPicId: String?,
    onPictureClicked: (position: Int, clickedPicId: String, selectedPicId: String?) -> Unit,
    index: Int,
    items: List<GridItem>
) {
    val paddingSize = if (isDragging) 8.dp else 0.dp
    // The caller must pass a Picture, because any other item makes this cast throw.
    val picture = item as GridItem.Picture
    // A picture with no dom matches only when selectedPicId is also null.
    val isSelected = picture.dom?.id == selectedPicId
    val onClick = remember(onPictureClicked, index, item, items) {
        PictureSelectionHandler(onPictureClicked, index, item, items)
    }
    PictureItemCard(
        modifier = Modifier.padding(paddingSize),
        picture = picture,
        isSelected = isSelected,
        onClick = onClick
    )
}
