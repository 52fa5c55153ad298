/*
 * Builds a remembered callback that flips showDeleteConfirmationDialog, so one call opens the
 * dialog and the next closes it.
 */
package com.evberio.android.app.picturemanagement.mediaviewer.album.myalbupictures

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

@Composable
internal fun MyAlbumPictureListToggleDeleteDialog(showDeleteConfirmationDialog: MutableState<Boolean>): () -> Unit = remember {
    {
        showDeleteConfirmationDialog.value = !showDeleteConfirmationDialog.value
    }
}
