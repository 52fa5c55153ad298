/*
 * Chooses the top bar's action menu from the edit-mode flag. In edit mode, EditMenu gets a Boolean
 * plus callbacks that toggle the delete dialog and open album selection. Otherwise, Menu gets the
 * delete callback and the enter-edit-mode callback. Reading isEditMode.value and
 * selectedItemsSize.value here makes Compose recompose the actions when either changes.
 */
package com.evberio.android.app.picturemanagement.mediaviewer.album.myalbupictures

import com.evberio.android.app.album.pictures.MyAlbumPicturesViewModel
import android.content.Context
import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.evberio.android.app.media_viewer.my_album_pictures.components.EditMenu
import com.evberio.android.app.media_viewer.my_album_pictures.components.Menu

@Composable
internal fun RowScope.MyAlbumPictureListActions(
    selectedItemsSize: State<Int>,
    isEditMode: MutableState<Boolean>,
    showDeleteConfirmationDialog: MutableState<Boolean>,
    context: Context,
    albumSelectionActivityLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    viewModel: MyAlbumPicturesViewModel,
    toolbarIcon: MutableState<Int>
) {
    if (isEditMode.value) {
        // The first argument is false with nothing selected and true otherwise; for example, 3
        // selected items give true.
        EditMenu(
            selectedItemsSize.value > 0,
            MyAlbumPictureListToggleDeleteDialog(showDeleteConfirmationDialog),
            MyAlbumPictureListOpenAlbumSelection(context, albumSelectionActivityLauncher, viewModel),
        )
    } else {
        Menu(
            MyAlbumPictureListMenuDelete(viewModel),
            MyAlbumPictureListEnterEditMode(isEditMode, toolbarIcon),
        )
    }
}
