/*
 * Shows one profile statistic as a title and a comma-separated line of enum values turned into
 * strings. A full bind sets both the title and the values from the item. A payload bind runs when
 * the first update is a ProfileItem, and it refreshes only the value line from that update.
 */
package com.evberio.android.app.profile.edit.ui.viewholders

import logging.Logger
import extensions.getString
import android.view.View
import android.widget.TextView
import com.evberio.android.app.R
import com.evberio.android.app.profile.model.data.ProfileItem
import enums.EnumWithValueResource

open class ProfileStatViewHolder(itemView: View) : BaseProfileViewHolder(itemView) {
    private val keyView: TextView by lazy {
        itemView.findViewById<TextView>(R.id.keyView)
    }
    private val valueView: TextView by lazy {
        itemView.findViewById<TextView>(R.id.valueView)
    }

    // Shows the values sorted, with an "OTHER" value always placed last
    private fun setValues(values: Array<Any>) {
        val list = ArrayList<String>()
        var other: Enum<*>? = null
        for (value in values) {
            value as Enum<*>

            val enumName = value.name

            // Only the last OTHER value is kept, and it is held back so that sorting cannot move
            // it. For values whose strings are B, the OTHER text and A, the line reads "A, B" and
            // then the OTHER text.
            if (enumName == "OTHER") {
                other = value
            } else {
                val valueResId = (value as EnumWithValueResource).valueResource
                list.add(getString(valueResId))
            }
        }
        // The fallback text appears only for an empty array; a lone OTHER value still shows its
        // own string.
        if (list.isEmpty() && other == null) {
            list.add(getString(R.string.profile_noInformation))
        }
        list.sort()
        if (other != null) {
            list.add(getString((other as EnumWithValueResource).valueResource))
        }
        valueView.text = list.joinToString(", ")
    }

    override fun bind(item: ProfileItem, updatedValues: List<Any>?) {
        if (updatedValues != null && updatedValues.isNotEmpty() && updatedValues[0] is ProfileItem) {
            Logger.log("Payload Stat: ${item.titleRes} load: ${updatedValues.toString()}[0]")
            val key = updatedValues[0] as ProfileItem
            setValues(key.values)
        } else {
            // A titleRes of -1 leaves the key text as it was.
            if (item.titleRes != -1) {
                keyView.setText(item.titleRes)
            }
            setValues(item.values)
        }
    }

    companion object
}
