/*
 * Renders a section title row with no editing controls. bind hides the mode switch container and
 * the toggle, then fills the header and an optional counter from the title item. The header uses
 * the attached profile item's title when there is one, and falls back to the title's own resource
 * otherwise.
 */
package com.evberio.android.app.profile.edit.ui.viewholders

import android.view.View
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.switchmaterial.SwitchMaterial
import com.evberio.android.app.R
import com.evberio.android.app.profile.edit.EditProfileAdapter
import com.evberio.android.app.profile.model.ProfileViewItem
import com.evberio.android.app.profile.model.data.ProfileItem
import extensions.getString
import extensions.hide
import extensions.show

class UneditableSectionViewHolder(
    itemView: View,
    private val callbacks: EditProfileAdapter.EditProfileCallbacks
) : RecyclerView.ViewHolder(itemView) {
    private val editButton: View by lazy { itemView.findViewById(R.id.switchChangeModeContainer) }
    private val header: TextView by lazy { itemView.findViewById(R.id.tvTitle) }
    private val counter: TextView by lazy { itemView.findViewById(R.id.tvCounter) }
    private val blockToggle: SwitchMaterial by lazy { itemView.findViewById(R.id.switchEditBlockMode) }

    fun bind(
        profileViewItem: ProfileViewItem.Title
    ) {
        // These are hidden on each bind, and nothing in this holder shows them again.
        editButton.hide()
        blockToggle.hide()
        updateHeader(profileViewItem.profileItem, profileViewItem.titleResId)
        updateCounter(profileViewItem.profileItem)
    }

    private fun updateHeader(
        item: ProfileItem?,
        @StringRes titleId: Int
    ) {
        header.text = getString(
            if (item != null) {
                item.titleResId
            } else {
                titleId
            }
        )
    }

    private fun updateCounter(
        item: ProfileItem?,
    ) {
        val counterValue = item?.values
        // The counter shows only for a non-empty list whose first value is an Int other than -1.
        // For example, [3] displays "(3)", while [-1], ["3"], an empty list or a null item hide
        // it.
        if (counterValue?.isNotEmpty() == true && counterValue[0] is Int && counterValue[0] != -1) {
            counter.text = "(${counterValue[0]})"
            counter.show()
        } else {
            counter.hide()
        }
    }
}
