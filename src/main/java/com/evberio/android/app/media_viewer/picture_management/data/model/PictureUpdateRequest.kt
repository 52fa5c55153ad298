/*
 * Gson request body carrying a picture's new comment; also parcelable.
 */
package com.evberio.android.app.media_viewer.picture_management.data.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
class PictureUpdateRequest(
    @SerializedName("comment") private val comment: String
) : Parcelable
