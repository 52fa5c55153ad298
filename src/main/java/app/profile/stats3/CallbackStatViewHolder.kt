/*
 * A profile stat row that keeps its parent's toggle handling but hides the toggle view, if one
 * exists, on each bind.
 */
package app.profile.stats3

import android.view.View
import app.profile.navigation.ProfileStat
import app.util.extensions.setGone
import com.evberio.android.app.profile.ui.ProfileAdapter

class CallbackStatViewHolder(itemView: View, callbacks: ProfileAdapter.Callbacks) :
    ProfileStatToggleViewHolder(itemView, callbacks) {

    override fun bindToggle(profileStat: ProfileStat) {
        toggleView?.setGone()
    }
}
