/*
 * Gson model of one discover response, holding its blog posts and promo entry.
 */
package com.evberio.android.app.radar.discover.model

import com.google.gson.annotations.SerializedName

data class DiscoverResponse(
    @SerializedName("blogContainer")
    val blogContainer: List<BlogPostResponse>,
    @SerializedName("promoEntry")
    val promoEntry: PromoEntry
)
