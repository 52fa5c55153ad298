/*
 * Models a grid cell either as a picture with selection and profile-picture flags, whose picture
 * may be null, or as an empty slot.
 */
package com.evberio.android.app.media_viewer.my_album_pictures.components

import com.evberio.android.app.core.data.model.PictureDom

sealed class PictureItemState {
    data class Picture(val picture: PictureDom?, val isSelected: Boolean, val isProfilePic: Boolean) : PictureItemState()
    object Empty : PictureItemState()
}
