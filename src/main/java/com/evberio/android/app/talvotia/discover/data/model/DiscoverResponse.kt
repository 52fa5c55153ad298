/*
 * Gson model for the discover payload: a list of blog posts plus one promo entry.
 */
package com.evberio.android.app.talvotia.discover.data.model

import com.google.gson.annotations.SerializedName

data class DiscoverResponse(
    @SerializedName("blogContainer")
    var blogContainer: List<BlogPostResponse>,
    @SerializedName("promoEntry")
    var promoEntry: PromoEntry
)
