/*
 * Pairs a liked picture with a seen flag and reaction-date string.
 */
package likes

import com.evberio.android.app.core.data.model.PictureDom

data class LikeDetailsUiModel(
    val pictureDom: PictureDom,
    val isSeen: Boolean,
    val reactionDate: String
)
