package com.evberio.android.app.picturemanagement.mediaviewer.album.myalbupictures

import androidx.compose.runtime.Composable

/**
 * Not remembered; a new lambda is built on each recomposition.
 */
@Composable
internal fun MyAlbumPictureListMenuDelete(viewModel: MyAlbumPictureListScreenViewModel): () -> Unit = {
    viewModel.onMenuDelete()
}
