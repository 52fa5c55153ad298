/*
 * Base view holder for radar items. bind forwards to bindAtPosition with position -1,
 * bindWithPayloads falls back to a full bindAtPosition, and bindAtPosition stores the item. The
 * unbind, recycle and onAttached hooks do nothing unless a subclass overrides them.
 */
package com.evberio.android.app.radar.ui.viewholders

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.evberio.android.app.radar.grid.UserGridAdapterCallback
import com.evberio.android.app.talvotia.core.data.model.RadarItem

abstract class RadarViewHolder<in T : RadarItem>(
        itemView: View,
        val callback: UserGridAdapterCallback? = null
) : RecyclerView.ViewHolder(itemView) {

    /**
     * Reading this before the first bind throws UninitializedPropertyAccessException.
     */
    lateinit var item: RadarItem

    open fun bind(item: T) {
        bindAtPosition(item, -1)
    }

    open fun bindAtPosition(item: RadarItem, position: Int) {
        this.item = item
    }

    open fun bindWithPayloads(item: RadarItem, position: Int, payloads: List<Any>) {
        bindAtPosition(item, position)
    }

    open fun unbind() {
    }

    open fun recycle() {
    }

    open fun onAttached() {
    }

}
