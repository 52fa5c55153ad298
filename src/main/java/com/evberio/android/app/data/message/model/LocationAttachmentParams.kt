/*
 * Gson-mapped location attachment with required lat, long and sensor values and optional name,
 * region, location id and country.
 */
package com.evberio.android.app.data.message.model

import com.google.gson.annotations.SerializedName

data class LocationAttachmentParams(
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
