/*
 * Binds a multi-select profile stat as a comma-separated list of value strings under its label.
 * bindProfileStat maps each enum value to its string resource, sorts the strings, and appends any
 * OTHER value at the end. Null entries are logged to Crashlytics together with the full value list
 * as JSON.
 */
package app.profile.stats3

import android.view.View
import android.widget.TextView
import app.core.support.JsonHelper
import app.profile.navigation.ProfileStat
import app.util.extensions.getStringResource
import com.evberio.android.app.R
import com.evberio.android.app.core.EvbeRioApplication
import com.evberio.android.app.profile.data.model.personal_information.EnumWithValueResource

open class ProfileStatListViewHolder(itemView: View) : ProfileStatViewHolder(itemView) {

    private val valueText: TextView by lazy { findValueText(itemView) }
    private val listText: TextView by lazy { findListText(itemView) }

    companion object

    private fun findValueText(view: View) = view.findViewById<TextView>(R.id.tv_result_label)

    private fun findListText(view: View) = view.findViewById<TextView>(R.id.tv_results_value)

    override fun bindProfileStat(profileStat: ProfileStat) {
        // -1 marks a stat without a label; the label view then keeps its current text.
        if (profileStat.labelResId != -1) {
            valueText.setText(profileStat.labelResId)
        }
        val results = mutableListOf<String>()
        val selectionResults = profileStat.values
        var hasNullResult = false
        // Holds an OTHER entry apart from results. If several are present, the last one wins.
        var other: Enum<*>? = null
        selectionResults.forEach {
            if (it == null) {
                hasNullResult = true
            }
            // Nulls and values that are neither OTHER nor EnumWithValueResource are skipped, since
            // the safe casts yield null.
            when ((it as? Enum<*>)?.name) {
                "OTHER" -> other = it as Enum<*>
                else -> (it as? EnumWithValueResource)?.let { enum -> results.add(getStringResource(enum.valueResource)) }
            }
        }
        if (hasNullResult) {
            EvbeRioApplication.instance.crashlytics.log("ProfileStatViewHolder.onProfileStatReceived result is null profileStat.results=${JsonHelper.toJson(profileStat.values)}")
        }
        // The "none" placeholder is shown only when no value was selected, OTHER included.
        if (results.isEmpty() && other == null) {
            results.add(getStringResource(R.string.none))
        }
        // A plain case-sensitive string sort. Example: values Red, OTHER, Blue give "Blue, Red,
        // Other".
        results.sort()
        // "OTHER" stays out of the sorting and is always listed last
        other?.let { results.add(getStringResource((it as EnumWithValueResource).valueResource)) }
        listText.text = results.joinToString(", ")
    }
}
