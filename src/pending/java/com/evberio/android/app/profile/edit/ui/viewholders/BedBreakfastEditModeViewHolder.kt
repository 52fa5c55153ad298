/*
 * Binds a bed-and-breakfast row in edit mode, using one of three layouts. With no data it shows an
 * empty state; it shows a selected state when isVisibleForPlrUser is true and an unselected state
 * when it is false. bind wires the click listeners, then hands off to bindBreakfast or
 * showEmptyState, which switch view visibility with the hide and show extensions. Taps on edit,
 * location, search icon and delete go to the adapter callbacks. Delete also resets this row to the
 * empty layout right away.
 */
package com.evberio.android.app.profile.edit.ui.viewholders

import extensions.hide
import extensions.holderString
import extensions.show
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import com.google.android.material.switchmaterial.SwitchMaterial
import com.evberio.android.app.R
import com.evberio.android.app.content.model.profile.profiledata.BedBreakfast
import com.evberio.android.app.profile.edit.EditProfileAdapter

class BedBreakfastEditModeViewHolder(containerView: View, override val callbacks: EditProfileAdapter.EditProfileCallbacks) : BaseBedBreakfastViewHolder(containerView, callbacks) {
    private val editButton: View by lazy {
        itemView.findViewById<View>(R.id.icon_edit)
    }
    private val toggle: SwitchMaterial by lazy {
        itemView.findViewById<SwitchMaterial>(R.id.switch_edit_visibility)
    }
    private val location: TextView by lazy {
        itemView.findViewById<TextView>(R.id.textview_location)
    }
    private val searchIcon: View by lazy {
        itemView.findViewById<View>(R.id.imageview_search)
    }
    private val deleteIcon: View by lazy {
        itemView.findViewById<View>(R.id.icon_delete)
    }
    private val divider: View by lazy {
        itemView.findViewById<View>(R.id.divider)
    }

    private val title: View by lazy {
        itemView.findViewById<View>(R.id.title)
    }

    private val search: View by lazy {
        itemView.findViewById<View>(R.id.search_field)
    }

    override fun bind(breakfast: BedBreakfast?) {
        editButton.setOnClickListener(this::onEditClicked)

        // The listener is cleared before any state is applied. Otherwise setting isChecked on a
        // recycled holder would fire onVisibilityChanged for an earlier binding. bindBreakfast
        // re-attaches it after isChecked is set, while the empty state leaves it detached.
        toggle.setOnCheckedChangeListener(null)
        breakfast?.let {
            bindBreakfast(it)
        } ?: showEmptyState()

        // Location text and search icon share one handler, so a tap on either calls
        // onRetryClicked.
        listOf(location, searchIcon).forEach {
            it.setOnClickListener(this::onSearchClicked)
        }

        deleteIcon.setOnClickListener(this::onDeleteClicked)
    }

    private fun onEditClicked(view: View) {
        callbacks.onItemRemoved(R.string.edit_profile_bed_breakfast_title)
    }

    private fun onSearchClicked(view: View) {
        callbacks.onRetryClicked()
    }

    private fun onDeleteClicked(view: View) {
        callbacks.onEditFinished()
        // The row switches to the empty layout at once rather than waiting for the adapter to
        // rebind it.
        showEmptyState()
    }

    private fun showEmptyState() {
        toggle.hide()
        deleteIcon.hide()

        location.show()
        searchIcon.show()
        divider.show()
        title.show()
        search.show()

        location.text = holderString(R.string.edc_hint_edit_your_cities)
    }

    /**
     * The toggle is shown in both the selected and unselected states; only the other views differ
     * between them.
     */
    private fun bindBreakfast(breakfast: BedBreakfast) {
        toggle.show()
        toggle.isChecked = breakfast.isVisibleForPlrUser
        toggle.setOnCheckedChangeListener(this::onToggleChanged)

        location.text = holderString(R.string.edit_profile_bed_breakfast_location, breakfast.breakfastLocation)

        if (breakfast.isVisibleForPlrUser) {
            showSelectedState()
        } else {
            showUnselectedState()
        }
    }

    private fun showSelectedState() {
        deleteIcon.show()

        location.show()
        searchIcon.show()
        divider.show()
        title.show()
        search.show()
    }

    private fun showUnselectedState() {

        deleteIcon.hide()

        location.hide()
        searchIcon.hide()
        // The divider stays visible here, as it does in every state.
        divider.show()
        title.hide()
        search.hide()
    }

    private fun onToggleChanged(view: CompoundButton, isChecked: Boolean) {
        callbacks.onVisibilityChanged(isChecked)
    }
}
