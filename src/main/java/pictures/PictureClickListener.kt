package pictures

import com.evberio.android.app.core.data.model.PictureDom

/**
 * What a picture grid reports when a picture is tapped (used by ShowAlbumPicturesFragment).
 */
interface PictureClickListener {
    fun openPicture(picture: PictureDom)
}
