/*
 * Gson model of a place reply, holding its address, name and nested location.
 */
package com.evberio.android.app.location.places.data.model

import com.google.gson.annotations.SerializedName

data class PlaceResponse (
        @SerializedName("address") val address: String,
        @SerializedName("location") val location: LocationResponse,
        @SerializedName("name") val name: String
)
