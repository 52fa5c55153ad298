/*
 * Gson model for one blog post. As a RadarItem it always renders as VIEW_TYPE_BLOG_POST.
 */
package com.evberio.android.app.talvotia.discover.data.model

import com.google.gson.annotations.SerializedName
import com.evberio.android.app.talvotia.core.data.model.RadarItem
import com.evberio.android.app.talvotia.core.data.model.UserListColumnType
import com.evberio.android.app.talvotia.core.ui.viewholders.UserListViewHolderType

data class BlogPostResponse(
    @SerializedName("description")
    val description: String,
    @SerializedName("headline")
    val headline: String,
    @SerializedName("imageURL")
    val imageUrl: String,
    @SerializedName("targetURL")
    val targetUrl: String
) : RadarItem {
    /**
     * The column type is ignored, so grid and list layouts both get the same blog-post type.
     */
    override fun getViewHolderType(type: UserListColumnType) =
        UserListViewHolderType.VIEW_TYPE_BLOG_POST
}
