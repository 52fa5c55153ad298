/*
 * Adapts a paged RadarItem stream to grid view holders built by the injected
 * RadarViewHolderFactory. Until submitPagingData is first called, showSkeleton makes it report 100
 * positions, all of the skeleton view type and bound to one shared RadarSkeletonItem; afterwards
 * count, types and items come from PagingDataAdapter. Each bind passes spanCount to the holder, so
 * setSpanCount should run before binding, and the factory is disposed when the adapter leaves its
 * RecyclerView.
 */
package com.evberio.android.app.profile.friends_list.ui

import android.os.Bundle
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.paging.PagingData
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.evberio.android.app.talvotia.core.data.model.RadarItem
import com.evberio.android.app.talvotia.core.data.model.RadarSkeletonItem
import com.evberio.android.app.talvotia.core.data.model.RadarUserItem
import com.evberio.android.app.talvotia.core.data.model.UserListColumnType
import com.evberio.android.app.talvotia.core.ui.viewholders.UserListViewHolderType
import javax.inject.Inject
import app.radar.adapter.RadarViewHolderFactory
import radar.ui.RadarItemViewHolder

class FriendsPagingAdapter @Inject constructor(
    private val factory: RadarViewHolderFactory
) : PagingDataAdapter<RadarItem, RadarItemViewHolder<*>>(DIFF_CALLBACK) {

    companion object {

        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<RadarItem>() {
            override fun areContentsTheSame(old: RadarItem, new: RadarItem): Boolean = old == new

            override fun areItemsTheSame(old: RadarItem, new: RadarItem): Boolean {
                return old.hashCode() == new.hashCode()
            }

            // For two RadarUserItem values the payload is always a Bundle, empty unless the
            // footprint id differs, with null read as -1; old null and new 7 compares -1 with 7
            // and stores 7 under "payload_footprint_changed".
            override fun getChangePayload(old: RadarItem, new: RadarItem): Any? {
                return if (old is RadarUserItem && new is RadarUserItem) {
                    Bundle().apply {

                        if ((old.footprintId ?: -1) != (new.footprintId ?: -1)) {
                            putInt("payload_footprint_changed", new.footprintId ?: -1)
                        }
                    }
                } else {
                    super.getChangePayload(old, new)
                }
            }
        }
    }

    private val skeletonViewType: Int
        get() = UserListViewHolderType.VIEW_TYPE_SKELETON_GRID.viewType

    /**
     * Read only when binding; stays 3 until setSpanCount replaces it.
     */
    private var spanCount: Int = 3
    private var showSkeleton = true
    private val skeletonItem = RadarSkeletonItem()

    init {
        notifyDataSetChanged()
    }

    fun setSpanCount(spanCount: Int) {
        this.spanCount = spanCount
    }

    fun submitPagingData(lifeCyle: Lifecycle, list: PagingData<RadarItem>) {
        // Cleared before submitting so the notifyDataSetChanged that follows re-reads count and
        // types from the paged data instead of the skeleton.
        showSkeleton = false
        super.submitData(lifeCyle, list)

        notifyDataSetChanged()
    }

    // Until the first page arrives, a fixed number of skeleton cells is shown
    override fun getItemCount(): Int {
        return if (showSkeleton) {
            100
        } else {
            super.getItemCount()
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Any position whose item is still null, as with a placeholder, also falls back to the
        // skeleton grid type.
        return if (showSkeleton) {
            skeletonViewType
        } else {
            (getItem(position)?.getViewHolderType(UserListColumnType.GRID_SMALL)
                ?: UserListViewHolderType.VIEW_TYPE_SKELETON_GRID).viewType
        }
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        factory.dispose()
    }

    fun itemAt(position: Int): RadarItem? {
        return if (showSkeleton) {
            skeletonItem
        } else {
            getItem(position)
        }
    }

    override fun onBindViewHolder(holder: RadarItemViewHolder<*>, position: Int) {
        // A null item, such as an unloaded placeholder, leaves the holder unbound; getItem also
        // tells the pager which position was read, which drives further page loads.
        itemAt(position)?.let {
            holder.bindItem(it, spanCount)
        }
    }

    override fun onBindViewHolder(holder: RadarItemViewHolder<*>, position: Int, payloads: MutableList<Any>) {
        itemAt(position)?.let {
            holder.bindPayloads(it, spanCount, payloads)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, position: Int): RadarItemViewHolder<*> {
        // The second parameter receives the view type despite its name, and a null holder from the
        // factory throws here.
        return factory.createViewHolder(parent, position)!!
    }

    override fun onViewAttachedToWindow(holder: RadarItemViewHolder<*>) {
        super.onViewAttachedToWindow(holder)
        holder.onClear()
    }

    override fun onViewDetachedFromWindow(holder: RadarItemViewHolder<*>) {
        super.onViewDetachedFromWindow(holder)
        holder.onViewDetached()
    }

}
