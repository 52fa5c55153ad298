/*
 * Generic adapter for the radar items inside a lane. Each item's view type comes from its holder
 * type for the GRID_BIG column, and RadarItemViewHolderFactory builds the holders with the shared
 * click listener. setItems replaces the whole list and rebinds every row.
 */
package app.discover3

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.evberio.android.app.talvotia.core.data.model.RadarItem
import com.evberio.android.app.talvotia.core.data.model.UserListColumnType
import com.evberio.android.app.talvotia.discover.ui.viewholders.RadarItemViewHolderFactory
import app.radar.adapter.RadarItemClickListener
import radar.ui.RadarItemViewHolder

class UserListAdapter<S : RadarItem, T : RadarItemViewHolder<RadarItem>>(
    private val viewHolderFactory: RadarItemViewHolderFactory,
    private val itemClickCallback: RadarItemClickListener
) : RecyclerView.Adapter<T>() {

    private val items = mutableListOf<S>()

    override fun getItemCount(): Int = items.size

    /**
     * The column type is fixed, so the same item always maps to the same view type.
     */
    override fun getItemViewType(position: Int): Int = items[position].getViewHolderType(UserListColumnType.GRID_BIG).viewType

    override fun onBindViewHolder(holder: T, position: Int) {
        holder.bind(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): T {
        return viewHolderFactory.createViewHolder(parent, viewType, itemClickCallback)
    }

    override fun onViewDetachedFromWindow(holder: T) {
        super.onViewDetachedFromWindow(holder)
        // Passes the detach on to the holder, so it can react when its row leaves the window.
        holder.onViewDetached()
    }

    fun setItems(newItems: List<S>) {
        items.clear()
        // Items are copied, so later changes to the caller's list do not reach the adapter.
        items.addAll(newItems)
        notifyDataSetChanged()
    }
}
