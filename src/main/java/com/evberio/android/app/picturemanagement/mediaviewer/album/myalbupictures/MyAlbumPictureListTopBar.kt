/*
 * Assembles the album picture list's Material 3 top app bar from the title, navigation button and
 * action composables, handing each the same isEditMode, toolbarIcon and selectedItemsSize states.
 * Because these states are shared, a write from one piece recomposes the others together. For
 * example, the enter-edit-mode callback sets isEditMode and toolbarIcon, which changes the title,
 * the icon and the menu. The opt-in is required because TopAppBar is marked
 * ExperimentalMaterial3Api.
 */
package com.evberio.android.app.picturemanagement.mediaviewer.album.myalbupictures

import com.evberio.android.app.album.pictures.MyAlbumPicturesViewModel
import android.content.Context
import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.evberio.android.app.compose.AppColors

@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun MyAlbumPictureListTopBar(
    selectedItemsSize: State<Int>,
    albumName: String?,
    isEditMode: MutableState<Boolean>,
    onBackButtonClicked: () -> Unit,
    viewModel: MyAlbumPicturesViewModel,
    toolbarIcon: MutableState<Int>,
    showDeleteConfirmationDialog: MutableState<Boolean>,
    context: Context,
    albumSelectionActivityLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>
) {
    // TopAppBar invokes the three slot lambdas. Only the container colour is overridden; the other
    // colours keep the topAppBarColors defaults.
    TopAppBar(
        title = { MyAlbumPictureListTitle(selectedItemsSize, albumName, isEditMode) },
        navigationIcon = { MyAlbumPictureListNavigationButton(onBackButtonClicked, isEditMode, viewModel, toolbarIcon) },
        actions = { MyAlbumPictureListActions(selectedItemsSize, isEditMode, showDeleteConfirmationDialog, context, albumSelectionActivityLauncher, viewModel, toolbarIcon) },
        colors = TopAppBarDefaults.topAppBarColors(
            containerColor = AppColors.topBarColors()
        ),
    )
}
