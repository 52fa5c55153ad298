/*
 * Converts picture responses into domain pictures: missing ids get a placeholder, the rating
 * string is matched to an enum, and restricted pictures get a fixed label in place of their URL
 * token.
 */
package album.pictures.paging

import com.evberio.android.app.core.data.model.PictureDom
import com.evberio.android.app.core.data.model.RatingPicture
import com.evberio.android.app.media_viewer.picture_management.albums.data.model.PictureRestriction
import com.evberio.android.app.media_viewer.picture_management.data.model.PictureResponse

class PictureResponseMapper {

    /**
     * A restricted picture gets a fixed label instead of its URL token. Any other picture keeps
     * its token, or the placeholder when the token is null.
     */
    private fun getRestrictionLabel(restriction: PictureRestriction?, s: String?): String {


        return when (restriction) {
            PictureRestriction.TOO_HOT -> "HARDCORE"
            PictureRestriction.NON_PLUS -> "NON_PLUS"
            else -> s ?: "EMPTY"
        }
    }

    fun mapPictures(pictures: List<PictureResponse>): List<PictureDom> {

        // A null or unknown rating string matches no enum name, so it falls back to NEUTRAL.
        return pictures.map { pic ->
            PictureDom(
                id = pic.id ?: "EMPTY",
                token = pic.auth_token,
                urlToken = getRestrictionLabel(pic.restriction, pic.url_token),
                comment = pic.comment,
                rating = RatingPicture.values().firstOrNull { it.name == pic.rating } ?: RatingPicture.NEUTRAL,
                width = pic.width,
                height = pic.height,
                uploadDate = pic.uploaded_at
            )
        }
    }
}
