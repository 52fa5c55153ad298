/*
 * Turns a click on one grid picture into a no-argument callback that forwards the click's position
 * and picture ids.
 */
package com.evberio.android.app.mediaviewer.myalbumpictures.views

import gridmodel.GridItem

internal class PictureSelectionHandler(
    private val onPictureClicked: (position: Int, clickedPicId: String, selectedPicId: String?) -> Unit,
    private val index: Int,
    private val item: GridItem,
    private val items: List<GridItem>
) : Function0<Unit> {
    override fun invoke() {
        // A missing clicked id becomes empty, and the third argument is the first selectable
        // picture's id, or null if there is none.
        onPictureClicked(
            index,
            (item as GridItem.Picture).dom?.id ?: "",
            items.firstOrNull { it is GridItem.Picture && it.selectable }?.let { (it as GridItem.Picture).dom?.id }
        )
    }
}
