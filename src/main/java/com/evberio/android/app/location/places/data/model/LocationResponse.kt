package com.evberio.android.app.location.places.data.model

import com.google.gson.annotations.SerializedName

/**
 * Coordinates of a geocoder result (the "location" object of a [PlaceResponse]).
 */
data class LocationResponse(
        @SerializedName("lat") val latitude: Double,
        @SerializedName("lon") val longitude: Double
)
