/*
 * Flips the flag that shows the delete confirmation dialog. It reads the current value and writes
 * its negation, so two calls restore the original state.
 */
package com.evberio.android.app.mediaviewer.myalbumpictures

import androidx.compose.runtime.MutableState

class ToggleDeleteConfirmationAction(
    private val showDeleteConfirmationDialogDelegate: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        setShowValdaZoDialog(
            showDeleteConfirmationDialogDelegate,
            !isShowValdaZoDialog(
                showDeleteConfirmationDialogDelegate
            )
        )
    }
}
