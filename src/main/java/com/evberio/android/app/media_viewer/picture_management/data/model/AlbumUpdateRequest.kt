/*
 * Album change request, serialized by Gson with snake_case keys and parcelable between Android
 * components.
 */
package com.evberio.android.app.media_viewer.picture_management.data.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Fields left null are omitted by Gson's default settings, so callers set only what changes.
 */
@Parcelize
class AlbumUpdateRequest(
    @SerializedName("id") val id: String?,
    @SerializedName("name") private val name: String? = null,
    @SerializedName("description") private val description: String? = null,
    @SerializedName("access_policy") private val access_policy: String? = null,
    @SerializedName("preview_pic") private val preview_pic: String? = null,
    @SerializedName("item_ids") private val item_ids: Array<String>? = null
) : Parcelable
