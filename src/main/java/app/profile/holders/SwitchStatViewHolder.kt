/*
 * Shows a profile stat as a value text with an optional count hint, keeping the container and the
 * switch hidden. bind hides both of them, then fills the value and the hint from the item's
 * profileStat, which may be null.
 */
package app.profile.holders

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.util.extensions.getStringResource
import app.util.extensions.setGone
import app.util.extensions.setVisible
import com.google.android.material.switchmaterial.SwitchMaterial
import com.evberio.android.app.R
import com.evberio.android.app.profile.edit.ui.ProfileViewAdapter
import app.profile.navigation.ProfileStat
import com.evberio.android.app.profile.ui.ProfileListItem

class SwitchStatViewHolder(
    itemView: View,
    private val callbacks: ProfileViewAdapter.ProfileCallbacks
) : RecyclerView.ViewHolder(itemView) {

    private val containerView by lazy { itemView.findViewById<View>(R.id.container) }
    private val valueView by lazy { itemView.findViewById<TextView>(R.id.switch_value) }
    private val hintView by lazy { itemView.findViewById<TextView>(R.id.hint) }
    private val toggle by lazy { itemView.findViewById<SwitchMaterial>(R.id.toggle) }

    private fun updateHint(profileStat: ProfileStat?) {
        val count = profileStat?.values?.firstOrNull()
        // The hint shows only an Int first value other than -1: 3 gives "(3)", while -1, a non-Int
        // value, an empty value list or a missing stat hide the hint.
        if (count is Int && count != -1) {
            hintView.text = "($count)"
            hintView.setVisible()
        } else {
            hintView.setGone()
        }
    }

    private fun updateValue(profileStat: ProfileStat?, position: Int) {
        // When there is no stat, position is used as the string resource id.
        val valueResId = profileStat?.labelResId ?: position
        valueView.text = getStringResource(valueResId)
    }

    fun bind(profileViewItem: ProfileListItem.ProfileStatProgressItem) {
        containerView.setGone()
        toggle.setGone()
        updateValue(profileViewItem.profileStat, profileViewItem.position)
        updateHint(profileViewItem.profileStat)
    }

}
