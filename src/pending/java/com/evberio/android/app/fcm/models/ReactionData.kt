/*
 * Holds one reaction to a picture and compares by value: two instances are equal only when the
 * liker ID, liker name, picture ID and picture URL token all match, and a null token equals only
 * another null.
 */
package com.evberio.android.app.fcm.models

class ReactionData(
    private val likerId: String,
    val likerName: String,
    private val likedPictureId: String,
    private val likerPictureUrlToken: String?
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }

        if (other !is ReactionData) {
            return false
        }

        return likerId == other.likerId &&
                likerName == other.likerName &&
                likedPictureId == other.likedPictureId &&
                likerPictureUrlToken == other.likerPictureUrlToken
    }

    /**
     * Combines the four fields with the usual 31 multiplier so equal instances hash alike; a null
     * token contributes 0.
     */
    override fun hashCode(): Int {
        var result = likerId.hashCode()
        result = 31 * result + likerName.hashCode()
        result = 31 * result + likedPictureId.hashCode()
        result = 31 * result + (likerPictureUrlToken?.hashCode() ?: 0)
        return result
    }

    /**
     * Prints every field, the private ones included.
     */
    override fun toString(): String {
        return "ReactionData(likerId=$likerId, likerName=$likerName, likedPictureId=$likedPictureId, likerPictureUrlToken=$likerPictureUrlToken)"
    }
}
