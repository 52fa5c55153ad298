/*
 * Shows a travel banner whose colour and text depend on the constructor flag. When arriving, it
 * uses a green background with a "currently here" message. Otherwise it uses a tint-mask
 * background with an upcoming-trip message that embeds the display period. Views are looked up
 * lazily, and bind sets the icon tint before drawing the banner.
 */
package com.evberio.android.app.travel.ui.viewholders.overviewviewholders

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.evberio.android.app.R
import com.evberio.android.app.travel.travel_overview.ui.OverviewListItem

class LocationOverviewArrivalInfoBanner(
    item: View,
    private val isArrival: Boolean,
    private val travelDisplayPeriod: String,
    viewHolderCallback: OverviewViewHolder.ViewHolderCallback

    ) : OverviewViewHolder(item, viewHolderCallback) {

    /**
     * The three views are looked up on first use, after which the same view reference is reused on
     * later binds.
     */
    private val backgroundLayout: ConstraintLayout by lazy {
        item.findViewById(R.id.travelBannerLayout)
    }

    private val travelInfoText: TextView by lazy {
        item.findViewById(R.id.travelInfoText)
    }

    private val iconTravel: ImageView by lazy {
        item.findViewById(R.id.iconTravel)
    }

    private fun updateBanner() {
        // Both inputs are fixed at construction, so rebinding this holder always draws the same
        // banner; the list item passed to bind is ignored.
        if (isArrival) {
            backgroundLayout.setBackgroundColor(
                ContextCompat.getColor(
                    itemView.context,
                    R.color.green
                )
            )
            travelInfoText.text =  itemView.resources.getString(R.string.travel_ExploreAvailableTravel_banner_currentlyHere)
        } else {
            backgroundLayout.setBackgroundColor(
                ContextCompat.getColor(
                    itemView.context,
                    R.color.tintMask
                )
            )
            // travelDisplayPeriod is used as the format argument of the string resource exactly as
            // given, without further formatting.
            travelInfoText.text = itemView.resources.getString(R.string.travel_ExploreAvailableTravel_banner_upcomingTrip, travelDisplayPeriod)
        }
    }

    override fun recycle() {
        //NOOP
    }

    override fun bind(item: OverviewListItem) {
        // The icon tint is applied on every bind, independently of the arrival flag.
        iconTravel.imageTintList = ContextCompat.getColorStateList(itemView.context,
            R.color.orange)
        updateBanner()
    }


}
