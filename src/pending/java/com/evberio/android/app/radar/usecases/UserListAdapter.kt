/*
 * A paged RecyclerView adapter for radar items. Until submitPagedList is first called, it reports
 * 100 positions that all bind one shared skeleton item, and their view type follows the column
 * type. After that, counts and items come from the submitted PagedList. View holders come from the
 * factory, and attach, detach and recycle events are passed on to each holder. The diff callback
 * can attach a Bundle payload that carries a changed footprint id.
 */
package com.evberio.android.app.radar.usecases

import android.os.Bundle
import android.view.ViewGroup
import androidx.paging.PagedList
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.evberio.android.app.radar.grid.UserViewHolderFactory
import com.evberio.android.app.radar.model.RadarItem
import com.evberio.android.app.radar.model.RadarSkeletonItem
import com.evberio.android.app.radar.model.RadarUserItem
import com.evberio.android.app.radar.ui.viewholders.RadarViewHolder
import com.evberio.android.app.radar.ui.viewholders.UserListViewHolderType

class UserListAdapter(private val factory: UserViewHolderFactory) : PagedListAdapter<RadarItem, RadarViewHolder<*>>(UserDiffCallback) {
    companion object {
        /**
         * The Bundle key under which the diff callback stores the new footprint id.
         */
        const val PAYLOAD_KEY_FOOTPRINT = "payload_footprint_changed"
        const val PAYLOAD_KEY_LOCATION = "payload_location_changed"

        private const val DEFAULT_COLUMN_COUNT = 3

        /**
         * a compares items with equals and b compares their hash codes. c builds a payload only
         * for two user items and otherwise defers to the superclass.
         */
        private val UserDiffCallback = object : DiffUtil.ItemCallback<RadarItem>() {
            override fun a(oldItem: RadarItem, newItem: RadarItem): Boolean =
                oldItem == newItem

            override fun b(oldItem: RadarItem, newItem: RadarItem): Boolean =
                oldItem.hashCode() == newItem.hashCode()

            // A Bundle is returned even when no key is put into it. For example, footprints 7 and
            // null become 7 and -1, so the payload holds -1. If both are null, the Bundle comes
            // back empty.
            override fun c(oldItem: RadarItem, newItem: RadarItem): Any? {
                return if (oldItem is RadarUserItem && newItem is RadarUserItem) {
                    Bundle().apply {
                        // a missing footprint counts as -1
                        val previousFootprint = oldItem.footprintId ?: -1
                        val currentFootprint = newItem.footprintId ?: -1
                        if (previousFootprint != currentFootprint) {
                            putInt(PAYLOAD_KEY_FOOTPRINT, currentFootprint)
                        }
                    }
                } else
                    super.c(oldItem, newItem)
            }
        }
    }

    /**
     * Passed to every bind. It is not derived from type, so callers set both.
     */
    var columnCount = DEFAULT_COLUMN_COUNT
    var type = UserListColumnType.GRID_SMALL

    /**
     * Nothing in this class sets it back to true after the first submitPagedList.
     */
    private var isSkeleton = true

    /**
     * One instance is bound at every skeleton position.
     */
    private val item = RadarSkeletonItem()

    init {
        notifyDataSetChanged()
    }

    private fun getSkeletonViewType() =
        when (type) {
            // Both grid types share one skeleton layout, and only the list type has its own.
            UserListColumnType.LIST -> UserListViewHolderType.VIEW_TYPE_SKELETON_LIST
            UserListColumnType.GRID_SMALL -> UserListViewHolderType.VIEW_TYPE_SKELETON_GRID
            UserListColumnType.GRID_BIG -> UserListViewHolderType.VIEW_TYPE_SKELETON_GRID
        }.viewType


    fun submitPagedList(list: PagedList<RadarItem>?) {
        // The flag flips before submitting, so the count switches from 100 to the list's size.
        // After the list is committed, notifyDataSetChanged rebinds every row, replacing skeleton
        // rows whose view types no longer match.
        isSkeleton = false
        super.submitList(list) { notifyDataSetChanged() }
    }

    override fun getItemCount(): Int {
        // number of placeholder items shown while no list has been submitted
        return if (isSkeleton) 100 else super.getItemCount()
    }

    override fun getItemViewType(position: Int): Int {
        return if (isSkeleton)
            getSkeletonViewType()
        else
            (getItemOrSkeleton(position)?.getViewType(type)
                ?: UserListViewHolderType.VIEW_TYPE_SKELETON_GRID).viewType
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        // The factory's lifetime ends when the adapter leaves a RecyclerView.
        factory.dispose()
    }

    protected fun getItemOrSkeleton(position: Int): RadarItem? {
        return if (isSkeleton) item else super.getItem(position)
    }

    override fun onBindViewHolder(holder: RadarViewHolder<*>, position: Int) {
        // Unloaded positions stay unbound and keep whatever the holder last showed.
        val item = getItemOrSkeleton(position) ?: return
        holder.bindAtPosition(item, columnCount)
    }

    override fun onBindViewHolder(
        holder: RadarViewHolder<*>,
        position: Int,
        payloads: MutableList<Any>
    ) {
        val item = getItemOrSkeleton(position) ?: return
        // RecyclerView passes an empty payload list when a full rebind is needed, and the holder
        // receives the list as is.
        holder.bindWithPayloads(item, columnCount, payloads)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RadarViewHolder<*> = factory.createViewHolder(parent, viewType)

    override fun onViewAttachedToWindow(holder: RadarViewHolder<*>) {
        super.onViewAttachedToWindow(holder)
        holder.onAttached()
    }

    override fun onViewDetachedFromWindow(holder: RadarViewHolder<*>) {
        super.onViewDetachedFromWindow(holder)
        // Detaching from the window only unbinds the holder. recycle is called separately, from
        // onViewRecycled.
        holder.unbind()
    }

    override fun onViewRecycled(holder: RadarViewHolder<*>) {
        super.onViewRecycled(holder)
        holder.recycle()
    }
}
