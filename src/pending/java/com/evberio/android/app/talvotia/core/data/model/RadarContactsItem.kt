package com.evberio.android.app.talvotia.core.data.model

import com.evberio.android.app.talvotia.core.ui.viewholders.UserListViewHolderType
import app.pool.IntStringPair
import com.evberio.android.app.profile.data.model.ProfileDom

/**
 * Always rendered as a contact. The online flag follows the user, and current distance is shown
 * only when the user is in contacts.
 */
class RadarContactsItem(
    user: ProfileDom,
    pair: IntStringPair<Int, String>? = null,
    position: Int? = null,
    showFootprint: Boolean = false,
    showLastLogin: Boolean = false
) : RadarUserItem(user = user,
    pair = pair,
    position = position,
    showFootprint = showFootprint,
    showLastLogin = showLastLogin,
    showOnline = user.isOnline,
    showContact = true,
    showCurrentDistance = user.contact?.isInContacts == true) {

    /**
     * Equality looks only at user, position and the pair values. The show flags are ignored.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RadarContactsItem) return false

        if (user != other.user) return false
        if (position != other.position) return false
        // The pair is compared value by value, a missing pair counts as null values
        if (pair?.first != other.pair?.first) return false
        if (pair?.second != other.pair?.second) return false

        return true
    }

    /**
     * getSpanSize(0) returns the default of 1 and the view type is fixed for this class. Those two
     * terms therefore shift every hash by the same amount.
     */
    override fun hashCode(): Int {
        var result = user.hashCode()
        result = 31 * result + (user.picture?.hashCode() ?: 0)
        result = 31 * result + (pair?.hashCode() ?: 0)
        result = 31 * result + (position?.hashCode() ?: 0)
        result = 31 * result + getSpanSize(0).hashCode()
        result = 31 * result + getViewHolderType(UserListColumnType.LIST).viewType.hashCode()
        return result
    }

    override fun getViewHolderType(type: UserListColumnType): UserListViewHolderType {
        return UserListViewHolderType.VIEW_TYPE_CONTACT
    }
}
