/*
 * Feeds a RecyclerView with travel locations: each row is inflated from the two_text layout, and
 * each TravelLocationViewHolder is bound to the item at its position together with the one click
 * listener given to the constructor.
 */
package app.travel.overview

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.evberio.android.app.R
import com.evberio.android.app.travel.travel_overview.data.TravelLocation

class TravelLocationAdapter(
    private val callback: TravelLocationViewHolder.OnTravelLocationClickListener
) : RecyclerView.Adapter<TravelLocationViewHolder>() {

    /**
     * Assigning a new list replaces the whole content and calls notifyDataSetChanged, so every
     * visible row is bound again.
     */
    var items: List<TravelLocation> = listOf()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getItemCount(): Int = items.count()

    override fun onBindViewHolder(holder: TravelLocationViewHolder, position: Int) {
        holder.bind(items[position], callback)
    }

    /**
     * attachToRoot is false because RecyclerView attaches row views itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TravelLocationViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.two_text, parent, false)
        return TravelLocationViewHolder(view)
    }
}
