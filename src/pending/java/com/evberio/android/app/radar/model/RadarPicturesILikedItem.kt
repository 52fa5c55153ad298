/*
 * Radar row that wraps a single picture, shown with the VIEW_TYPE_CALVOTO view type and spanning
 * every column it is given. It never equals anything, while all instances share one hash taken
 * from the class.
 */
package com.evberio.android.app.radar.model

import com.evberio.android.app.content.model.PictureDom
import com.evberio.android.app.radar.ui.viewholders.UserListViewHolderType
import com.evberio.android.app.radar.usecases.UserListColumnType

class RadarPicturesILikedItem(
    val pictureDom: PictureDom
) : RadarItem {

    override fun getViewType(type: UserListColumnType): UserListViewHolderType {
        return UserListViewHolderType.VIEW_TYPE_CALVOTO
    }

    override fun getSpanSize(grids: Int): Int {
        // Returns the column count it receives, so in a three-column grid it takes all 3.
        return grids
    }

    override fun equals(other: Any?): Boolean {
        return false
    }

    override fun hashCode(): Int {
        return RadarPicturesILikedItem::class.java.hashCode()
    }
}
