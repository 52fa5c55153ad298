/*
 * Shows a profile trait as a discrete seek bar between two opposite labels, turns the label on the
 * chosen side green, and saves each step as a float through the stat. The number of steps comes
 * from the item's enum-backed possible values. The label pair depends on the item type, and two of
 * the types store the value mirrored so that their stored scale runs opposite to the bar. The
 * initial position is computed before the listener is attached, so building the view saves
 * nothing.
 */
package com.evberio.android.app.profile.interview.ui.profilestatviews.view

import android.content.Context
import android.view.LayoutInflater
import android.widget.SeekBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.evberio.android.app.R
import com.evberio.android.app.content.model.profile.profiledata.SteppedValues
import com.evberio.android.app.profile.model.data.ProfileItem
import enums.EnumWithValueResource
import extensions.hide
import listeners.ProfileItemListener

class SteppedBar(
    context: Context,
    val stat: ProfileItem,
    val listener: ProfileItemListener
) : ConstraintLayout(context) {

    /**
     * Only the count of these values is used, to size the bar.
     */
    private val steps = stat.possibleValues().filterIsInstance<EnumWithValueResource>()

    private val footerLeft: TextView by lazy { findViewById<TextView>(R.id.footer_left) }
    private val footerRight: TextView by lazy { findViewById<TextView>(R.id.footer_right) }
    private val seekBar: SeekBar by lazy { findViewById<SeekBar>(R.id.seek_bar) }
    private val title: TextView by lazy { findViewById<TextView>(R.id.title) }

    init {
        LayoutInflater.from(context).inflate(R.layout.view_stepped_bar, this, true)
        clipChildren = false

        // NEUTRAL.valueResource is used as a step index both here and for colouring, so it must
        // lie within 0..steps.size - 1.
        val initialValue = when (stat) {
            is ProfileItem.CommunicationStat -> {
                footerLeft.text = context.getString(R.string.talkative)
                footerRight.text = context.getString(R.string.reticent)
                getInitialValue()
            }
            is ProfileItem.ClubbingStat -> {
                footerLeft.text = context.getString(R.string.alone_at_home)
                footerRight.text = context.getString(R.string.never_stops_partying)
                getInitialValue()
            }
            is ProfileItem.PlanningStat -> {
                footerLeft.text = context.getString(R.string.improviser)
                footerRight.text = context.getString(R.string.organised)
                // Planning and tidiness read and write 1 minus the value, so their stored scale is
                // mirrored relative to the bar: a stored 0.25 is placed at stepForValue(0.75).
                getReverseInitialValue()
            }
            is ProfileItem.TidinessStat -> {
                footerLeft.text = context.getString(R.string.boxes_unpacked)
                footerRight.text = context.getString(R.string.neat_and_tidy)
                getReverseInitialValue()
            }
            else -> SteppedValues.NEUTRAL.valueResource
        }

        // Max is set before progress because SeekBar clamps progress to the current max.
        seekBar.max = steps.size - 1 // SeekBar max should be 1 less than the number of steps
        seekBar.progress = initialValue // Adjust starting position of the slider
        // Attached after the initial progress, so that assignment does not call onStepSelected.
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                updateSelectionColors(seekBar, progress, footerLeft, footerRight)
                seekBar.progress = progress
                onStepSelected(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) = Unit

            override fun onStopTrackingTouch(seekBar: SeekBar) = Unit
        })

        // Called once explicitly because the listener was not present when the initial progress
        // was set.
        updateSelectionColors(seekBar, seekBar.progress, footerLeft, footerRight)

        if (stat.titleResId() != -1) {
            title.text = context.getString(stat.titleResId())
        } else {
            title.hide()
        }
    }

    private fun onStepSelected(progress: Int) {
        // Stat types other than the four listed always save 0f, whatever the step.
        val value = when (stat) {
            is ProfileItem.CommunicationStat -> SteppedValues.valueForStep(progress)
            is ProfileItem.ClubbingStat -> SteppedValues.valueForStep(progress)
            is ProfileItem.PlanningStat -> 1f - SteppedValues.valueForStep(progress)
            is ProfileItem.TidinessStat -> 1f - SteppedValues.valueForStep(progress)
            else -> 0f
        }

        stat.updateSelectedValues(arrayOf<Any>(value))
        listener.onStatChanged(stat)
    }

    private fun getInitialValue(): Int {
        // Expects the first stored value to be a Float; any other type throws a
        // ClassCastException.
        return if (stat.selectedValues().isEmpty().not()) {
            SteppedValues.stepForValue(stat.selectedValues()[0] as Float)
        } else {
            SteppedValues.NEUTRAL.valueResource
        }
    }

    private fun getReverseInitialValue(): Int {
        return if (stat.selectedValues().isEmpty().not()) {
            SteppedValues.stepForValue(1.0f - stat.selectedValues()[0] as Float)
        } else {
            SteppedValues.NEUTRAL.valueResource
        }
    }

    private fun updateSelectionColors(
        seekBar: SeekBar,
        progress: Int,
        footerLeft: TextView,
        footerRight: TextView
    ) {
        // Only the label on the chosen side is turned green here; both labels go grey, and the bar
        // is deselected, only at the neutral step.
        when {
            progress < SteppedValues.NEUTRAL.valueResource -> {
                footerLeft.setTextColor(ContextCompat.getColor(context, R.color.green))
                seekBar.isSelected = true
            }
            progress > SteppedValues.NEUTRAL.valueResource -> {
                footerRight.setTextColor(ContextCompat.getColor(context, R.color.green))
                seekBar.isSelected = true
            }
            else -> {
                footerLeft.setTextColor(ContextCompat.getColor(context, R.color.mediumGray))
                footerRight.setTextColor(ContextCompat.getColor(context, R.color.mediumGray))
                seekBar.isSelected = false
            }
        }
    }
}
