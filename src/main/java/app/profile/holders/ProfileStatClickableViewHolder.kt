/*
 * Shows a profile stat the way the base holder does and makes the whole row clickable, passing
 * that stat to onEntryRemoved when it is tapped.
 */
package app.profile.holders

import android.view.View
import app.profile.navigation.ProfileStat
import com.evberio.android.app.profile.edit.ui.ProfileViewAdapter

class ProfileStatClickableViewHolder(
    itemView: View,
    private val callbacks: ProfileViewAdapter.ProfileCallbacks
) : ProfileStatViewHolder(itemView) {

    override fun bindStat(profileStat: ProfileStat, labelRes: Int, valueRes: Int, reverseProgress: Boolean) {
        super.bindStat(profileStat, labelRes, valueRes, reverseProgress)

        // The listener is set on every bind, so a recycled row reports the stat it now shows.
        itemView.setOnClickListener { callbacks.onEntryRemoved(profileStat) }
    }
}
