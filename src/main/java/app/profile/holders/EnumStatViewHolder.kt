/*
 * Shows a stat whose values are enum constants as a label and one comma-separated line of their
 * display strings. bindValues resolves each constant's valueResource, sorts the strings
 * alphabetically and appends the OTHER constant's string. bindStat decides whether the label is
 * set or only the values are rebound.
 */
package app.profile.holders

import android.view.View
import android.widget.TextView
import app.util.extensions.getStringResource
import com.evberio.android.app.R
import com.evberio.android.app.profile.data.model.personal_information.EnumWithValueResource
import app.profile.navigation.ProfileStat
import logging.Logger

open class EnumStatViewHolder(itemView: View) : ProfileStatViewHolder2(itemView) {

    private val labelView by lazy { itemView.findViewById<TextView>(R.id.label) }
    private val valueView by lazy { itemView.findViewById<TextView>(R.id.value) }

    /**
     * Each value must be an Enum, and each one except OTHER must also be an EnumWithValueResource.
     * Strings resolving to "Tea", "Coffee" and OTHER give "Coffee, Tea" followed by OTHER's
     * string.
     */
    private fun bindValues(values: Array<out Any>) {
        val names = ArrayList<String>()
        var other: Enum<*>? = null
        for (value in values) {
            if ((value as Enum<*>).name == "OTHER")
                other = value
            else
                names.add(getStringResource((value as EnumWithValueResource).valueResource))

        }

        if (names.isEmpty() && other == null) {
            names.add(getStringResource(R.string.profile_no_value))
        }
        names.sort()

        // "OTHER" is always listed last, after the sorted values
        if (other != null) {
            names.add(getStringResource((other as EnumWithValueResource).valueResource))
        }
        valueView.text = names.joinToString(separator = ", ")
    }

    companion object {
        const val MAX_LINES = 8
    }

    override fun bindStat(item: ProfileStat, items: List<Any?>?) {
        when {
            // a payload carries the updated item: only its values are rebound
            !items.isNullOrEmpty() && items[0] is ProfileStat -> {
                Logger.log("Payload Stat: ${item.labelResId} load: $items[0]")
                bindValues((items[0] as ProfileStat).values)
            }
            // With a labelResId of -1, the else branch only rebinds the values and the label keeps
            // its current text.
            item.labelResId != -1 -> {
                labelView.setText(item.labelResId)
                bindValues(item.values)

            }
            else-> bindValues(item.values)
        }
    }
}
