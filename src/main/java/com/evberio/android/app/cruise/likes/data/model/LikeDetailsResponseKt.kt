/*
 * Converts a like detail response into its UI model, keeping three fields.
 */
package com.evberio.android.app.cruise.likes.data.model

import likes.LikeDetailsUiModel

fun LikeDetailsResponse.toLikeDetailsDom() = LikeDetailsUiModel(
    pictureDom = pictureDom, isSeen = isSeen, reactionDate = reactionDate
)
