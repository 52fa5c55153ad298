/*
 * Binds a bed-and-breakfast row outside edit mode. It shows an expanded layout when
 * isVisibleForPlrUser is true and a collapsed one otherwise. bind needs non-null data: the !!
 * throws NullPointerException on null, while the edit-mode holder falls back to an empty state.
 * Toggle changes are passed to onVisibilityChanged. The edit icon calls onItemRemoved and
 * collapses the row locally.
 */
package com.evberio.android.app.profile.edit.ui.viewholders

import extensions.hide
import extensions.show
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import com.google.android.material.switchmaterial.SwitchMaterial
import com.evberio.android.app.R
import com.evberio.android.app.content.model.profile.profiledata.BedBreakfast
import com.evberio.android.app.profile.edit.EditProfileAdapter

class BedBreakfastViewHolder(itemView: View, callbacks: EditProfileAdapter.EditProfileCallbacks) : BaseBedBreakfastViewHolder(itemView, callbacks) {
    private val editButton: View by lazy {
        itemView.findViewById<View>(R.id.icon_edit)
    }
    private val toggle: SwitchMaterial by lazy {
        itemView.findViewById<SwitchMaterial>(R.id.switch_edit_visibility)
    }
    private val location: TextView by lazy {
        itemView.findViewById<TextView>(R.id.edit_profile_bb_location)
    }
    private val divider: View by lazy {
        itemView.findViewById<View>(R.id.divider)
    }
    private val avatar: View by lazy {
        itemView.findViewById<View>(R.id.imageview_avatar)
    }
    private val title: View by lazy {
        itemView.findViewById<View>(R.id.textview_title)
    }

    override fun bind(breakfast: BedBreakfast?) {
        editButton.setOnClickListener (this::onEditClicked)
        location.text = itemView.resources.getString(R.string.edit_profile_bed_breakfast_location, breakfast!!.breakfastLocation)

        // Detaching first keeps the programmatic isChecked assignment from reporting a change
        // through onVisibilityChanged; the listener is restored right after.
        toggle.setOnCheckedChangeListener(null)
        toggle.isChecked = breakfast.isVisibleForPlrUser
        toggle.setOnCheckedChangeListener(this::onToggleChanged)

        if (breakfast.isVisibleForPlrUser) {
            showExpandedState()
        } else {
            showCollapsedState()
        }
    }

    private fun onEditClicked(view: View) {
        callbacks.onItemRemoved(R.string.edit_profile_bed_breakfast_title)
        showCollapsedState()
    }

    private fun onToggleChanged(view: CompoundButton, isChecked: Boolean) {
        callbacks.onVisibilityChanged(isChecked)
    }

    /**
     * Among these four views only the divider stays shown. Neither state changes the toggle's
     * visibility.
     */
    private fun showCollapsedState() {
        divider.show()
        avatar.hide()
        title.hide()
        location.hide()
    }

    private fun showExpandedState() {
        divider.show()
        avatar.show()
        title.show()
        location.show()
    }
}
