/*
 * Header row for the contacts section of the radar list, shown with the contact header view type
 * and holding one string resource id. Two headers are equal exactly when their resource ids match.
 */
package com.evberio.android.app.radar.model

import androidx.annotation.StringRes
import com.evberio.android.app.radar.ui.viewholders.UserListViewHolderType
import com.evberio.android.app.radar.usecases.UserListColumnType

class RadarContactsHeaderItem(
        @StringRes val resId: Int
) : RadarItem {
    override fun getViewType(type: UserListColumnType): UserListViewHolderType {
        return UserListViewHolderType.VIEW_TYPE_CONTACT_HEADER
    }

    override fun equals(other: Any?): Boolean {
        return other is RadarContactsHeaderItem && other.resId == resId
    }

}
