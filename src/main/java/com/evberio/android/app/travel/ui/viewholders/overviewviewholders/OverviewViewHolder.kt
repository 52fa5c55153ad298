package com.evberio.android.app.travel.ui.viewholders.overviewviewholders

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.radar.adapter.RadarItemClickListener
import com.evberio.android.app.travel.travel_overview.ui.OverviewListItem
import com.evberio.android.app.travel.ui.adapter.BlogPostAdapter

/**
 * A row of the travel overview (LocationOverviewAdapter): a row binds one lane, is told when it is
 * recycled or leaves the window, and reports to the adapter through [viewHolderCallback].
 */
abstract class OverviewViewHolder(
    itemView: View,
    protected val viewHolderCallback: ViewHolderCallback
) : RecyclerView.ViewHolder(itemView) {

    abstract fun bind(item: OverviewListItem)

    abstract fun recycle()

    open fun onDetached() {
        recycle()
    }

    /** What a row asks of its adapter. */
    interface ViewHolderCallback {
        /** Drops the row at [position] (a lane that has nothing to show). */
        fun removeItemAt(position: Int)

        /** Asks the host to offer Plus (the upgrade banner was tapped). */
        fun onRequestRefresh()

        fun removeItem(position: Int) = removeItemAt(position)

        fun onUpgradeToPlusClicked() = onRequestRefresh()
    }

    /** What a row asks of the screen: the clicks on users, on a lane and on a blog post. */
    interface OverviewCallback {
        fun getRadarItemCallback(): RadarItemClickListener
        fun onUserListClicked(lane: Int)
        val radarSpartacusCallback: BlogPostAdapter.Callback
    }
}
