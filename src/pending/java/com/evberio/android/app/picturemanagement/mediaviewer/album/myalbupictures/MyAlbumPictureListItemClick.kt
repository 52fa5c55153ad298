/*
 * Builds the list item click handler. In edit mode a tap toggles selection of that index in the
 * view model. Otherwise it passes the folder id and the picture id at that index to
 * onPictureClicked.
 */
package com.evberio.android.app.picturemanagement.mediaviewer.album.myalbupictures

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
internal fun MyAlbumPictureListItemClick(
    viewModel: MyAlbumPictureListScreenViewModel,
    onPictureClicked: (String, String) -> Unit,
    isEditMode: MutableState<Boolean>
): (Int) -> Unit {
    return { index ->
        if (isEditMode.value) {
            viewModel.toggleSelection(index)
        } else {
            onPictureClicked(viewModel.folderId(), viewModel.pictureIdAt(index))
        }
    }
}
