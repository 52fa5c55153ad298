/*
 * Base for bed-and-breakfast rows: bind unwraps the list item and hands its bedBreakfast, which
 * may be null, to the subclass's bindBreakfast. Callbacks is open so a subclass can redeclare it.
 */
package app.profile.holders

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.evberio.android.app.profile.data.model.BedBreakfast
import com.evberio.android.app.profile.edit.ui.ProfileViewAdapter
import com.evberio.android.app.profile.ui.ProfileListItem

abstract class BedBreakfastBaseViewHolder(
    itemView: View,
    open val callbacks: ProfileViewAdapter.ProfileCallbacks
) : RecyclerView.ViewHolder(itemView) {

    abstract fun bindBreakfast(breakfast: BedBreakfast?)

    fun bind(stats: ProfileListItem.BedBreakfastItem) {
        bindBreakfast(stats.bedBreakfast)
    }

}
