/*
 * Gson model of one picture the user liked: the same fields as PictureResponse plus the owner's
 * profile, read from the "owner" key.
 */
package com.evberio.android.app.dataremote.picture

import com.google.gson.annotations.SerializedName
import com.evberio.android.app.content.model.PictureRestriction
import com.evberio.android.app.content.model.profile.ProfileDom

/**
 * Gson sets these fields by reflection, so the non-null types of width, height and profile are not
 * enforced when a key is absent. The snake_case property names match the JSON keys.
 */
data class PictureILikedResponse(
    @SerializedName("id")
    val id: String?,
    @SerializedName("owner_id")
    val owner_id: Int?,
    @SerializedName("url_token")
    val url_token: String?,
    @SerializedName("auth_token")
    val auth_token: String?,
    @SerializedName("token_expiration")
    val token_expiration: String?,
    @SerializedName("width")
    val width: Int,
    @SerializedName("height")
    val height: Int,
    @SerializedName("rating")
    val rating: String?,
    @SerializedName("comment")
    val comment: String?,
    @SerializedName("rejection_reason")
    val rejection_reason: String?,
    @SerializedName("uploaded_at")
    val uploaded_at: String?,
    @SerializedName("restriction")
    val restriction: PictureRestriction?,
    @SerializedName("owner")
    val profile: ProfileDom
)
