/*
 * Binds a stat through the parent holder, then sets a row click that passes that same stat to
 * onEntryRemoved.
 */
package app.profile.holders

import android.view.View
import app.profile.navigation.ProfileStat
import com.evberio.android.app.profile.edit.ui.ProfileViewAdapter

class ProfileStatListViewHolder(itemView: View, private val callbacks: ProfileViewAdapter.ProfileCallbacks) : AgeViewHolder(itemView) {

    override fun bindStat(profileStat: ProfileStat, payloads: List<Any?>?) {
        super.bindStat(profileStat, payloads)

        itemView.setOnClickListener { callbacks.onEntryRemoved(profileStat) }
    }
}
