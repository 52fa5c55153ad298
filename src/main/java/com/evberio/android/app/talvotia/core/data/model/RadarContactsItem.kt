/*
 * A RadarUserItem with isContact fixed to true. The position argument is stored as footprintId,
 * and pair is stored as locationPair. Equality checks the user, footprintId and both components of
 * the location pair. The hash mixes those values with the preview picture, span size and view
 * type.
 */
package com.evberio.android.app.talvotia.core.data.model

import com.evberio.android.app.talvotia.core.ui.viewholders.UserListViewHolderType
import androidx.core.util.Pair
import com.evberio.android.app.profile.data.model.ProfileDom

/**
 * Always rendered as a contact.
 */
class RadarContactsItem(
    user: ProfileDom,
    pair: Pair<Int, String>? = null,
    position: Int? = null,
    showFootprint: Boolean = false,
    showLastLogin: Boolean = false
) : RadarUserItem(user = user,
    locationPair = pair,
    footprintId = position,
    isContact = true,
    showLastLoginTime = showLastLogin,
    shouldShowFootprint = showFootprint) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RadarContactsItem) return false

        if (user != other.user) return false
        if (footprintId != other.footprintId) return false
        // The pair is compared value by value, a missing pair counts as null values
        if (locationPair?.first != other.locationPair?.first) return false
        if (locationPair?.second != other.locationPair?.second) return false

        return true
    }

    override fun hashCode(): Int {
        var result = user.hashCode()
        // A null preview picture adds 0 to the hash. Two items that differ only in this picture
        // are still unequal when their users differ.
        result = 31 * result + (user.previewPicture?.hashCode() ?: 0)
        result = 31 * result + (locationPair?.hashCode() ?: 0)
        result = 31 * result + (footprintId?.hashCode() ?: 0)
        // Passes 0 columns, so this term uses whatever the inherited span size returns for zero
        // columns.
        result = 31 * result + getSpanSize(0).hashCode()
        // The view type is the same constant for every instance of this class. This term therefore
        // shifts all hashes alike and never separates two items.
        result = 31 * result + getViewHolderType(UserListColumnType.LIST).viewType.hashCode()
        return result
    }

    override fun getViewHolderType(type: UserListColumnType): UserListViewHolderType {
        return UserListViewHolderType.VIEW_TYPE_CONTACT
    }
}
