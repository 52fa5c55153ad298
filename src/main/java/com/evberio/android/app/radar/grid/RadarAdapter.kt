/*
 * Feeds a RecyclerView grid of RadarItem rows, with view holders built by an injected factory.
 * Items sit in one list that setItems either swaps whole or updates through a DiffUtil pass. Each
 * item picks its view type from the stored column type, and its span and binding from the stored
 * column count. setType and setColumnCount only store values, so they take effect on the next view
 * type lookup, span query or bind rather than redrawing anything. The factory is disposed when the
 * adapter leaves its RecyclerView.
 */
package com.evberio.android.app.radar.grid

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.radar.adapter.RadarViewHolderFactory
import com.evberio.android.app.talvotia.core.data.model.RadarItem
import com.evberio.android.app.talvotia.core.data.model.UserListColumnType
import radar.ui.RadarItemViewHolder

class RadarAdapter(private val mFactory: RadarViewHolderFactory) :
    RecyclerView.Adapter<RadarItemViewHolder<*>>() {

    private val items = ArrayList<RadarItem>()
    /**
     * Passed to every bind and span lookup; it stays 0 until setColumnCount is called.
     */
    private var columnCount = 0
    private var type: UserListColumnType = UserListColumnType.GRID_SMALL

    private fun replaceItems(items: List<RadarItem>) {
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    private fun updateItemsWithDiff(newItems: List<RadarItem>?) {
        if (newItems != null) {
            // The callback reads from this copy, so the comparison sees the list as it was before
            // the refill below.
            val oldItems = ArrayList(items)
            val diff = DiffUtil.calculateDiff(object : DiffUtil.Callback() {
                override fun getOldListSize(): Int = oldItems.size
                override fun getNewListSize(): Int = newItems.size
                // Both checks use equals, so an item whose data changed is not matched to its old
                // row and shows up as a removal plus an insertion rather than a change.
                override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
                    oldItems[oldItemPosition] == newItems[newItemPosition]
                override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
                    oldItems[oldItemPosition] == newItems[newItemPosition]
            })

            // The list is refilled before dispatching so the notify calls reach an adapter that
            // already reports the new size and contents.
            items.clear()
            items.addAll(newItems)

            diff.dispatchUpdatesTo(this)
        }
    }

    override fun getItemCount(): Int = items.size

    /**
     * The view type depends on type, so setType has to be called before rows are created for the
     * chosen layout to apply.
     */
    override fun getItemViewType(position: Int): Int {
        return items[position].getViewHolderType(type).viewType
    }

    /** Span of the item at [position] for the current column count; 1 when there is no item. */
    fun getSpanSize(position: Int): Int {
        return items.getOrNull(position)?.getSpanSize(columnCount) ?: 1
    }

    fun clearItems() {
        items.clear()
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(viewHolder: RadarItemViewHolder<*>, position: Int) {
        val item = items[position]
        // The holder's item type is unknown here; the cast relies on the factory having built a
        // holder that matches this item's view type.
        @Suppress("UNCHECKED_CAST")
        (viewHolder as RadarItemViewHolder<RadarItem>).bindItem(item, columnCount)
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RadarItemViewHolder<*> {
        return mFactory.createViewHolder(viewGroup, viewType)
    }

    override fun onViewAttachedToWindow(holder: RadarItemViewHolder<*>) {
        super.onViewAttachedToWindow(holder)
        holder.onClear()
    }

    override fun onViewDetachedFromWindow(holder: RadarItemViewHolder<*>) {
        super.onViewDetachedFromWindow(holder)
        // Each holder is unbound when its view leaves the window, paired with onClear when it
        // returns.
        holder.onViewDetached()
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        // Disposing the factory is tied to the adapter leaving its RecyclerView, not to single
        // holders being recycled.
        mFactory.dispose()
    }

    fun setColumnCount(columnCount: Int) {
        this.columnCount = columnCount
    }

    fun setItems(items: List<RadarItem>?, withDiff: Boolean) {
        // A null list is ignored and leaves the current rows in place, unlike clearItems, which
        // empties them.
        if (items == null) return
        // withDiff chooses between per-row change notifications and one full notifyDataSetChanged.
        if (withDiff) {
            updateItemsWithDiff(items)
        } else {
            replaceItems(items)
        }
    }

    fun setType(type: UserListColumnType) {
        this.type = type
    }
}
