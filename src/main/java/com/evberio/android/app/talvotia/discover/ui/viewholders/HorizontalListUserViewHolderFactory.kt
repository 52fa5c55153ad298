/*
 * Creates radar item view holders for a horizontal list, choosing the holder class and layout from
 * the UserListViewHolderType fixed at construction; the viewType argument is ignored. Each branch
 * inflates its layout with the parent's context without attaching it, so the RecyclerView can
 * attach it later, and passes the click callback to the holder.
 */
package com.evberio.android.app.talvotia.discover.ui.viewholders

import android.view.LayoutInflater
import android.view.ViewGroup
import com.evberio.android.app.R
import com.evberio.android.app.talvotia.core.data.model.RadarItem
import com.evberio.android.app.talvotia.core.ui.viewholders.UserListViewHolderType
import app.radar.adapter.RadarItemClickListener
import radar.ui.RadarDefaultUserHolder
import radar.ui.RadarContactsViewHolder
import radar.ui.RadarPicturesViewHolder
import radar.ui.RadarGridUserHolder
import radar.ui.RadarItemViewHolder

class HorizontalListUserViewHolderFactory(private val viewHolderType: UserListViewHolderType) :
    RadarItemViewHolderFactory {

    override fun <T : RadarItemViewHolder<RadarItem>> createViewHolder(
        parent: ViewGroup, viewType: Int,
        callback: RadarItemClickListener
    ): T {

        // The holder is cast unchecked to T, so the caller must ask for the type that matches the
        // configured holder; for example, VIEW_TYPE_GRID_BIG yields a RadarDefaultUserHolder. Any
        // other type throws IllegalArgumentException.
        return when (viewHolderType) {
            UserListViewHolderType.VIEW_TYPE_GRID_SMALL ->
                RadarGridUserHolder(
                    LayoutInflater.from(parent.context).inflate(
                        R.layout.viewholder_discover_radar_entry,
                        parent,
                        false
                    ), callback
                ) as T
            UserListViewHolderType.VIEW_TYPE_GRID_BIG ->
                RadarDefaultUserHolder(
                    LayoutInflater.from(parent.context).inflate(
                        R.layout.viewholder_discover_radar_entry_big,
                        parent,
                        false
                    ), callback
                ) as T
            UserListViewHolderType.VIEW_TYPE_CONTACT ->
                RadarContactsViewHolder(
                    LayoutInflater.from(parent.context).inflate(
                        R.layout.layout_user_list_item_list, parent, false
                    ), callback
                ) as T
            UserListViewHolderType.VIEW_TYPE_CALVOTO ->
                RadarPicturesViewHolder(
                    LayoutInflater.from(parent.context).inflate(
                        R.layout.viewholder_discover_contacts, parent, false
                    ), callback
                ) as T

            else -> throw IllegalArgumentException("HorizontalListUserViewHolderFactory does not handle this viewtype")
        }
    }
}
