package app.userlist

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.radar.adapter.RadarItemClickListener
import com.evberio.android.app.travel.travel_overview.ui.OverviewListItem

/**
 * Base of the rows of the travel overview list. The adapter binds each row to its lane item and
 * tells it when its view leaves the window.
 */
abstract class TravelOverviewViewHolder(
    itemView: View,
    protected val viewHolderCallback: OverviewAdapterCallback
) : RecyclerView.ViewHolder(itemView) {

    abstract fun bind(item: OverviewListItem)

    abstract fun onViewDetached()

    /**
     * Implemented by the adapter that holds the lanes.
     */
    interface OverviewAdapterCallback {
        fun removeItemAt(position: Int)

        fun notifyLanesEmpty()
    }

    /**
     * Implemented by the screen showing the overview.
     */
    interface OverviewCallback {
        val listener: RadarItemClickListener

        fun onLaneTapped(viewType: Int)
    }
}
