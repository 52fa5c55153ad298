/*
 * Shows a bed-and-breakfast entry in one of three layouts and forwards the row's taps to the
 * profile callbacks. bindBreakfast picks the layout: with no entry it shows the empty state, with
 * an enabled entry the full details, and with a disabled one a collapsed view that keeps only the
 * description. The switch mirrors isEnabled and reports user changes through onVisibilityToggled.
 * Toggling the switch does not change the other views; only the next bind updates them.
 */
package app.profile.holders

import android.view.View
import android.widget.TextView
import app.util.extensions.getFormattedString
import app.util.extensions.getStringResource
import app.util.extensions.setGone
import app.util.extensions.setVisible
import com.google.android.material.switchmaterial.SwitchMaterial
import com.evberio.android.app.R
import com.evberio.android.app.profile.data.model.BedBreakfast
import com.evberio.android.app.profile.edit.ui.ProfileViewAdapter

class BedBreakfastViewHolder2(
    containerView: View,
    override val callbacks: ProfileViewAdapter.ProfileCallbacks
) : BedBreakfastBaseViewHolder(
    containerView,
    callbacks
) {

    private val addButton by lazy { itemView.findViewById<View>(R.id.btn_add_bedAndBreakfast) }
    private val enabledSwitch by lazy { itemView.findViewById<SwitchMaterial>(R.id.toggle) }
    private val summaryView by lazy { itemView.findViewById<TextView>(R.id.summary) }
    private val detailsView by lazy { itemView.findViewById<View>(R.id.details) }
    private val resetButton by lazy { itemView.findViewById<View>(R.id.reset) }
    private val descriptionView by lazy { itemView.findViewById<View>(R.id.span_description) }
    private val warningView by lazy { itemView.findViewById<View>(R.id.border_warning) }
    private val footerView by lazy { itemView.findViewById<View>(R.id.additional_info_container) }

    /**
     * Collapsed layout: only the description stays visible, and the switch is left as
     * showBreakfast set it.
     */
    private fun showCollapsed() {
        resetButton.setGone()
        summaryView.setGone()
        detailsView.setGone()
        descriptionView.setVisible()
        warningView.setGone()
        footerView.setGone()
    }

    /**
     * Empty layout, used when there is no entry and after a reset: the switch is hidden and the
     * summary shows the empty-state text.
     */
    private fun showEmpty() {
        enabledSwitch.setGone()
        resetButton.setGone()
        summaryView.setVisible()
        detailsView.setVisible()
        descriptionView.setVisible()
        warningView.setVisible()
        footerView.setVisible()
        summaryView.text = getStringResource(R.string.overview_bedBreakfast_empty_text)
    }

    private fun showDetails() {
        resetButton.setVisible()
        summaryView.setVisible()
        detailsView.setVisible()
        descriptionView.setVisible()
        warningView.setVisible()
        footerView.setVisible()
    }

    private fun showBreakfast(breakfast: BedBreakfast) {
        enabledSwitch.setVisible()
        // isChecked is set before the new listener is attached, so restoring the stored state is
        // not reported as a user toggle.
        enabledSwitch.isChecked = breakfast.isEnabled
        enabledSwitch.setOnCheckedChangeListener { _, isChecked ->
            callbacks.onVisibilityToggled(isChecked)
        }
        summaryView.text = getFormattedString(R.string.overview_bedBreakfast_summary_text, breakfast.name)
        if (breakfast.isEnabled) {
            showDetails()
        } else {
            showCollapsed()
        }
    }

    override fun bindBreakfast(bedBreakfast: BedBreakfast?) {
        addButton.setOnClickListener {
            callbacks.onItemSelected(R.string.overview_bedBreakfast_title)
        }
        // Clearing the listener first stops a recycled row's old listener from firing when this
        // bind changes the switch state.
        enabledSwitch.setOnCheckedChangeListener(null)

        if (bedBreakfast == null) {
            showEmpty()
        } else {
            showBreakfast(bedBreakfast)
        }

        listOf(summaryView, detailsView).forEach {
            it.setOnClickListener {
                callbacks.onDone()
            }
        }
        // Reset notifies onEditClicked and switches this row to the empty layout at once, without
        // waiting for a rebind.
        resetButton.setOnClickListener {
            callbacks.onEditClicked()
            showEmpty()
        }
    }

}
