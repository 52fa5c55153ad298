/*
 * Displays one suggestion's description in a single text view and reports taps with the bound
 * place.
 */
package com.evberio.android.app.location.geocoder.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evberio.android.app.R
import com.evberio.android.app.location.geocoder.domain.model.Place

class PlaceSuggestionViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    /**
     * Looked up once per holder on first use, not on every rebind.
     */
    private val textView by lazy {
        itemView.findViewById<TextView>(R.id.text)
    }

    fun bind(place: Place, onClick: (Place) -> Unit) {
        with(textView) {
            text = place.description
        }
        // Replaced on every bind, so a recycled row reports the place it now shows rather than an
        // earlier one.
        itemView.setOnClickListener {
            onClick(place)
        }
    }

    companion object {
        /**
         * Inflated with attachToRoot false because the RecyclerView adds the row itself.
         */
        fun create(parent: ViewGroup) = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_suggestion, parent, false)
            .let {
                PlaceSuggestionViewHolder(it)
            }
    }
}
