/*
 * Binds a stat row with a title, a subtitle and an icon whose alpha reflects the stat's first
 * value. bindItem maps the list item's minValue, maxValue and enabled to the label, value and
 * reverse arguments. Subclasses extend bindStat.
 */
package app.profile.holders

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.profile.navigation.ProfileStat
import app.profile.format.applyAlpha
import com.evberio.android.app.R
import com.evberio.android.app.profile.ui.ProfileListItem

open class ProfileStatViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    companion object {
        private fun findLabelText(view: View) = view.findViewById<TextView>(R.id.title_text)

        private fun findValueText(view: View) = view.findViewById<TextView>(R.id.subtitle_text)

        private fun findIconView(view: View) = view.findViewById<ImageView>(R.id.icon_view)
    }

    private val labelText: TextView by lazy { findLabelText(itemView) }
    private val valueText: TextView by lazy { findValueText(itemView) }
    private val iconView: ImageView by lazy { findIconView(itemView) }

    fun bindItem(profileViewItem: ProfileListItem.ProfileStatDetailItem) {
        bindStat(
            profileStat = profileViewItem.profileStat,
            labelRes = profileViewItem.minValue,
            valueRes = profileViewItem.maxValue,
            reverseProgress = profileViewItem.enabled
        )
    }

    protected open fun bindStat(profileStat: ProfileStat, labelRes: Int, valueRes: Int, reverseProgress: Boolean) {
        // labelRes and valueRes are used as string resource ids.
        labelText.setText(labelRes)
        valueText.setText(valueRes)

        // The stat needs at least one value, and that value must be a Float.
        val valueOfStat = profileStat.values[0] as Float
        // Reversal applies only to non-negative values: with reverse on, 0.25 becomes 0.75, while
        // -0.5 stays -0.5.
        val progress = if (reverseProgress && valueOfStat >= 0) 1 - valueOfStat else valueOfStat

        iconView.applyAlpha(progress, true)
    }
}
