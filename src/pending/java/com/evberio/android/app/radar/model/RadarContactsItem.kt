/*
 * Radar row for a contact: a RadarUserItem with isContact forced to true, shown with the contact
 * view type. isLinked comes from the profile's contact info and is false when that info or its
 * flag is null. equals compares only user, footprintId and the two distance parts, so items that
 * differ only in visibility or preview state compare equal.
 */
package com.evberio.android.app.radar.model

import androidx.core.util.Pair
import com.evberio.android.app.content.model.profile.ProfileDom
import com.evberio.android.app.radar.ui.viewholders.UserListViewHolderType
import com.evberio.android.app.radar.usecases.UserListColumnType

class RadarContactsItem(
    user: ProfileDom,
    distance: Pair<Int, String>? = null,
    footprintId: Int? = null,
    isVisible: Boolean = false,
    isPreview: Boolean = false
) : RadarUserItem(
    user,
    distance,
    footprintId,
    isContact = true,
    isSearchable = user.isSearchable,
    isVisible = isVisible,
    isPreview = isPreview,
    isLinked = true == user.contactInfo?.isLinked
) {
    override fun getViewType(type: UserListColumnType): UserListViewHolderType {
        return UserListViewHolderType.VIEW_TYPE_CONTACT
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is RadarContactsItem) return false

        when {
            user != other.user -> return false
            footprintId != other.footprintId -> return false
            // Compares the parts one by one with null-safe access, so two items whose locationPair
            // is null both pass these checks.
            locationPair?.first != other.locationPair?.first -> return false
            locationPair?.second != other.locationPair?.second -> return false
        }

        return true
    }

    /**
     * Starts from the user's hash and folds in each value with the usual multiplier of 31,
     * including previewPic and the fixed contact view type.
     */
    override fun hashCode(): Int {
        var result = user.hashCode()
        result = 31 * result + (user.previewPic?.hashCode() ?: 0)
        result = 31 * result + (locationPair?.hashCode() ?: 0)
        result = 31 * result + (footprintId?.hashCode() ?: 0)
        result = 31 * result + getSpanSize(0).hashCode()
        result = 31 * result + UserListViewHolderType.VIEW_TYPE_CONTACT.viewType.hashCode()
        return result
    }
}
