/*
 * Binds a profile stat row made of a label, an optional count, an optional action link and a
 * toggle, and hides or shows the whole section as a unit. A payload bind flips only the toggle's
 * activated state. A full bind shows or hides the section and then fills each part from the stat.
 * The toggle behaviour is open, so subclasses can override it.
 */
package app.profile.stats3

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evberio.android.app.R
import com.evberio.android.app.profile.ui.ProfileAdapter
import com.evberio.android.app.profile.ui.ProfileListItem
import app.util.extensions.getStringResource
import app.util.extensions.setGone
import app.util.extensions.setVisible
import app.profile.navigation.ProfileStat

open class ProfileStatToggleViewHolder(itemView: View, private val callbacks: ProfileAdapter.Callbacks) :
    RecyclerView.ViewHolder(itemView) {

    private val valueText: TextView by lazy { findValueText(itemView) }
    private val countText: TextView by lazy { findCountText(itemView) }
    protected val actionText: TextView by lazy { findActionText(itemView) }
    protected val toggleView: View by lazy { findToggleView(itemView) }
    protected val visibilityView: View by lazy { findVisibilityView(itemView) }

    private fun findCountText(rootView: View) = rootView.findViewById<TextView>(R.id.countText)

    private fun findVisibilityView(rootView: View) = rootView.findViewById<View>(R.id.profileStatLayout)

    private fun findValueText(rootView: View) = rootView.findViewById<TextView>(R.id.valueText)

    private fun findToggleView(rootView: View) = rootView.findViewById<View>(R.id.toggleView)

    private fun findActionText(rootView: View) = rootView.findViewById<TextView>(R.id.actionText)

    fun bind(profileViewItem: ProfileListItem.ProfileStatProgressItem, payloads: List<Any>) {
        // The first payload must be a `Boolean`. When it is true, the toggle is deactivated, and
        // nothing else is rebound.
        if (payloads.isNotEmpty()) {
            toggleView.isActivated = !(payloads[0] as Boolean)
            return
        }
        setSectionVisible(profileViewItem.visible)

        val profileStat = profileViewItem.profileStat
        // A null stat changes only the section's visibility, so the texts and listeners keep
        // whatever an earlier bind set.
        if (profileStat != null) {
            bindValue(profileStat, profileViewItem.position)
            bindCount(profileStat)
            bindAction(profileStat)
            bindToggle(profileStat)
        }
    }

    protected open fun bindToggle(profileStat: ProfileStat) {
        // Activated marks a stat whose default is not enabled.
        toggleView.isActivated = !profileStat.isDefaultEnabled
        toggleView.setOnClickListener {
            callbacks.onTextCopied(profileStat.labelText)
        }
    }

    private fun bindAction(profileStat: ProfileStat) {
        // Only header stats get a visible, clickable action. The listener is cleared for other
        // stats, so a recycled row never fires a stale link.
        if (profileStat.isHeader) {
            actionText.setOnClickListener {
                callbacks.onLinkClicked(profileStat)
            }
            actionText.setVisible()
        } else {
            actionText.setOnClickListener(null)
            actionText.setGone()
        }
    }

    private fun bindCount(profileStat: ProfileStat?) {
        // Only an `Int` first value is counted. A first value of 5 shows "(5)", while -1, a
        // non-Int value or no value hides the count.
        val num =  profileStat?.values?.firstOrNull() as? Int
        if (num != null && num != -1) {
            countText.text = "($num)"
            countText.setVisible()
        } else {
            countText.setGone()
        }
    }

    /**
     * Uses gone rather than invisible, so a hidden section gives up its space in the list.
     */
    private fun setSectionVisible(visible: Boolean) {
        if (visible) {
            visibilityView.setVisible()
        } else {
            visibilityView.setGone()
        }
    }

    private fun bindValue(profileStat: ProfileStat?, position: Int) {
        valueText.text = getStringResource(profileStat?.labelResId ?: position)
    }
}
