/*
 * Fills a single text line with a formatted string built from the item's bed-and-breakfast name.
 */
package app.profile.stats3

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evberio.android.app.R
import com.evberio.android.app.profile.ui.ProfileAdapter
import com.evberio.android.app.profile.ui.ProfileListItem

class BedBreakfastViewHolder(itemView: View, callbacks: ProfileAdapter.Callbacks) : RecyclerView.ViewHolder(itemView) {

    /**
     * The view is looked up on first use and then reused for every later bind of this holder.
     */
    private val breakfastText: TextView by lazy { findBreakfastText(itemView) }

    private fun findBreakfastText(rootView: View) = rootView.findViewById<TextView>(R.id.breakfastText)

    fun bind(stats: ProfileListItem.BedBreakfastItem) {
        breakfastText.text = itemView.resources.getString(
            R.string.profile_bed_breakfast_info,
            stats.bedBreakfast?.name
        )
    }
}
