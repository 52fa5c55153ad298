package com.evberio.android.app.data.message.model

import com.google.gson.annotations.SerializedName

/**
 * Gson body for the params of a location attachment.
 */
data class LocationAttachmentParamsRequest(
    @SerializedName("lat") val lat: Float,
    @SerializedName("long") val long: Float,
    @SerializedName("sensor") val sensor: Boolean,
    @SerializedName("name") val name: String?,
    @SerializedName("region") val region: Int?,
    @SerializedName("locationId") val locationId: String?,
    @SerializedName("country") val country: String?
)
