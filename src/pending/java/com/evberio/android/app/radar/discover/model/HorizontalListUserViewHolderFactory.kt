/*
 * Builds the row view holders for one horizontal user list. The constructor fixes a
 * UserListViewHolderType, and createViewHolder maps it to one of four holder classes. Each holder
 * is made by a private helper that inflates its layout under the given parent and passes on the
 * adapter callback, so every call returns the same kind of holder.
 */
package com.evberio.android.app.radar.discover.model

import viewholderfactory.HorizontalItemSource
import android.view.LayoutInflater
import android.view.ViewGroup
import com.evberio.android.app.R
import com.evberio.android.app.radar.grid.UserGridAdapterCallback
import com.evberio.android.app.radar.model.RadarItem
import com.evberio.android.app.radar.ui.viewholders.GridContactsViewHolder
import com.evberio.android.app.radar.ui.viewholders.HorizontalBigGridViewHolder
import com.evberio.android.app.radar.ui.viewholders.PicturesILikedViewHolder
import com.evberio.android.app.radar.ui.viewholders.RadarSmallGridViewHolder
import com.evberio.android.app.radar.ui.viewholders.RadarViewHolder
import com.evberio.android.app.radar.ui.viewholders.UserListViewHolderType

/**
 * The holder kind is set once here and never changes afterwards.
 */
class HorizontalListUserViewHolderFactory(private val viewHolderType: UserListViewHolderType) :
    HorizontalItemSource {
    /**
     * viewType is never read. The result is cast unchecked to T, so a caller whose T does not
     * match the class chosen below fails with a ClassCastException where it uses the holder.
     */
    override fun <T : RadarViewHolder<RadarItem>> createViewHolder(
        parent: ViewGroup,
        viewType: Int,
        callback: UserGridAdapterCallback
    ): T {
        // These calls resolve to the private helpers below, which take the ViewGroup parent,
        // rather than to the holder constructors, which take an inflated view. Any other enum
        // value reaches else and throws IllegalArgumentException.
        return when (viewHolderType) {
            UserListViewHolderType.VIEW_TYPE_GRID_SMALL -> RadarSmallGridViewHolder(parent, callback)
            UserListViewHolderType.VIEW_TYPE_GRID_BIG -> RadarBigGridViewHolder(parent, callback)
            UserListViewHolderType.VIEW_TYPE_CONTACT -> GridContactsViewHolder(parent, callback)
            UserListViewHolderType.VIEW_TYPE_CALVOTO -> PicturesILikedViewHolder(parent, callback)
            else -> throw IllegalArgumentException("HorizontalListUserViewHolderFactory does not handle this viewtype")
        } as T
    }

    /**
     * Each helper inflates with parent as root and attachToRoot false, so the view gets the
     * parent's layout params but adding it to the parent is left to the caller. The helpers differ
     * only in layout resource and holder class.
     */
    private fun RadarBigGridViewHolder(
        parent: ViewGroup,
        callback: UserGridAdapterCallback
    ): HorizontalBigGridViewHolder =
        HorizontalBigGridViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.list_item_radar_item_big,
                parent,
                false
            ), callback
        )

    private fun PicturesILikedViewHolder(
        parent: ViewGroup,
        callback: UserGridAdapterCallback
    ): PicturesILikedViewHolder =
        PicturesILikedViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.list_item_pi_item,
                parent,
                false
            ), callback
        )

    private fun GridContactsViewHolder(
        parent: ViewGroup,
        callback: UserGridAdapterCallback
    ): GridContactsViewHolder =
        GridContactsViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.list_item_contacts_horizontal,
                parent,
                false
            ), callback
        )

    private fun RadarSmallGridViewHolder(
        parent: ViewGroup,
        callback: UserGridAdapterCallback
    ): RadarSmallGridViewHolder =
        RadarSmallGridViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.list_item_radar_item_small,
                parent,
                false
            ), callback
        )
}
