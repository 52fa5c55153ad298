/*
 * Gson maps a JSON place object with address, location and name keys onto PlaceResponse.
 */
package com.evberio.android.app.location.geocoder.data.responses

import com.google.gson.annotations.SerializedName

data class PlaceResponse(
    @SerializedName("address") val address: String,
    @SerializedName("location") val location: LocationResponse,
    @SerializedName("name") val name: String
)
