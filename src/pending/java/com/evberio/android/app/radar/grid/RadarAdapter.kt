/*
 * Drives a RecyclerView of RadarItem rows whose holders come from a UserViewHolderFactory.
 * setItems either replaces the list with a full refresh or diffs it against the current rows with
 * ListDiffUtil and dispatches the changes. View types come from each item and the stored column
 * type, and every bind passes the stored column count, so setType and setColumnCount affect only
 * later lookups and binds. Holders are told when their views attach and detach, and the factory is
 * disposed when the adapter leaves its RecyclerView.
 */
package com.evberio.android.app.radar.grid

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.evberio.android.app.radar.model.RadarItem
import com.evberio.android.app.radar.ui.viewholders.RadarViewHolder
import com.evberio.android.app.radar.usecases.UserListColumnType
import com.evberio.android.app.utils.ListDiffUtil

class RadarAdapter(private val mFactory: UserViewHolderFactory) :
    RecyclerView.Adapter<RadarViewHolder<*>>() {

    private val items = ArrayList<RadarItem>()
    private var columnCount = 0
    private var type: UserListColumnType = UserListColumnType.GRID_SMALL

    private fun replaceItems(items: List<RadarItem>) {
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    private fun updateItemsWithDiff(newItems: List<RadarItem>?) {
        if (newItems != null) {
            // The diff is taken while items still holds the old rows; the list is refilled before
            // dispatch so the notifications match the new size.
            val diff = ListDiffUtil.calculateDiff(items, newItems)

            items.clear()
            items.addAll(newItems)

            diff.dispatchUpdatesTo(this)
        }
    }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int {
        // Each item picks its view type for the current column type, and onCreateViewHolder passes
        // that number to the factory.
        return items[position].getViewType(type).viewType
    }

    fun clearItems() {
        items.clear()
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(viewHolder: RadarViewHolder<*>, i: Int) {
        val item = items[i]
        // The holder is bound with whatever column count is stored at this moment.
        viewHolder.bindAtPosition(item, columnCount)
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): RadarViewHolder<*> {
        return mFactory.createViewHolder(viewGroup, i)
    }

    override fun onViewAttachedToWindow(holder: RadarViewHolder<*>) {
        super.onViewAttachedToWindow(holder)
        holder.onAttached()
    }

    override fun onViewDetachedFromWindow(holder: RadarViewHolder<*>) {
        super.onViewDetachedFromWindow(holder)
        // The holder is unbound when its view leaves the window; onAttached runs when the view
        // comes back.
        holder.unbind()
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        mFactory.dispose()
    }

    fun setColumnCount(columnCount: Int) {
        this.columnCount = columnCount
    }

    fun setItems(items: List<RadarItem>?, withDiff: Boolean) {
        // A null list is ignored; clearItems is the way to empty the grid.
        if (items == null) return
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
