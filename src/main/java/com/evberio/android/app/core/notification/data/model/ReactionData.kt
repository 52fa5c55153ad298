/*
 * Holds one reaction's data; only likerName is readable from outside.
 */
package com.evberio.android.app.core.notification.data.model

data class ReactionData(
    private val likerId: String,
    val likerName: String,
    private val likedPictureId: String,
    private val likerPictureUrlToken: String?
)
