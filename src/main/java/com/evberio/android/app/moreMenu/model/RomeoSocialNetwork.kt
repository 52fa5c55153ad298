/*
 * Pairs a social network, read by Gson from "social_network", with an optional URL.
 */
package com.evberio.android.app.moreMenu.model

import com.google.gson.annotations.SerializedName

data class RomeoSocialNetwork(
    @SerializedName("social_network")
    val socialNetwork: SocialMediaNetworkEnum,
    val url: String?
)
