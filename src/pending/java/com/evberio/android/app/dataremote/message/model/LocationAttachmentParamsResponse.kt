/*
 * Parses a location attachment's params: required Float lat and long and a sensor flag, plus
 * optional name, region, id and country that default to null.
 */
package com.evberio.android.app.dataremote.message.model

import com.google.gson.annotations.SerializedName

data class LocationAttachmentParamsResponse(
    @SerializedName("lat")
    val lat: Float,
    @SerializedName("long")
    val long: Float,
    @SerializedName("sensor")
    val sensor: Boolean,
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("region")
    val region: Int? = null,
    @SerializedName("id")
    val id: String? = null,
    @SerializedName("country")
    val country: String? = null
)
