/*
 * Describes an album change as a parcelable Gson request body in which every field except id
 * defaults to null.
 */
package com.evberio.android.app.dataremote.picture.albums.model

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.parcelize.Parcelize

/**
 * By default Gson leaves null fields out of its output, so only the fields that were set are sent.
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
