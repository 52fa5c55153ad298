/*
 * Groups footprint sizes, user image sizes and the original picture's size in one parcelable
 * value.
 */
package com.evberio.android.app.pictures.models

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class ImageFormats(
    val footprints: List<ImageSize>,
    val userImages: List<ImageSize>,
    val original: ImageSize,
) : Parcelable
