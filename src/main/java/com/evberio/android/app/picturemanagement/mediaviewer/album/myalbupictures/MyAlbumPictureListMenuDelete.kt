/*
 * Returns the callback that Menu receives as its first action. Invoking it only calls
 * refreshPictures on the view model.
 */
package com.evberio.android.app.picturemanagement.mediaviewer.album.myalbupictures

import com.evberio.android.app.album.pictures.MyAlbumPicturesViewModel
import androidx.compose.runtime.Composable

@Composable
internal fun MyAlbumPictureListMenuDelete(viewModel: MyAlbumPicturesViewModel): () -> Unit = {
    viewModel.refreshPictures()
}
