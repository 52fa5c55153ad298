/*
 * Turns a liked-picture API response into a PictureDom, and wraps that PictureDom with the
 * uploader's profile fields into a PictureILikedUiModel. toUiModel hands the picture part to
 * toPictureDom, so both results map a response the same way.
 */
package com.evberio.android.app.calvoto.ui

import com.evberio.android.app.core.data.model.PictureDom
import com.evberio.android.app.core.data.model.RatingPicture
import com.evberio.android.app.media_viewer.picture_management.albums.data.model.PictureRestriction
import com.evberio.android.app.calvoto.data.model.PictureILikedResponse

object PictureILikedMapper {

    /**
     * A missing id or urlToken becomes the literal "EMPTY". A null or unknown rating maps to
     * NEUTRAL.
     */
    fun toPictureDom(response: PictureILikedResponse): PictureDom {
        // The rating lookup compares enum names exactly, so a string that differs from a known
        // name only in letter case also ends up NEUTRAL.
        return PictureDom(
            id = response.id ?: "EMPTY",
            token = response.auth_token,
            // Restricted pictures get a fixed token instead of their own
            urlToken = when (response.restriction) {
                // The restriction check comes first, so a present url_token is dropped for TOO_HOT
                // and NON_PLUS pictures.
                PictureRestriction.TOO_HOT -> "HARDCORE"
                PictureRestriction.NON_PLUS -> "NON_PLUS"
                else -> response.url_token ?: "EMPTY"
            },
            comment = response.comment,
            rating = RatingPicture.values().firstOrNull { it.name == response.rating } ?: RatingPicture.NEUTRAL,
            width = response.width,
            height = response.height,
            uploadDate = response.uploaded_at
        )
    }

    /**
     * Only the profile name gets a default, an empty string; previewPicture and profileId pass
     * through unchanged.
     */
    fun toUiModel(response: PictureILikedResponse): PictureILikedUiModel {
        return PictureILikedUiModel(
            pictureDom = toPictureDom(response),
            username = response.profile.name.orEmpty(),
            previewPicture = response.profile.previewPicture,
            profileId = response.profile.id
        )
    }
}
