/*
 * A full-width item wrapping one picture and rendered with the VIEW_TYPE_CALVOTO holder. equals
 * always returns false. hashCode is the class object's hash, so every instance hashes the same
 * whatever picture it holds.
 */
package com.evberio.android.app.talvotia.core.data.model

import com.evberio.android.app.core.data.model.PictureDom
import com.evberio.android.app.talvotia.core.ui.viewholders.UserListViewHolderType

class RadarPicturesILikedItem(val pictureDom: PictureDom) : RadarItem {
    override fun equals(other: Any?): Boolean {
        return false
    }

    override fun getSpanSize(columns: Int): Int = columns

    override fun hashCode(): Int {
        return RadarPicturesILikedItem::class.java.hashCode()
    }

    override fun getViewHolderType(type: UserListColumnType): UserListViewHolderType {
        return UserListViewHolderType.VIEW_TYPE_CALVOTO
    }
}
