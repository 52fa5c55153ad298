package app.radar.adapter

import android.os.Bundle
import android.view.ViewGroup
import androidx.paging.PagedList
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.evberio.android.app.talvotia.core.data.model.RadarItem
import com.evberio.android.app.talvotia.core.data.model.RadarSkeletonItem
import com.evberio.android.app.talvotia.core.data.model.RadarUserItem
import com.evberio.android.app.talvotia.core.data.model.UserListColumnType
import com.evberio.android.app.talvotia.core.ui.viewholders.UserListViewHolderType
import radar.ui.RadarItemViewHolder

/**
 * RecyclerView.Adapter which calls his RadarViewHolderFactory to create his viewHolders.
 *
 * @param factory radar/map viewHolders factory
 */
class RadarListAdapter(private val factory: RadarViewHolderFactory) :
    PagedListAdapter<RadarItem, RadarItemViewHolder<*>>(DIFF_CALLBACK) {

    /**
     * SPAN_COUNT is never read in this class; the adapter reads the mutable spanCount instead.
     */
    companion object {

        const val SPAN_COUNT: Int = 8

        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<RadarItem>() {

            override fun areItemsTheSame(oldItem: RadarItem, newItem: RadarItem): Boolean {
                // Items count as the same whenever equals() holds, so identity depends on
                // RadarItem's equals().
                return oldItem == newItem
            }

            override fun areContentsTheSame(oldItem: RadarItem, newItem: RadarItem): Boolean {
                // Contents are compared by hash code only, so two items whose hashes collide count
                // as unchanged.
                return oldItem.hashCode() == newItem.hashCode()
            }

            /**
             * Diff util passes on a changed payload to partly update an items content to enhance UI performance.
             *
             * In this specific case we want to update/refresh only individuell parts of an item,
             * if any of his content has changed. In example to refresh a users footprints.
             *
             * @param oldItem radar/map item from the old items in the adapter
             * @param newItem radar/map item from the new updated data in the adapter
             */
            override fun getChangePayload(oldItem: RadarItem, newItem: RadarItem): Any? {
                // For two user items this always returns a Bundle, empty when the footprint is
                // unchanged, so super is reached only for other item kinds.
                if (oldItem is RadarUserItem && newItem is RadarUserItem) {
                    return Bundle().apply {
                        // A null footprint id is mapped to -1, so null and -1 compare equal and
                        // send no payload.
                        if ((oldItem.footprintId ?: -1) != (newItem.footprintId ?: -1)) {
                            putInt(
                                "payload_footprint_changed",
                                newItem.footprintId ?: -1
                            )
                        }
                    }
                }
                return super.getChangePayload(oldItem, newItem)
            }
        }
    }

    /**
     * Set number of spans/columns an viewHolder can take with his view size.
     */
    var spanCount: Int = 3

    private val skeletonItem = RadarSkeletonItem()
    var columnType: UserListColumnType = UserListColumnType.GRID_SMALL

    /**
     * First start with skeleton on initial mode until data are being submitted from database initially.
     */
    private var showSkeleton = true

    init {
        notifyDataChanged()
    }

    private fun notifyDataChanged() {
        notifyDataSetChanged()
    }

    private fun skeletonViewType(): Int {
        return when (columnType) {
            UserListColumnType.LIST -> UserListViewHolderType.VIEW_TYPE_SKELETON_LIST.viewType
            UserListColumnType.GRID_SMALL -> UserListViewHolderType.VIEW_TYPE_SKELETON_GRID.viewType
            UserListColumnType.GRID_BIG -> UserListViewHolderType.VIEW_TYPE_SKELETON_GRID.viewType
        }

    }

    fun submitPagedList(pagedList: PagedList<RadarItem>?) {
        // Cleared before submitting, so getItemCount and itemAt read the paged list from here on,
        // not the skeleton.
        showSkeleton = false
        super.submitList(pagedList) {
            // A full refresh is forced after the commit because the 100 skeleton rows were never
            // part of the differ's list.
            notifyDataChanged()
        }
    }

    override fun getItemCount(): Int {
        return if (showSkeleton) {
            // A fixed 100 placeholder rows are shown until the first paged list arrives, whatever
            // its size.
            100
        } else {
            super.getItemCount()
        }
    }

    override fun getItemViewType(position: Int): Int {
        return if (showSkeleton) {
            skeletonViewType()
        } else {
            val radarItem = itemAt(position)
            // A null item, such as a page not loaded yet, falls back to the grid skeleton type.
            val vhType = radarItem?.getViewHolderType(columnType) ?: UserListViewHolderType.VIEW_TYPE_SKELETON_GRID
            vhType.viewType
        }
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        // The factory is disposed whenever the adapter leaves a RecyclerView.
        factory.dispose()
    }


    /**
     * Getter for item at given position.
     */
    protected fun itemAt(position: Int): RadarItem? {
        return if (showSkeleton) {
            // In skeleton mode every position binds the same shared skeleton instance.
            skeletonItem
        } else {
            super.getItem(position)
        }
    }

    override fun onBindViewHolder(holder: RadarItemViewHolder<*>, position: Int) {
        // Null items are not bound, so the holder keeps whatever it showed before.
        val item = itemAt(position) ?: return
        holder.bindItem(item, spanCount)
    }

    override fun onBindViewHolder(
        holder: RadarItemViewHolder<*>,
        position: Int,
        payloads: MutableList<Any>
    ) {
        val item = itemAt(position) ?: return

        holder.bindPayloads(item, spanCount, payloads)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RadarItemViewHolder<*> {
        return factory.createViewHolder(parent, viewType)
    }

    override fun onViewAttachedToWindow(holder: RadarItemViewHolder<*>) {
        super.onViewAttachedToWindow(holder)
        // Each holder is cleared as it attaches, before it is shown again.
        holder.onClear()
    }

    override fun onViewDetachedFromWindow(holder: RadarItemViewHolder<*>) {
        super.onViewDetachedFromWindow(holder)
        holder.onViewDetached()
    }

    override fun onViewRecycled(holder: RadarItemViewHolder<*>) {
        super.onViewRecycled(holder)
        holder.onViewRecycled()
    }
}
