package radar.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.radar.adapter.RadarItemClickListener
import com.evberio.android.app.talvotia.core.data.model.RadarItem

/**
 * Base class for holders of RadarItem.
 */
abstract class RadarItemViewHolder<T : RadarItem>(
    view: View,
    val listener: RadarItemClickListener? = null
) : RecyclerView.ViewHolder(view) {
    /**
     * Set only by bindItem; reading it before the first bind throws
     * UninitializedPropertyAccessException.
     */
    lateinit var item: T

    open fun bind(item: RadarItem) {
        // Position -1 is passed because none is known here.
        bindItem(item, -1)
    }

    /**
     * Bind holder to [item] and store it in field [item].
     * Implementations must provide the binding between [RadarItem] and the visual ui.
     *
     * @see bindPayloads
     */
    open fun bindItem(item: RadarItem, position: Int) {
        // Overrides must call super, otherwise item stays unset. Unchecked cast, so an item of the
        // wrong subtype fails only where a T member is used.
        @Suppress("UNCHECKED_CAST")
        this.item = item as T
    }

    /**
     * Bind once again to an item, this time only with a small part of the current state
     * given in [payloads]. By default the whole item is bound again via [bindItem].
     *
     * @param item      item to bind
     * @param position  position of the item
     * @param payloads  parts of the item's data that changed
     */
    open fun bindPayloads(item: RadarItem, position: Int, payloads: MutableList<Any>) {
        bindItem(item, position)
    }

    /**
     * Clears this holder, can be used to cancel any asynchronous activities, e.g. image loading.
     */
    open fun onViewRecycled() {}

    /**
     * Hook for when the holder's view is detached; does nothing by default.
     */
    open fun onViewDetached() {}

    /**
     * Hook to clear this holder; does nothing by default.
     */
    open fun onClear() {}
}
