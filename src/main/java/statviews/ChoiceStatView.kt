/*
 * Builds the stepped bar's layout, fills its two footers and its start position from the stat's
 * stored value, then reports each step back through the listener. The stored value is a single
 * Float in stat.values and is turned into a step index with SteppedValues and back again. Planning
 * and tidiness store the mirrored value, 1 minus the step's value, so their bar runs the other way
 * round. The footer colours and the bar's selected state follow whether the step lies left of,
 * right of or at NEUTRAL.
 */
package statviews

import android.content.Context
import android.view.LayoutInflater
import android.widget.SeekBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.profile.navigation.ProfileStat
import app.util.extensions.setGone
import app.vellarel.StatChangeListener
import com.evberio.android.app.R
import com.evberio.android.app.profile.data.model.personal_information.EnumWithValueResource
import com.evberio.android.app.profile.data.model.personal_information.SteppedValues

/**
 * Stepped bar for the STEPPED_BAR_SELECTION_LIST stats (planning, tidiness, communication,
 * clubbing): one seek bar step per option, with a footer label at each end.
 */
class ChoiceStatView(
    context: Context,
    val stat: ProfileStat,
    val listener: StatChangeListener
) : ConstraintLayout(context) {

    /**
     * Only options of type EnumWithValueResource become steps, and their count sets the bar's
     * range.
     */
    private val steps = stat.options.filterIsInstance<EnumWithValueResource>()

    /**
     * These views are looked up lazily, so the first findViewById runs only after init has
     * inflated the layout into this view.
     */
    private val footerLeft: TextView by lazy { findViewById<TextView>(R.id.footer_left) }
    private val footerRight: TextView by lazy { findViewById<TextView>(R.id.footer_right) }
    private val seekBar: SeekBar by lazy { findViewById<SeekBar>(R.id.seek_bar) }
    private val title: TextView by lazy { findViewById<TextView>(R.id.title) }

    init {
        LayoutInflater.from(context).inflate(R.layout.view_stepped_bar, this, true)
        // Lets child views draw outside this layout's bounds.
        clipChildren = false

        // Picks the footers and the start step for each stat type; any other stat starts at
        // NEUTRAL and keeps the layout's footer texts.
        val initialValue = when (stat) {
            is ProfileStat.CommunicationStat -> {
                footerLeft.text = context.getString(R.string.talkative)
                footerRight.text = context.getString(R.string.reticent)
                getInitialValue()
            }
            is ProfileStat.ClubbingStat -> {
                footerLeft.text = context.getString(R.string.alone_at_home)
                footerRight.text = context.getString(R.string.never_stops_partying)
                getInitialValue()
            }
            is ProfileStat.PlanningStat -> {
                footerLeft.text = context.getString(R.string.improviser)
                footerRight.text = context.getString(R.string.organised)
                // Planning and tidiness read the stored value mirrored, so a stored 0.2 is shown
                // as the step for 0.8.
                getReverseInitialValue()
            }
            is ProfileStat.TidinessStat -> {
                footerLeft.text = context.getString(R.string.boxes_unpacked)
                footerRight.text = context.getString(R.string.neat_and_tidy)
                getReverseInitialValue()
            }
            else -> SteppedValues.NEUTRAL.valueResource
        }

        seekBar.max = steps.size - 1 // SeekBar max should be 1 less than the number of steps
        seekBar.progress = initialValue // Adjust starting position of the slider
        // The listener is attached only after the start progress is set, so showing the saved
        // value does not write stat.values or call the listener.
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                updateSelectionColors(seekBar, progress, footerLeft, footerRight)
                seekBar.progress = progress
                onStepSelected(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) = Unit

            override fun onStopTrackingTouch(seekBar: SeekBar) = Unit
        })

        // Colours the footers for the start step, because the listener was not attached when that
        // step was set.
        updateSelectionColors(seekBar, seekBar.progress, footerLeft, footerRight)

        // A labelResId of -1 means the stat has no title, so the title view is hidden.
        if (stat.labelResId != -1) {
            title.text = context.getString(stat.labelResId)
        } else {
            title.setGone()
        }
    }

    /**
     * Turns the chosen step into the stored Float and reports it. For planning and tidiness the
     * value is mirrored the same way as when it is read, so reading it back gives the same step.
     */
    private fun onStepSelected(progress: Int) {
        val value = when (stat) {
            is ProfileStat.CommunicationStat -> SteppedValues.toApiValue(progress)
            is ProfileStat.ClubbingStat -> SteppedValues.toApiValue(progress)
            is ProfileStat.PlanningStat -> 1f - SteppedValues.toApiValue(progress)
            is ProfileStat.TidinessStat -> 1f - SteppedValues.toApiValue(progress)
            else -> 0f
        }

        stat.values = arrayOf<Any>(value)
        listener.onStatChanged(stat)
    }

    /**
     * Without a stored value the bar starts at NEUTRAL; otherwise values[0] must be a Float.
     */
    private fun getInitialValue(): Int {
        return if (stat.values.isEmpty().not()) {
            SteppedValues.toValueResource(stat.values[0] as Float)
        } else {
            SteppedValues.NEUTRAL.valueResource
        }
    }

    /**
     * Same as getInitialValue, but for the stats whose stored value is mirrored.
     */
    private fun getReverseInitialValue(): Int {
        return if (stat.values.isEmpty().not()) {
            SteppedValues.toValueResource(1.0f - stat.values[0] as Float)
        } else {
            SteppedValues.NEUTRAL.valueResource
        }
    }

    /**
     * A step left of NEUTRAL turns the left footer green, and a step right of it turns the right
     * footer green; both mark the bar as selected. At NEUTRAL both footers turn grey and the bar
     * is not selected.
     */
    private fun updateSelectionColors(
        seekBar: SeekBar,
        progress: Int,
        footerLeft: TextView,
        footerRight: TextView
    ) {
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
