/*
 * Holds one row of the place list, showing the place's name and reporting taps on the row with the
 * bound place.
 */
package autocomplete

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evberio.android.app.R
import com.evberio.android.app.location.data.model.Place

class PlaceViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    companion object {
        fun inflate(parent: ViewGroup): PlaceViewHolder {
            // attachToRoot is false because RecyclerView adds the row to the parent itself.
            val view = LayoutInflater.from(parent.context).inflate(
                R.layout.location_item,
                parent,
                false
            )
            return PlaceViewHolder(view)
        }
    }

    private val textView by lazy { itemView.findViewById<TextView>(R.id.name) }

    /**
     * The click listener is set again on each bind, so a recycled row reports the place it now
     * shows.
     */
    fun bind(place: Place, onClick: (Place) -> Unit) {
        textView.text = place.name

        itemView.setOnClickListener {
            onClick(place)
        }
    }
}
