/*
 * Builds the callback that starts AlbumSelectionActivity through the given result launcher,
 * sending the current album id and the selected pictures as extras. The activity's result goes to
 * the callback registered with that launcher.
 */
package com.evberio.android.app.picturemanagement.mediaviewer.album.myalbupictures

import com.evberio.android.app.album.pictures.MyAlbumPicturesViewModel
import android.content.Context
import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.compose.runtime.Composable
import com.evberio.android.app.media_viewer.picture_management.ui.AlbumSelectionActivity
import java.util.ArrayList

@Composable
internal fun MyAlbumPictureListOpenAlbumSelection(
    context: Context,
    albumSelectionActivityLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    viewModel: MyAlbumPicturesViewModel
): () -> Unit {
    // albumId and selectedItems are read when the lambda runs, so they reflect the state at tap
    // time, not at composition.
    return {
        Intent(context, AlbumSelectionActivity::class.java)
            .apply {
                putExtra("EXTRA_ORIGIN_FOLDER_ID", viewModel.albumId)
                // putParcelableArrayListExtra needs an ArrayList, so the selection is copied into
                // a new one.
                putParcelableArrayListExtra("EXTRA_SELECTED_PICTURES", ArrayList(viewModel.selectedItems))
            }
            .also { albumSelectionActivityLauncher.launch(it) }
    }
}
