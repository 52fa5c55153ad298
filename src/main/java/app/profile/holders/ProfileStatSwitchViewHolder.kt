/*
 * Shows a stat as a titled switch. A stat with no values hides the switch. Otherwise the first
 * value, read as a Boolean, sets the switch state. Toggling writes the new value back into the
 * stat and reports it through onLinkedProfilesChanged. The values parameter of bindStat is not
 * read.
 */
package app.profile.holders

import android.view.View
import android.widget.TextView
import app.profile.navigation.ProfileStat
import app.util.extensions.setGone
import com.google.android.material.switchmaterial.SwitchMaterial
import com.evberio.android.app.R
import com.evberio.android.app.profile.edit.ui.ProfileViewAdapter

class ProfileStatSwitchViewHolder(
    itemView: View,
    private val callbacks: ProfileViewAdapter.ProfileCallbacks
) : ProfileStatViewHolder2(itemView) {

    companion object {
        private fun findClickArea(view: View) = view.findViewById<View>(R.id.switch_click_area)

        private fun findTitleText(view: View) = view.findViewById<TextView>(R.id.switch_title_text)

        private fun findSwitchView(view: View) = view.findViewById<SwitchMaterial>(R.id.switch_view)
    }

    private val clickArea: View by lazy { findClickArea(itemView) }
    private val titleText: TextView by lazy { findTitleText(itemView) }
    private val switchView: SwitchMaterial by lazy { findSwitchView(itemView) }

    override fun bindStat(profileStat: ProfileStat, values: List<Any?>?) {
        titleText.setText(profileStat.labelResId)
        clickArea.setOnClickListener { callbacks.onItemSelected(profileStat.labelResId) }

        val hasNoValue = profileStat.values.isEmpty()
        // The listener is cleared before any state change, so binding does not fire the previous
        // row's listener; in the empty case it stays cleared.
        switchView.setOnCheckedChangeListener(null)
        if (!hasNoValue) {
            bindChecked(profileStat)
        } else {
            switchView.setGone()
        }
    }

    private fun bindChecked(profileStat: ProfileStat) {
        // values[0] must be a Boolean, or the cast throws a ClassCastException.
        switchView.isChecked = profileStat.values[0] as Boolean
        // Visibility is set back explicitly because an earlier bind of this recycled holder may
        // have hidden the switch.
        switchView.visibility = View.VISIBLE
        switchView.setOnCheckedChangeListener { _, isChecked ->
            profileStat.values = arrayOf(isChecked)
            callbacks.onLinkedProfilesChanged(listOf(profileStat))
        }
    }
}
