/*
 * Binds a profile row for a bed-and-breakfast entry: a tappable area, an on/off switch, a title
 * and option views whose visibility follows the entry's enabled flag. Each view is looked up once,
 * on first use. Taps and switch changes go to the adapter's callbacks, and a tap also collapses
 * the options.
 */
package app.profile.holders

import android.view.View
import android.widget.TextView
import app.util.extensions.setGone
import app.util.extensions.setVisible
import com.google.android.material.switchmaterial.SwitchMaterial
import com.evberio.android.app.R
import com.evberio.android.app.profile.data.model.BedBreakfast
import com.evberio.android.app.profile.edit.ui.ProfileViewAdapter

class BedBreakfastViewHolder(itemView: View, callbacks: ProfileViewAdapter.ProfileCallbacks) :
    BedBreakfastBaseViewHolder(itemView, callbacks) {

    companion object {
        private fun findClickArea(view: View) = view.findViewById<View>(R.id.click_area)

        private fun findSwitchView(view: View) = view.findViewById<SwitchMaterial>(R.id.switch_view)

        private fun findValueText(view: View) = view.findViewById<TextView>(R.id.value_text)

        private fun findFirstOption(view: View) = view.findViewById<View>(R.id.first_option_icon)

        private fun findSecondOption(view: View) = view.findViewById<View>(R.id.second_option_icon)

        private fun findExtraView(view: View) = view.findViewById<View>(R.id.options_text)
    }

    private val clickArea: View by lazy { findClickArea(itemView) }
    private val switchView: SwitchMaterial by lazy { findSwitchView(itemView) }
    private val valueText: TextView by lazy { findValueText(itemView) }
    private val firstOption: View by lazy { findFirstOption(itemView) }
    private val secondOption: View by lazy { findSecondOption(itemView) }
    private val extraView: View by lazy { findExtraView(itemView) }

    /**
     * A null breakfast leaves the row collapsed.
     */
    override fun bindBreakfast(breakfast: BedBreakfast?) {
        // The click listener is set before the null check, so a row with no entry still reports
        // taps.
        clickArea.setOnClickListener {
            callbacks.onItemSelected(R.string.link_my_breakfasts_header)
            hideOptions()
        }

        if (breakfast == null) {
            hideOptions()
            return
        }

        // The title text is formatted from a string resource with the entry's name.
        valueText.text = itemView.resources.getString(
            R.string.link_my_breakfasts_breakfast_title,
            breakfast.name
        )

        // Removing the listener before setting isChecked stops a recycled holder from reporting a
        // toggle the user never made; the listener is put back afterwards.
        switchView.setOnCheckedChangeListener(null)
        switchView.isChecked = breakfast.isEnabled
        switchView.setOnCheckedChangeListener { _, isChecked -> callbacks.onVisibilityToggled(isChecked) }

        // The enabled flag alone chooses between the expanded and collapsed layouts on each bind.
        if (breakfast.isEnabled) {
            showOptions()
        } else {
            hideOptions()
        }
    }

    /**
     * In both states the first option stays visible; collapsing hides only the second option, the
     * extra text and the title.
     */
    private fun hideOptions() {
        firstOption.setVisible()
        secondOption.setGone()
        extraView.setGone()
        valueText.setGone()
    }

    private fun showOptions() {
        firstOption.setVisible()
        secondOption.setVisible()
        extraView.setVisible()
        valueText.setVisible()
    }
}
