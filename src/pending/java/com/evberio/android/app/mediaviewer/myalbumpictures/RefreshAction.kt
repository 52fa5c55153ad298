/*
 * Wraps viewModel.refresh() as a no-argument callback that is handed to Menu.
 */
package com.evberio.android.app.mediaviewer.myalbumpictures

class RefreshAction(
    private val viewModel: MyAlbumPicturesScreenViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.refresh()
    }
}
