/*
 * Describes one picture record that Gson parses from JSON, with each property bound to its JSON
 * key through @SerializedName, and with the owner's profile and any restriction carried as nested
 * objects.
 */
package com.evberio.android.app.calvoto.data.model

import com.google.gson.annotations.SerializedName
import com.evberio.android.app.media_viewer.picture_management.albums.data.model.PictureRestriction
import com.evberio.android.app.profile.data.model.ProfileDom

/**
 * Most fields are nullable because the JSON may omit them; width and height are plain Int, so a
 * missing key leaves them at 0 rather than null.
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
