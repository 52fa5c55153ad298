/*
 * Shows a fixed age label and the age range of the stat, formatted from its minimum and maximum
 * age.
 */
package app.profile.stats3

import android.view.View
import android.widget.TextView
import com.evberio.android.app.R
import com.evberio.android.app.profile.ui.TargetAge
import app.profile.navigation.ProfileStat
import app.profile.format.formatAgeRange

open class TargetAgeViewHolder(itemView: View) : ProfileStatViewHolder(itemView) {

    private val labelText: TextView by lazy { findLabelText(itemView) }
    private val valueText: TextView by lazy { findValueText(itemView) }

    private fun findLabelText(rootView: View) = rootView.findViewById<TextView>(R.id.titleText)

    private fun findValueText(rootView: View) = rootView.findViewById<TextView>(R.id.tagsText)

    /**
     * Overrides the base holder's stat hook. The first value must be a `TargetAge`, or the cast
     * fails.
     */
    override fun bindProfileStat(profileStat: ProfileStat) {
        val targetAge = profileStat.values[0] as TargetAge
        val rangeText = formatAgeRange(
            itemView.context,
            targetAge.minAge,
            targetAge.maxAge,
            true
        )
        // The label is fixed and does not come from the stat, so every row of this type shows the
        // same title.
        labelText.setText(R.string.profile_personal_information_category_age)
        valueText.text = rangeText
    }
}
