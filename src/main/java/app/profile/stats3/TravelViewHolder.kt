/*
 * Binds one travel location row with its name, a date range formatted using the view's context, an
 * optional comment and a pin icon.
 */
package app.profile.stats3

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evberio.android.app.R
import com.evberio.android.app.profile.ui.ProfileListItem

class TravelViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val iconView: ImageView by lazy { itemView.findViewById<ImageView>(R.id.travel_location_icon) }
    private val headerView: TextView by lazy { itemView.findViewById<TextView>(R.id.travel_location_name) }
    private val subtitleView: TextView by lazy { itemView.findViewById<TextView>(R.id.travel_location_date) }
    private val detailView: TextView by lazy { itemView.findViewById<TextView>(R.id.travel_location_details) }

    fun bind(item: ProfileListItem.TravelLocationItem) {
        headerView.text = item.travelLocation.getName()
        subtitleView.text = item.travelLocation.getDateRangeString(subtitleView.context)
        // Visibility is set in both branches on every bind, so a recycled holder never keeps the
        // previous row's state.
        if (item.travelLocation.getComment().isNullOrEmpty()) {
            detailView.visibility = View.GONE
        } else {
            detailView.visibility = View.VISIBLE
        }
        // The active pin shows only when the location is active after its first day and the item's
        // index is 1; every other case gets the plain pin.
        if(item.travelLocation.isActiveAfterFirstDay() && item.index == 1) {
            iconView.setImageResource(R.drawable.travel_location_pin_active)
        } else {
            iconView.setImageResource(R.drawable.travel_location_pin)
        }
        // The text is assigned even while the view is hidden, which replaces any comment left from
        // an earlier row.
        detailView.text = item.travelLocation.getComment()
    }
}
