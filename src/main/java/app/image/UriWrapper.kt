package app.image

import android.net.Uri

/**
 * Uri of an image together with the url token and the
 * image size it was built from.
 */
data class UriWrapper(
    val uri: Uri,
    // Url token of the picture that this uri was built from
    val urlToken: String? = null,
    // width of the requested image size
    val width: Int = 0,
    // height of the requested image size
    val height: Int = 0
)
