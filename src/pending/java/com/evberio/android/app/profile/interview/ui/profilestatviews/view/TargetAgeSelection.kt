/*
 * Builds an age-range picker row by inflating the slider layout into itself and setting up the
 * slider for any TargetAge items of the given ProfileItem. It then shows or hides the title and
 * preselects the stored range. Each slider move writes a new TargetAge into the item's values and
 * reports the item to the listener, so the caller sees every change.
 */
package com.evberio.android.app.profile.interview.ui.profilestatviews.view

import B3.gone
import android.content.Context
import android.view.LayoutInflater
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.evberio.android.app.R
import com.evberio.android.app.content.model.profile.profiledata.TargetAge
import com.evberio.android.app.profile.model.data.ProfileItem
import com.evberio.android.app.widget.newSignupWidgets.OnRangeSeekBarChangeListener
import com.evberio.android.app.widget.newSignupWidgets.RangeSlider
import p3.ProfileItemListener

class TargetAgeSelection(context: Context, val stat: ProfileItem, val listener: ProfileItemListener) :
    ConstraintLayout(context) {

    /**
     * Lazy, so the lookup first runs inside init after the layout has been inflated; an earlier
     * lookup would find no slider.
     */
    private val rangeSlider by lazy { findViewById<RangeSlider>(R.id.range_slider) }
    private val title by lazy { findViewById<TextView>(R.id.view_stat_card_title) }

    init {
        LayoutInflater.from(context).inflate(R.layout.item_range_slider, this, true)
        this.layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)

        // Slider setup runs once per TargetAge entry in items; with no such entry the slider keeps
        // its defaults and gets no change listener.
        stat.items.filterIsInstance<TargetAge>().forEach { _ ->
            clipChildren = false
            rangeSlider.clear()
            rangeSlider.setAbsoluteRange(18F, 99F)
            rangeSlider.setMeasurementUnitName(context.getString(R.string.signup_target_age_years))

            rangeSlider.setOnRangeSeekBarChangeListener(object : OnRangeSeekBarChangeListener {
                override fun onRangeChanged(seekBar: RangeSlider?, minValue: Float?, maxValue: Float) {
                    // A null minimum is ignored, so only ranges with both ends are saved.
                    minValue?.let { saveAgeRange(minValue, maxValue) }
                }
            })
        }

        // -1 marks a missing title resource.
        if (stat.titleRes != -1) {
            title.text = context.getString(stat.titleRes)
        } else {
            title.gone()
        }

        // apply default selected age range
        if (stat.values.isNotEmpty() && stat.values[0] is TargetAge) {
            rangeSlider.setSelectedRange(
                (stat.values[0] as TargetAge).min,
                (stat.values[0] as TargetAge).max,
                true
            )
        }
    }

    private fun saveAgeRange(minValue: Float, maxValue: Float) {
        // Slider floats are truncated, e.g. 24.9 becomes 24, and any earlier values are replaced
        // by this single entry.
        stat.values = arrayOf(TargetAge(maxValue.toInt(), minValue.toInt()))
        listener.onItemChanged(stat)
    }
}
