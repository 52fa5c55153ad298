/*
 * Gson target for a picture with snake_case keys and an optional restriction; the companion maps
 * it to PictureDom, where a restriction swaps the URL token for a marker and missing id or rating
 * get fallbacks.
 */
package com.evberio.android.app.media_viewer.picture_management.data.model

import com.google.gson.annotations.SerializedName
import com.evberio.android.app.core.data.model.PictureDom
import com.evberio.android.app.core.data.model.RatingPicture
import com.evberio.android.app.media_viewer.picture_management.albums.data.model.PictureRestriction

/**
 * owner_id, token_expiration and rejection_reason are parsed but carried by neither toPictureDom
 * nor toPictureEntity.
 */
data class PictureResponse(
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
    val restriction: PictureRestriction?
) {

    /**
     * The rating lookup compares enum names exactly, so a rating in a different case maps to
     * NEUTRAL; uploaded_at passes through and may stay null, unlike the duplicate mapper's empty
     * string.
     */
    companion object {
        // Restricted pictures get a marker in place of their URL token.
        private fun formatRestriction(
            restriction: PictureRestriction?,
            originalToken: String?
        ): String {
            // A null restriction falls to else and keeps url_token; TOO_HOT with url_token "abc"
            // yields "HARDCORE", so the real token is not passed on.
            return when (restriction) {
                PictureRestriction.TOO_HOT -> "HARDCORE"
                PictureRestriction.NON_PLUS -> "NON_PLUS"
                else -> originalToken ?: "EMPTY"
            }
        }

        /**
         * A null id or token becomes "EMPTY". A null or unknown rating becomes NEUTRAL.
         */
        fun toPictureDom(pictureResponse: PictureResponse) = PictureDom(
            id = pictureResponse.id ?: "EMPTY",
            token = pictureResponse.auth_token,
            urlToken = formatRestriction(pictureResponse.restriction, pictureResponse.url_token),
            comment = pictureResponse.comment,
            rating = RatingPicture.values().firstOrNull { it.name == pictureResponse.rating } ?: RatingPicture.NEUTRAL,
            width = pictureResponse.width,
            height = pictureResponse.height,
            uploadDate = pictureResponse.uploaded_at
        )
    }
}
