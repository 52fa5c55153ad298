/*
 * Gson request body for a location attachment. Latitude, longitude and the sensor flag are
 * required, longitude is sent under the key "long", and the remaining fields may be null.
 */
package com.evberio.android.app.messages.data.model

import com.google.gson.annotations.SerializedName

data class LocationAttachmentParamsRequest(
    @SerializedName("lat")
    val lat: Float,
    @SerializedName("long")
    val long: Float,
    @SerializedName("sensor")
    val sensor: Boolean,
    @SerializedName("name")
    val name: String?,
    @SerializedName("region")
    val region: Int?,
    @SerializedName("locationId")
    val locationId: String?,
    @SerializedName("country")
    val country: String?
)
