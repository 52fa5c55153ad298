/*
 * Routes a tap on a picture in the grid. In edit mode the tap toggles that picture's selection by
 * its index. Otherwise the album id, album name, album access policy, URL token and URL are handed
 * to onPictureClicked.
 */
package com.evberio.android.app.mediaviewer.myalbumpictures

import androidx.compose.runtime.MutableState
import com.evberio.android.app.content.model.AccessPolicy

class PictureClickAction(
    private val viewModel: MyAlbumPicturesScreenViewModel,
    private val onPictureClicked: Function5<String, String, AccessPolicy, String, String?, Unit>,
    private val albumName: String?,
    private val isEditModeDelegate: MutableState<Boolean>
) : Function3<Int, String, String?, Unit> {
    override fun invoke(photoIndex: Int, pictureUrlToken: String, pictureUrl: String?) {
        when {
            isEditMode(isEditModeDelegate) -> {
                // Only photoIndex is used here. The token and URL are ignored while editing.
                viewModel.toggleSelection(photoIndex)
            }

            else -> {
                // A null albumName is passed as an empty string, while a null pictureUrl is passed
                // through unchanged.
                onPictureClicked.invoke(
                    viewModel.albumId,
                    albumName.orEmpty(),
                    viewModel.albumAccessPolicy,
                    pictureUrlToken,
                    pictureUrl
                )
            }
        }

    }
}
