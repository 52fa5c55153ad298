/*
 * Wraps the upload callback as a Function0 that the grid remembers for each callback.
 */
package com.evberio.android.app.mediaviewer.myalbumpictures.views

internal class UploadClickHandler(
    private val onUploadNewPictureClicked: () -> Unit
) : Function0<Unit> {
    override fun invoke() {
        onUploadNewPictureClicked()
    }
}
