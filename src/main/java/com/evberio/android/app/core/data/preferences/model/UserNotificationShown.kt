/*
 * Identifies a shown notification by its type and user id; two instances are equal, and hash
 * alike, only when both values match.
 */
package com.evberio.android.app.core.data.preferences.model

class UserNotificationShown {

    private lateinit var type: String
    private lateinit var userId: String

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UserNotificationShown) return false

        if (type != other.type) return false
        if (userId != other.userId) return false

        return true
    }

    override fun hashCode(): Int {
        // Folds both fields in with the usual multiplier of 31, so objects that are equal by
        // equals give equal hashes.
        var result = type.hashCode()
        result = 31 * result + userId.hashCode()
        return result
    }

    override fun toString(): String {
        return "UserNotificationShown(type=$type, userId=$userId)"
    }

}
