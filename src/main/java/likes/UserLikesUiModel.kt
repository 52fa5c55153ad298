/*
 * Groups one profile's liked pictures with a seen flag and last reaction-date string.
 */
package likes

import com.evberio.android.app.core.data.model.PictureDom
import com.evberio.android.app.profile.data.model.ProfileDom

data class UserLikesUiModel(
        val profileDom: ProfileDom,
        val isSeen: Boolean,
        val lastReactionDate: String,
        val likedPictures: List<PictureDom>
)
