/*
 * Shows one TravelLocation in a two_text row, with the formatted date range in the first text and
 * the name in the second. A tap on the row is passed to the OnTravelLocationClickListener that the
 * adapter supplies.
 */
package app.travel.overview

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.databinding.TwoTextBinding
import com.evberio.android.app.travel.travel_overview.data.TravelLocation

class TravelLocationViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private lateinit var binding: TwoTextBinding

    fun bind(
        travelLocation: TravelLocation,
        callback: OnTravelLocationClickListener
    ) {
        // The binding and click listener are set again on each bind, so a recycled row reports the
        // location it now shows, not an earlier one.
        binding = TwoTextBinding.bind(itemView)
        binding.secondText.text = travelLocation.getName()
        binding.firstText.text = travelLocation.formatDateRange(itemView.context)
        itemView.setOnClickListener { callback.onTravelLocationClicked(travelLocation) }
    }

    interface OnTravelLocationClickListener {
        fun onTravelLocationClicked(travelLocation: TravelLocation)
    }
}
