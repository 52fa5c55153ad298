/*
 * Renders the top bar's navigation button, whose click either leaves edit mode or runs the
 * caller's back handler.
 */
package com.evberio.android.app.picturemanagement.mediaviewer.album.myalbupictures

import com.evberio.android.app.album.pictures.MyAlbumPicturesViewModel
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
internal fun MyAlbumPictureListNavigationButton(
    onBackButtonClicked: () -> Unit,
    isEditMode: MutableState<Boolean>,
    viewModel: MyAlbumPicturesViewModel,
    toolbarIcon: MutableState<Int>
) {
    // onClick is picked during composition from isEditMode. Once the flag flips, the button
    // recomposes and takes the other handler.
    IconButton(
        onClick = if (isEditMode.value)
            MyAlbumPictureListExitEditMode(viewModel, isEditMode, toolbarIcon)
        else
            onBackButtonClicked,
    ) {
        MyAlbumPictureListBackIcon(toolbarIcon)
    }
}
