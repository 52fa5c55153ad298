/*
 * Binds a section header row. It sets the title, wires the edit button to onItemRemoved with the
 * title resource, and shows a toggle only when the item has values. Flipping the toggle writes the
 * new state back into the item as its only value and reports the item through onItemsChanged.
 */
package com.evberio.android.app.profile.edit.ui.viewholders

import extensions.hide
import android.view.View
import android.widget.TextView
import com.google.android.material.switchmaterial.SwitchMaterial
import com.evberio.android.app.R
import com.evberio.android.app.profile.edit.EditProfileAdapter
import com.evberio.android.app.profile.model.data.ProfileItem

class SectionViewHolder(itemView: View, private val callbacks: EditProfileAdapter.EditProfileCallbacks) : BaseProfileViewHolder(itemView) {
    private val header: TextView by lazy {
        itemView.findViewById<TextView>(R.id.header)
    }
    private val editButton: View by lazy {
        itemView.findViewById<View>(R.id.edit)
    }
    private val blockToggle: SwitchMaterial by lazy {
        itemView.findViewById<SwitchMaterial>(R.id.blockToggle)
    }

    override fun bind(profileStat: ProfileItem, updatedValues: List<Any>?) {
        header.setText(profileStat.titleRes)
        editButton.setOnClickListener {
            callbacks.onItemRemoved(profileStat.titleRes)
        }
        // The old listener is cleared before isChecked is set, so a recycled holder does not
        // report the programmatic change to the item it showed before.
        blockToggle.setOnCheckedChangeListener(null)
        if (profileStat.values.isNotEmpty()) {
            bindToggle(profileStat)
        } else {
            blockToggle.hide()
        }
    }

    private fun bindToggle(item: ProfileItem) {
        blockToggle.isChecked = item.values[0] as Boolean
        blockToggle.visibility = View.VISIBLE
        blockToggle.setOnCheckedChangeListener { _, isChecked ->
            item.values = arrayOf<Any>(isChecked)
            callbacks.onItemsChanged(listOf(item))
        }
    }
}
