/*
 * Renders the arrival-info banner row of the travel overview list, choosing its look from flags
 * fixed at construction rather than from the bound item. The three views are looked up lazily on
 * first access in bind and then reused. Because bind ignores its item, rebinding the same holder
 * always yields the same banner.
 */
package app.userlist

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.userlist.TravelOverviewViewHolder.OverviewAdapterCallback
import com.evberio.android.app.R
import com.evberio.android.app.travel.travel_overview.ui.OverviewListItem

class ArrivalInfoBannerViewHolder(
    item: View,
    private val isActive: Boolean,
    private val travelDisplayPeriod: String,
    viewHolderCallback: OverviewAdapterCallback
) : TravelOverviewViewHolder(item, viewHolderCallback) {
    private val containerLayout = lazy { item.findViewById<ConstraintLayout>(R.id.arrival_info_banner_layout) }
    private val titleView = lazy { item.findViewById<TextView>(R.id.title) }
    private val iconView = lazy { item.findViewById<ImageView>(R.id.icon) }

    private val container get() = containerLayout.value
    private val title get() = titleView.value
    private val icon get() = iconView.value

    /**
     * In the active state the background is white and the title is fixed. Otherwise the background
     * is gray and the title is formatted with travelDisplayPeriod. The icon is tinted red in both
     * cases.
     */
    override fun bind(item: OverviewListItem) {
        icon.imageTintList =
            ContextCompat.getColorStateList(itemView.context, R.color.color_red)
        if (isActive) {
            container.setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.white))
            title.text = itemView.resources.getString(R.string.arrival_info_active_title)
        } else {
            container.setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.gray_12))
            title.text =
                itemView.resources.getString(R.string.arrival_info_future_title, travelDisplayPeriod)
        }
    }

    override fun onViewDetached() {
        // nothing to do
    }
}
