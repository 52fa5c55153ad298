/*
 * Fills the toolbar's action area with one of two menus, chosen by the edit-mode flag.
 */
package com.evberio.android.app.mediaviewer.myalbumpictures

import android.content.Context
import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import com.evberio.android.app.mediaviewer.myalbumpictures.views.EditMenu
import com.evberio.android.app.mediaviewer.myalbumpictures.views.Menu

@Composable
fun TopAppBarActionsContent(
    selectedItemsSize: State<Int>,
    isEditModeDelegate: MutableState<Boolean>,
    showDeleteConfirmationDialogDelegate: MutableState<Boolean>,
    context: Context,
    albumSelectionActivityLauncher:
    ManagedActivityResultLauncher<Intent, ActivityResult>,
    viewModel: MyAlbumPicturesScreenViewModel,
    toolbarIconDelegate: MutableState<Int>
) {
    when {
        // EditMenu gets isItemsSelected from the selection count and receives delete and
        // add-to-album actions.
        isEditMode(isEditModeDelegate) ->
            EditMenu(
                isItemsSelected = selectedItemsSize.value > 0,
                onDeleteAction = remember { ToggleDeleteConfirmationAction(showDeleteConfirmationDialogDelegate) },
                onAddSelectionToAlbumAction = OpenAlbumSelectionAction(
                    context,
                    albumSelectionActivityLauncher,
                    viewModel
                )
            )

        else ->
            Menu(
                RefreshAction(viewModel),
                remember { EnterEditModeAction(isEditModeDelegate, toolbarIconDelegate) }
            )
    }
}
