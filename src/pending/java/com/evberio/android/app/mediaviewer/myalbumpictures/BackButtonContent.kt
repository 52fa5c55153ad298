/*
 * Draws the toolbar's back button and picks what a click does, based on the current edit mode.
 */
package com.evberio.android.app.mediaviewer.myalbumpictures

import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
fun BackButtonContent(
    onBackButtonClicked: () -> Unit,
    isEditModeDelegate: MutableState<Boolean>,
    viewModel: MyAlbumPicturesScreenViewModel,
    toolbarIconDelegate: MutableState<Int>
) {
    IconButton(
        onClick = when {
            isEditMode(isEditModeDelegate) -> BackButtonClickAction(
                viewModel,
                isEditModeDelegate,
                toolbarIconDelegate
            )
            else -> onBackButtonClicked
        }
    ) {
        BackButtonIconContent(toolbarIconDelegate)
    }
}
