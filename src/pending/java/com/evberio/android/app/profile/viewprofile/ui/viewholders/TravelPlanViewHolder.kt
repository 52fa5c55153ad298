/*
 * Fills one travel-plan row of a profile list. The location name goes to the location view,
 * getDisplayName's text goes to the dates view, and the description goes to the headline. The icon
 * depends on whether the entry is the current one.
 */
package com.evberio.android.app.profile.viewprofile.ui.viewholders

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evberio.android.app.R
import com.evberio.android.app.profile.model.ProfileViewItem

class TravelPlanViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * Each view is looked up on first use and then cached for later binds of this holder.
     */
    private val travelIcon: ImageView by lazy { itemView.findViewById<ImageView>(R.id.travelIcon) }
    private val dates: TextView by lazy { itemView.findViewById<TextView>(R.id.dates) }
    private val headline: TextView by lazy { itemView.findViewById<TextView>(R.id.headline) }
    private val location: TextView by lazy { itemView.findViewById<TextView>(R.id.location) }

    fun bindTravelPlan(item: ProfileViewItem.TravelPlan) {
        location.text = item.location.name
        dates.text = item.location.getDisplayName(dates.context)
        // A null or empty description hides the headline, but its text is still assigned below.
        if (item.location.description.isNullOrEmpty()) {
            headline.visibility = View.GONE
        } else {
            headline.visibility = View.VISIBLE
        }

        // Type 1 marks the current location entry
        if (item.location.isCurrent && item.type == 1) {
            // Both checks are needed. A current location with any other type gets the travel icon.
            travelIcon.setImageResource(R.drawable.ic_request_current_location)
        } else {
            travelIcon.setImageResource(R.drawable.ic_request_travel_location)
        }
        headline.text = item.location.description
    }

}
