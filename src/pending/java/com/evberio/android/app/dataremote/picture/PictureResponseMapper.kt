/*
 * Converts each picture response into a domain picture in list order. Missing ids get a
 * placeholder, and a restricted picture gets a fixed label as its description in place of its url
 * token.
 */
package com.evberio.android.app.dataremote.picture

import com.evberio.android.app.content.model.PictureDom
import com.evberio.android.app.content.model.PictureRestriction
import com.evberio.android.app.content.model.RatingPicture

internal class PictureResponseMapper {

    // Restricted pictures get a placeholder instead of their url token
    private fun label(restriction: PictureRestriction?, urlToken: String?): String =
        when (restriction) {
            // A restriction takes priority over the url token, so a TOO_HOT picture gets this
            // label even when it has a token. Only a null or other restriction falls through to
            // the token.
            PictureRestriction.TOO_HOT -> "HARDCORE"
            PictureRestriction.NON_PLUS -> "NON_PLUS"
            else -> urlToken ?: "EMPTY"
        }

    fun toDomList(items: List<PictureResponse>): List<PictureDom> {
        // The rating string must exactly match a RatingPicture name, because valueOf throws on any
        // other value. Only a null rating falls back to NEUTRAL.
        return items.map { item ->
            PictureDom(
                 picid = item.picid ?: "EMPTY",
                 token = item.authToken,
                 description =  label(item.restriction, item.urlToken),
                 thumbnail = item.comment,
                 rating = RatingPicture.valueOf(item.rating ?: RatingPicture.NEUTRAL.toString()),
                createdAt = item.createdAt,
                width = item.width)
        }
    }
}
