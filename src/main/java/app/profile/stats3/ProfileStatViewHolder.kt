/*
 * Base class for stat rows. bind unwraps the ProfileStat from its list item and passes it to the
 * subclass's bindProfileStat, so subclasses see only the stat.
 */
package app.profile.stats3

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.profile.navigation.ProfileStat
import com.evberio.android.app.profile.ui.ProfileListItem

abstract class ProfileStatViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    fun bind(profileViewItem: ProfileListItem.ProfileStatItem) {
        val profileStat = profileViewItem.profileStat
        bindProfileStat(profileStat)
    }

    abstract fun bindProfileStat(profileStat: ProfileStat)
}
