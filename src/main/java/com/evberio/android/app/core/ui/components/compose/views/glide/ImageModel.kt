package com.evberio.android.app.core.ui.components.compose.views.glide

import app.image.PictureLoader
import com.evberio.android.app.core.data.model.PictureDom

/** Returned by [imageModel] when there is no picture to show (missing or empty picture). */
val placeholderImageModel: Any = Any()

/** Returned by [imageModel] when the picture may not be shown. */
val fallbackImageModel: Any = Any()

/**
 * The Glide model for a picture: the url when one is given, otherwise the picture's uri for the
 * given pixel size as PictureLoader resolves it. A missing picture gives [placeholderImageModel]
 * and a picture that may not be shown gives [fallbackImageModel], so callers can show their own
 * drawables for those.
 */
fun imageModel(picture: PictureDom?, width: Int, height: Int, url: String?): Any {
    if (!url.isNullOrEmpty()) {
        return url
    }
    val uri = PictureLoader.resolveUri(picture, width, height).uri
    return when (uri?.scheme) {
        null, "no_image" -> placeholderImageModel
        "too_hot" -> fallbackImageModel
        else -> uri
    }
}
