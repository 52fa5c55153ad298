/*
 * Pairs the footprint formats with the user image formats in one parcelable response object.
 */
package com.evberio.android.app.pictures.models

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import x9.c_2

@Parcelize
data class ImageFormatsResponse(
    @c_2("footprints")
    val footprintImageFormat: FootprintImageFormats,
    @c_2("users")
    val userImageFormat: UserImageFormats,
) : Parcelable
