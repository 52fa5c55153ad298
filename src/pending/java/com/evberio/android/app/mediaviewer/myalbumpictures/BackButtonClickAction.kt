/*
 * Leaves edit mode when the back button is pressed in edit mode. It resets the shared mode flag
 * and the toolbar icon, then clears the view model's selection and updates the album's picture
 * order.
 */
package com.evberio.android.app.mediaviewer.myalbumpictures

import androidx.compose.runtime.MutableState
import com.evberio.android.app.R

/**
 * Implementing () -> Unit lets an instance be passed directly as a click callback.
 */
class BackButtonClickAction(
    private val viewModel: MyAlbumPicturesScreenViewModel,
    private val isEditModeDelegate: MutableState<Boolean>,
    private val toolbarIconDelegate: MutableState<Int>
) : () -> Unit {
    override fun invoke() {
        setIsEditMode(isEditModeDelegate, false)
        setToolbarIcon(first = toolbarIconDelegate, second = R.drawable.icon_action_checkmark_gray)
        viewModel.clearSelection()
        viewModel.updateAlbumPictureOrder()
    }
}
