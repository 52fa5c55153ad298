/*
 * Adapter for one lane's user cards. It holds a flat list of RadarItem, asks each item for its
 * view type under the GRID_BIG column type, and delegates view creation to the injected
 * RadarViewHolderFactory. It starts with twenty skeleton placeholders so the lane has content
 * before a load completes, and setItems swaps in the real list with a full refresh.
 */
package app.userlist

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.radar.adapter.RadarViewHolderFactory
import com.evberio.android.app.talvotia.core.data.model.RadarItem
import com.evberio.android.app.talvotia.core.data.model.RadarSkeletonItem
import com.evberio.android.app.talvotia.core.data.model.UserListColumnType
import radar.ui.RadarItemViewHolder

/**
 * RecyclerView.Adapter for lists which display users
 */
class UserListAdapter(
    private val userViewHolderFactory: RadarViewHolderFactory
) : RecyclerView.Adapter<RadarItemViewHolder<*>>() {

    private val items = ArrayList<RadarItem>()

    init {
        resetToSkeleton()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        // View types come from the items themselves, so the factory must handle every type an item
        // can return for GRID_BIG, skeletons included.
        return items[position].getViewHolderType(UserListColumnType.GRID_BIG).viewType
    }

    override fun onBindViewHolder(holder: RadarItemViewHolder<*>, position: Int) {
        // The cast is unchecked because holders are typed by wildcard. It relies on the factory
        // having built a holder that accepts the item at this position. The value 2 is passed for
        // every item.
        @Suppress("UNCHECKED_CAST")
        (holder as RadarItemViewHolder<RadarItem>).bindItem(
            items[position],
            2
        )
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RadarItemViewHolder<*> {
        return userViewHolderFactory.createViewHolder(parent, viewType)
    }

    /**
     * onClear runs on every attach and onViewDetached on every detach. What each step does is left
     * to the holder.
     */
    override fun onViewAttachedToWindow(holder: RadarItemViewHolder<*>) {
        super.onViewAttachedToWindow(holder)
        holder.onClear()
    }

    override fun onViewDetachedFromWindow(holder: RadarItemViewHolder<*>) {
        super.onViewDetachedFromWindow(holder)

        holder.onViewDetached()
    }

    /**
     * Replaces the adapter items with the given items and calls [RecyclerView.Adapter.notifyDataSetChanged]
     *
     * @param items new items, or null to only clear the list
     */
    fun setItems(items: List<RadarItem>?) {
        // Clearing first means a null list leaves the lane empty, with no skeletons either.
        this.items.clear()
        if (items != null) {
            this.items.addAll(items)
        }

        this.notifyDataSetChanged()
    }

    // Placeholder items shown until the real items are loaded
    private fun createSkeletonItems(): List<RadarItem> {
        // Builds twenty fresh RadarSkeletonItem instances; the count is fixed here.
        val updateList = ArrayList<RadarItem>(20)
        run {
            var i = 0
            while (i < 20) {
                updateList.add(RadarSkeletonItem())
                i++
            }
        }

        return updateList
    }

    private fun resetToSkeleton() {
        items.clear()
        items.addAll(createSkeletonItems())
        this.notifyDataSetChanged()
    }
}
