/*
 * Builds the callback that leaves edit mode. It clears the flag, restores the previous-navigation
 * icon, clears the view model's selection and then refreshes the pictures. It is not remembered,
 * so each recomposition creates a new lambda.
 */
package com.evberio.android.app.picturemanagement.mediaviewer.album.myalbupictures

import com.evberio.android.app.album.pictures.MyAlbumPicturesViewModel
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.evberio.android.app.R

@Composable
internal fun MyAlbumPictureListExitEditMode(
    viewModel: MyAlbumPicturesViewModel,
    isEditMode: MutableState<Boolean>,
    toolbarIcon: MutableState<Int>
): () -> Unit = {
    isEditMode.value = false
    toolbarIcon.value = R.drawable.ic_icon_navigate_previous_default
    viewModel.clearSelection()
    viewModel.refreshPictures()
}
