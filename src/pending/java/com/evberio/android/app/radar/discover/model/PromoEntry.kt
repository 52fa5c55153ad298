/*
 * Holds one promotion as Gson reads it from JSON, with each JSON key mapped to a field through
 * SerializedName.
 */
package com.evberio.android.app.radar.discover.model

import com.google.gson.annotations.SerializedName

/**
 * Only backgroundColorHex and targetUrl are declared nullable.
 */
data class PromoEntry(
    @SerializedName("backgroundColor")
    val backgroundColorHex: String?,
    @SerializedName("description")
    val description: String,
    @SerializedName("headline")
    val headline: String,
    @SerializedName("imageURL")
    val imageUrl: String,
    @SerializedName("promoID")
    val promoId: String,
    @SerializedName("targetURL")
    val targetUrl: String?
)
