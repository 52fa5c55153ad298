/*
 * Describes how a picture is displayed: corner radius, blur, round shape, scale type, optional
 * target size and the drawables for too-hot or missing pictures. Each subclass fixes one display
 * case, and toUri resolves the address to load, through PictureLoader by default.
 */
package com.evberio.android.app.core.data.model

import android.net.Uri
import android.widget.ImageView.ScaleType
import com.evberio.android.app.R
import app.imageformat.PictureFormatManager
import app.image.PictureLoader

sealed class PictureType(
    val cornerRadius: Int = 0,
    val isBlur: Boolean = false,
    val tooHot: Int = R.drawable.too_hot_blur_icon,
    val empty: Int = R.drawable.no_picture_radar_icon,
    val isRound: Boolean = false,
    val scaleType: ScaleType = ScaleType.CENTER_CROP,
    val width: Int? = null,
    val height: Int? = null
) {
    @Suppress("FunctionName")
    class Blog(private val uri: Uri?) : PictureType() {
        override fun toUri(picture: PictureDom?, maxHeight: Int, maxWidth: Int): Uri? =
            uri ?: super.toUri(picture, maxHeight, maxWidth)
    }

    @Suppress("FunctionName")
    class Profile(
        width: Int? = null,
        height: Int? = null
    ) : PictureType(
        tooHot = R.drawable.too_hot_editor_icon,
        empty = R.drawable.no_picture_profile_icon,
        width = width,
        height = height
    )

    @Suppress("FunctionName")
    class Round(private val uri: Uri? = null) :
        PictureType(tooHot = R.drawable.no_profile_picture_icon, empty = R.drawable.no_profile_picture_icon, isRound = true) {
        override fun toUri(picture: PictureDom?, maxHeight: Int, maxWidth: Int): Uri? =
            uri ?: super.toUri(picture, maxHeight, maxWidth)
    }

    @Suppress("FunctionName")
    class Footprint(private val footprintId: String) :
        PictureType(empty = 0) {
        /**
         * Ignores picture: the size comes from the caller's height and width bounds, with the
         * other two arguments at Int.MAX_VALUE, and the uri from footprintId.
         */
        override fun toUri(picture: PictureDom?, maxHeight: Int, maxWidth: Int): Uri? {
            val size = PictureFormatManager.getFootprintPictureSize(
                maxHeight, maxWidth, Int.MAX_VALUE, Int.MAX_VALUE
            )
            return size.buildUri(footprintId)
        }
    }

    @Suppress("FunctionName")
    class Grid(
        width: Int? = null,
        height: Int? = null
    ) : PictureType(width = width ?: 848, height = height ?: 848)

    @Suppress("FunctionName")
    class Gallery : PictureType(tooHot = R.drawable.too_hot_icon)

    @Suppress("FunctionName")
    class Picture(
        isBlur: Boolean = false,
        private val uri: Uri? = null
    ) : PictureType(isBlur = isBlur) {
        override fun toUri(picture: PictureDom?, maxHeight: Int, maxWidth: Int): Uri? =
            uri ?: super.toUri(picture, maxHeight, maxWidth)
    }

    @Suppress("FunctionName")
    class OwnProfile(
        width: Int? = null,
        height: Int? = null
    ) : PictureType(
        tooHot = R.drawable.too_hot_editor_icon,
        empty = R.drawable.no_picture_own_profile_icon,
        width = width,
        height = height
    )

    @Suppress("unused", "FunctionName")
    class Rounded(cornerRadius: Int) : PictureType(cornerRadius = cornerRadius)

    @Suppress("FunctionName")
    class RoundRadar(private val uri: Uri? = null) :
        PictureType(isRound = true) {
        override fun toUri(picture: PictureDom?, maxHeight: Int, maxWidth: Int): Uri? =
            uri ?: super.toUri(picture, maxHeight, maxWidth)
    }

    @Suppress("unused", "FunctionName")
    class PictureOriginal : PictureType(
        width = Int.MAX_VALUE,
        height = Int.MAX_VALUE,
        scaleType = ScaleType.FIT_CENTER
    )

    /**
     * maxHeight comes before maxWidth here and in resolveUri; only the uri of its result is kept.
     */
    open fun toUri(picture: PictureDom?, maxHeight: Int, maxWidth: Int): Uri? {
        return PictureLoader.resolveUri(picture, maxHeight, maxWidth)
            .uri
    }
}
