/*
 * Shows the bed-and-breakfast location of a profile in one text view, formatted through a string
 * resource.
 */
package com.evberio.android.app.profile.viewprofile.ui.viewholders

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evberio.android.app.R
import com.evberio.android.app.profile.model.ProfileViewItem
import com.evberio.android.app.profile.viewprofile.ViewProfileAdapter

class BedBreakfastViewHolder(itemView: View, callbacks: ViewProfileAdapter.Callbacks) : RecyclerView.ViewHolder(itemView) {
    private val location: TextView by lazy { itemView.findViewById(R.id.bnb_location) }

    fun bindStats(stats: ProfileViewItem.BedAndBreakfast) {
        // A null bedBreakfast passes a null location into the format arguments instead of hiding
        // the row.
        location.text = itemView.resources.getString(R.string.prdata_bnb_location, stats.bedBreakfast?.location)
    }
}
