/*
 * Gson model of a picture from the API, with a companion converter to PictureDom. The conversion
 * puts "EMPTY" in place of a null id and a label in place of urlToken for restricted pictures. It
 * parses rating by enum name and uses NEUTRAL when the rating is null.
 */
package com.evberio.android.app.dataremote.picture

import com.google.gson.annotations.SerializedName
import com.evberio.android.app.content.model.PictureDom
import com.evberio.android.app.content.model.PictureRestriction
import com.evberio.android.app.content.model.RatingPicture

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
     * Called as PictureResponse.toPictureDom(response), not as an extension.
     */
    companion object {

        /**
         * Example: TOO_HOT gives "HARDCORE" whatever the token is. No restriction with url_token
         * "abc" gives "abc". No restriction and a null token gives "EMPTY".
         */
        private fun restrictionLabel(
            pictureResponse: PictureRestriction?,
            urlToken: String?
        ): String = when (pictureResponse) {
            PictureRestriction.TOO_HOT -> "HARDCORE"
            PictureRestriction.NON_PLUS -> "NON_PLUS"
            else -> urlToken ?: "EMPTY"
        }

        /**
         * The valueOf call is not wrapped, so a rating string that names no constant throws
         * IllegalArgumentException out of this function. uploaded_at is passed through still
         * nullable.
         */
        fun toPictureDom(pictureResponse: PictureResponse): PictureDom {
            return PictureDom(
                id = pictureResponse.id ?: "EMPTY",
                authToken = pictureResponse.auth_token,
                urlToken = restrictionLabel(pictureResponse.restriction, pictureResponse.url_token),
                comment = pictureResponse.comment,
                rating = RatingPicture.valueOf(
                    pictureResponse.rating ?: RatingPicture.NEUTRAL.toString()
                ),
                width = pictureResponse.width,
                height = pictureResponse.height,
                uploadedAt = pictureResponse.uploaded_at
            )
        }
    }
}
