/*
 * Describes one image format by its list of sizes, a base URL and an integer last-modified value,
 * as a parcelable value.
 */
package com.evberio.android.app.pictures.models

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import x9.c_2

@Parcelize
data class ImageFormatResponse(
    @c_2("sizes")
    val sizeResponseList: List<ImageSizeResponse>,
    @c_2("base_url")
    val baseUrl: String,
    @c_2("last_modified")
    val lastModified: Int
) : Parcelable
