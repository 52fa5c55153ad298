package pictures

import com.evberio.android.app.core.data.model.PictureDom

/**
 * What a picture grid reports when a picture is tapped. Written from its caller
 * (ShowAlbumPicturesFragment); no file of the tree declares it.
 */
interface PictureClickListener {
    fun openPicture(picture: PictureDom)
}
