/*
 * Turns edit mode on and sets the shared toolbar icon to the cancel-selection drawable.
 * BackButtonClickAction reverses both writes.
 */
package com.evberio.android.app.mediaviewer.myalbumpictures

import androidx.compose.runtime.MutableState
import com.evberio.android.app.R

class EnterEditModeAction(
    private val isEditModeDelegate: MutableState<Boolean>,
    private val toolbarIconDelegate: MutableState<Int>
) : () -> Unit {

    override fun invoke() {
        setIsEditMode(isEditModeDelegate, true)
        setToolbarIcon(first = toolbarIconDelegate, second = R.drawable.p_media_album_cancel_selection)
    }
}
