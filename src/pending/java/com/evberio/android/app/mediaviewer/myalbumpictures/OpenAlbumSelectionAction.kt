/*
 * Starts AlbumSelectionActivity through the caller's result launcher, so the result comes back to
 * the callback that registered the launcher. It passes the current album id as the origin folder
 * and the currently selected pictures as extras.
 */
package com.evberio.android.app.mediaviewer.myalbumpictures

import android.content.Context
import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import com.evberio.android.app.picturemanagement.AlbumSelectionActivity

class OpenAlbumSelectionAction(
    private val context: Context,
    private val albumSelectionActivityLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    private val viewModel: MyAlbumPicturesScreenViewModel
) : () -> Unit {
    override fun invoke() {
        val albumSelectionIntent = Intent(context, AlbumSelectionActivity::class.java).apply {
            putExtra("EXTRA_ORIGIN_FOLDER_ID", viewModel.albumId)
            putParcelableArrayListExtra(
                "EXTRA_SELECTED_PICTURES",
                ArrayList(viewModel.selectedPictures)
            )
        }
        // The intent is built at click time, so it carries the selection as it is at the moment of
        // the tap.
        albumSelectionActivityLauncher.launch(albumSelectionIntent)
    }
}
