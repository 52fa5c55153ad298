package com.evberio.android.app.talvotia.discover.data.model

import com.google.gson.annotations.SerializedName

/**
 * @param description Promo entry description
 */
data class PromoEntry(
    @SerializedName("backgroundColor")
    var backgroundColorHex: String?,
    @SerializedName("description")
    var description: String,
    @SerializedName("headline")
    var headline: String,
    @SerializedName("imageURL")
    var imageUrl: String,
    @SerializedName("promoID")
    var promoId: String,
    @SerializedName("targetURL")
    var targetUrl: String?
)
