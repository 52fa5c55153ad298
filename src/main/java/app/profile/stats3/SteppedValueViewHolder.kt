/*
 * Shows a pair of end labels and an icon whose transparency follows a stat value. A full bind sets
 * both labels and the icon. A payload that carries a detail item refreshes only the icon.
 */
package app.profile.stats3

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.recyclerview.widget.RecyclerView
import com.evberio.android.app.R
import com.evberio.android.app.profile.ui.ProfileListItem
import app.profile.navigation.ProfileStat
import app.profile.format.applyAlpha

open class SteppedValueViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val firstLabel: TextView by lazy { findFirstLabel(itemView) }
    private val secondLabel: TextView by lazy { findSecondLabel(itemView) }
    private val iconView: ImageView by lazy { findIconView(itemView) }

    private fun findFirstLabel(rootView: View) = rootView.findViewById<TextView>(R.id.first_label)

    private fun findSecondLabel(rootView: View) = rootView.findViewById<TextView>(R.id.second_label)

    private fun findIconView(rootView: View) = rootView.findViewById<ImageView>(R.id.iconView)

    private fun bindLabels(@StringRes startText: Int, @StringRes endText: Int) {
        firstLabel.setText(startText)
        secondLabel.setText(endText)
    }

    /**
     * The first stat value must be a `Float`. When enabled and the value is 0 or more, the alpha
     * is inverted, so 0.3 gives 0.7. When disabled, or when the value is negative, the value is
     * used as it is, so a disabled 0.3 stays 0.3.
     */
    private fun bindIcon(profileStat: ProfileStat, enabled: Boolean) {
        val icon = iconView
        val value = profileStat.values[0] as Float
        val alpha = if (enabled && value >= 0f) 1 - value else value
        icon.applyAlpha(alpha, true)
    }

    fun bind(profileViewItem: ProfileListItem.ProfileStatDetailItem, payloads: List<Any>) {
        // Uses the stat carried by the payload but the enabled flag of the item currently bound.
        // The labels stay untouched.
        if (payloads.isNotEmpty() && payloads[0] is ProfileListItem.ProfileStatDetailItem) {
            val payloadDetailItem = payloads[0] as ProfileListItem.ProfileStatDetailItem
            bindIcon(payloadDetailItem.profileStat, profileViewItem.enabled)
            return
        }

        // Both values are string resource ids, not numbers.
        bindLabels(profileViewItem.minValue, profileViewItem.maxValue)
        bindIcon(profileViewItem.profileStat, profileViewItem.enabled)
    }
}
