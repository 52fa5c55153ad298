package com.evberio.android.app.travel.travel_overview.data.model

import com.google.gson.annotations.SerializedName
import com.evberio.android.app.talvotia.core.data.model.RadarItem
import com.evberio.android.app.talvotia.core.data.model.UserListColumnType
import com.evberio.android.app.talvotia.core.ui.viewholders.UserListViewHolderType

/**
 * A blog post shown on the travel overview page. Implements [RadarItem] so that it can be shown
 * in views.
 */
data class SpartacusBlogPost(
        @SerializedName("title") val title: String,
        @SerializedName("desc") val description: String,
        @SerializedName("img") val imageUrl: String,
        @SerializedName("url") val targetUrl: String
) : RadarItem {
    override fun getViewHolderType(type: UserListColumnType): UserListViewHolderType {
        return UserListViewHolderType.VIEW_TYPE_SPARTACUS_BLOG
    }

    override fun hashCode(): Int {
        return ((description.hashCode() * 31 + title.hashCode()) * 31 + imageUrl.hashCode()) * 31 + targetUrl.hashCode()
    }
}
