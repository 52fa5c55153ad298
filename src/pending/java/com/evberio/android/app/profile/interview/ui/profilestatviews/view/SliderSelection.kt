/*
 * Builds a single-thumb slider for a height or weight profile item and labels it in metric or
 * imperial units based on the user's preference. It preselects any stored value and writes every
 * thumb change back into the item before notifying the listener. All setup happens in the
 * constructor. The layout is inflated first because every view lookup depends on it. The slider is
 * then configured and refreshed, and only after that are the change callback, the title and the
 * initial value applied.
 */
package com.evberio.android.app.profile.interview.ui.profilestatviews.view

import android.content.Context
import android.view.LayoutInflater
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.evberio.android.app.R
import com.evberio.android.app.content.UserPreferences
import com.evberio.android.app.profile.model.data.ProfileItem
import com.evberio.android.app.radar.helpers.Transformators
import com.evberio.android.app.utils.KeyboardUtils
import com.evberio.android.app.widget.newSignupWidgets.OnRangeSeekBarChangeListener
import com.evberio.android.app.widget.newSignupWidgets.RangeSlider
import com.evberio.android.app.widget.newSignupWidgets.Slider
import extensions.hide
import listeners.ProfileItemListener

class SliderSelection(context: Context, val stat: ProfileItem, val listener: ProfileItemListener, userPreferences: UserPreferences) : ConstraintLayout(context) {

    private val slider: Slider by lazy { findViewById<Slider>(R.id.slider) }
    val title: TextView by lazy { findViewById<TextView>(R.id.title) }

    init {
        LayoutInflater.from(context).inflate(R.layout.view_slider, this, true)
        clipChildren = false
        minHeight = KeyboardUtils.dpToPx(context, 120)

        val isMetric = userPreferences.usesMetricSystem()
        slider.reset()
        when (stat) {
            is ProfileItem.HeightStat -> {
                // The unit name is the second space-separated word of the string resource; a
                // resource with fewer than two words would throw here.
                slider.setMeasurementUnitName(context.getString(R.string.measurement_unit_cm).split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[1])

                // For imperial users the metric unit name is overwritten and a transformator is
                // attached, while the range set below is the same in both cases.
                if (!isMetric) {
                    slider.setMeasurementUnitName(context.getString(R.string.measurement_unit_feet_inches).split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[1])
                    slider.setUnitTransformator(Transformators.CmToFeetAndInchesTransformator())
                }

                slider.setRange(140f, 213f)
            }
            is ProfileItem.WeightStat -> {
                slider.setMeasurementUnitName(context.getString(R.string.measurement_unit_kg).split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[1])
                if (!isMetric) {
                    slider.setMeasurementUnitName(context.getString(R.string.measurement_unit_pound).split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[1])
                    slider.setUnitTransformator(Transformators.KiloToPoundTransformator())
                }
                slider.setRange(45f, 200f)

            }
        }
        slider.refresh()

        slider.setOnRangeSeekBarChangeListener(object : OnRangeSeekBarChangeListener {
            override fun onRangeSeekBarValuesChanged(rangeSlider: RangeSlider?, minValue: Float?, maxValue: Float) {
                // Only the lower value is saved; a null minimum is ignored and the maximum is
                // unused.
                minValue?.let { saveValue(it) }
            }
        })

        if (stat.titleResId() != -1) {
            title.text = context.getString(stat.titleResId())
        } else {
            title.hide()
        }

        // Preselection requires the first stored value to be an Int, which is what saveValue
        // writes, so a value saved by this view is restored the next time it is built.
        if (stat.selectedValues().isEmpty().not() && stat.selectedValues()[0] is Int) {
            val value = stat.selectedValues()[0] as Int
            slider.setSelectedMinValue(value)
        }
    }

    private fun saveValue(value: Float) {
        // The float is truncated, not rounded: 172.9 is stored as 172.
        stat.updateSelectedValues(arrayOf<Any>(value.toInt()))
        listener.onStatChanged(stat)
    }
}
