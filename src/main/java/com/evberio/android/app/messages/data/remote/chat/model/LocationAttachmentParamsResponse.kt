/*
 * Gson model of a shared location's params, read by toLocationDom.
 */
package com.evberio.android.app.messages.data.remote.chat.model

import com.google.gson.annotations.SerializedName

/**
 * Only lat, long, sensor and name reach the Location model, with a null name becoming an empty
 * string; region, id and country are dropped.
 */
data class LocationAttachmentParamsResponse(
    @SerializedName("lat") var lat: Float,
    @SerializedName("long") var long: Float,
    @SerializedName("sensor") var sensor: Boolean,
    @SerializedName("name") var name: String?,
    @SerializedName("region") var region: Int?,
    @SerializedName("id") var id: String?,
    @SerializedName("country") var country: String?
)
