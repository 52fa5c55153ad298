/*
 * Groups the original, squarish and portrait formats of a user image, read by Gson from JSON and
 * passed as a Parcelable.
 */
package com.evberio.android.app.core.data.settings.model

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.parcelize.Parcelize

@Parcelize
data class UserImageFormats(
    @SerializedName("original")
    val original: ImageFormatResponse,

    @SerializedName("squarish")
    val squarish: ImageFormatResponse,

    @SerializedName("portrait")
    val portrait: ImageFormatResponse
) : Parcelable
