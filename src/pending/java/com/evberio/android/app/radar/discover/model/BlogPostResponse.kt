/*
 * Carries one blog post parsed by Gson, with each SerializedName mapping a JSON key onto its
 * property, for example imageURL to imageUrl.
 */
package com.evberio.android.app.radar.discover.model

import com.google.gson.annotations.SerializedName
import com.evberio.android.app.radar.model.RadarItem
import com.evberio.android.app.radar.ui.viewholders.UserListViewHolderType
import com.evberio.android.app.radar.usecases.UserListColumnType

/**
 * Network response dto for blogPosts.
 */

data class BlogPostResponse(
        @SerializedName("description") val description: String,
        @SerializedName("headline") val headline: String,
        @SerializedName("imageURL") val imageUrl: String,
        @SerializedName("targetURL") val targetUrl: String) : RadarItem {

    /**
     * The column type is ignored, so a blog post reports the same view type in every column
     * layout.
     */
    override fun getViewType(type: UserListColumnType): UserListViewHolderType = UserListViewHolderType.VIEW_TYPE_BLOG_POST
}
