/*
 * Feeds a RecyclerView from a mutable list of RadarItem that starts with 20 skeleton placeholders
 * until setItems replaces them. Each item picks its view type from the column type, and the
 * factory builds the holder for that type. Attach, detach and recycle callbacks are passed on to
 * the holder, and every list change triggers a full notifyDataSetChanged.
 */
package editprofile.ui

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.radar.adapter.RadarViewHolderFactory
import com.evberio.android.app.talvotia.core.data.model.RadarItem
import com.evberio.android.app.talvotia.core.data.model.RadarSkeletonItem
import com.evberio.android.app.talvotia.core.data.model.UserListColumnType
import radar.ui.RadarItemViewHolder

class RadarListAdapter (
    private val userViewHolderFactory: RadarViewHolderFactory
) : RecyclerView.Adapter<RadarItemViewHolder<*>>() {

    private val items = mutableListOf<RadarItem>()
    /**
     * Never reassigned in this class, so every view type resolves for GRID_SMALL.
     */
    private var columnType = UserListColumnType.GRID_SMALL

    init {
        // Runs during construction, so the list already holds 20 placeholders before any data
        // arrives.
        showSkeletonItems()
    }

    private fun createSkeletonItems(): List<RadarItem> {
        val skeletons = mutableListOf<RadarItem>()

        for (i in 0 until 20) {
            skeletons.add(RadarSkeletonItem())
        }

        return skeletons
    }

    private fun showSkeletonItems() {
        items.clear()
        items.addAll(createSkeletonItems())
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int): Int {
        // The returned viewType is passed on to onCreateViewHolder, so the factory must accept
        // every value that items produce.
        return items[position].getViewHolderType(columnType).viewType
    }

    override fun onBindViewHolder(holder: RadarItemViewHolder<*>, position: Int) {
        holder.bind(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RadarItemViewHolder<*> {
        return userViewHolderFactory.createViewHolder(parent, viewType)
    }

    override fun onViewAttachedToWindow(holder: RadarItemViewHolder<*>) {
        super.onViewAttachedToWindow(holder)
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

    fun setItems(items: List<RadarItem>?) {
        this.items.clear()
        // A null list leaves the adapter empty; it does not bring the skeletons back.
        items?.let { this.items.addAll(items) }
        notifyDataSetChanged()
    }

}
