package app.profile.holders

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.profile.navigation.ProfileStat
import com.evberio.android.app.profile.ui.ProfileListItem

/**
 * Unwraps a list item into its ProfileStat for subclasses. The items are RecyclerView payloads and
 * may be null or empty.
 */
abstract class ProfileStatViewHolder2(itemView: View) : RecyclerView.ViewHolder(itemView) {
    fun bindItem(profileViewItem: ProfileListItem.ProfileStatItem, items: List<Any?>?) {
        bindStat(profileViewItem.profileStat, items)
    }

    abstract fun bindStat(profileStat: ProfileStat, items: List<Any?>?)

}
