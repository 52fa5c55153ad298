/*
 * Builds the top app bar for the album-pictures screen by filling its title, navigation-icon and
 * actions slots with the composables in this package. The same isEditModeDelegate and
 * toolbarIconDelegate objects go to the title, back button and action menu. Actions that enter or
 * leave edit mode write to those shared states. Every slot that reads them then shows the new mode
 * on its next recomposition. selectedItemsSize is shared in the same way between the title and the
 * menu.
 */
package com.evberio.android.app.mediaviewer.myalbumpictures

import android.content.Context
import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

@Composable
fun AppBarContent(
    selectedItemsSize: State<Int>,
    albumName: String?,
    isEditModeDelegate: MutableState<Boolean>,
    onBackButtonClicked: () -> Unit,
    viewModel: MyAlbumPicturesScreenViewModel,
    toolbarIconDelegate: MutableState<Int>,
    showDeleteConfirmationDialogDelegate: MutableState<Boolean>,
    context: Context,
    albumSelectionActivityLauncher:
    ManagedActivityResultLauncher<Intent, ActivityResult>
) {
    TopAppBar(
        title = { TitleContent(selectedItemsSize, albumName, isEditModeDelegate) },
        navigationIcon = {
            BackButtonContent(
                onBackButtonClicked,
                isEditModeDelegate,
                viewModel,
                toolbarIconDelegate
            )
        },
        actions = {
            TopAppBarActionsContent(
                selectedItemsSize,
                isEditModeDelegate,
                showDeleteConfirmationDialogDelegate,
                context,
                albumSelectionActivityLauncher,
                viewModel,
                toolbarIconDelegate
            )
        },
        colors =
        TopAppBarDefaults.topAppBarColors(
            containerColor = com.evberio.android.app.compose.AppColors.toolbarBackgroundColor()
        )
    )
}
