/*
 * Edits a numeric profile stat such as weight or height with a single-thumb slider and stores the
 * picked number as an Int. Initialisation inflates the layout and sets the unit label, an optional
 * unit formatter and the absolute range according to the stat's type. It then hooks up the change
 * listener and restores any saved value. Each change the slider reports, including during
 * dragging, is truncated to an Int, written as the stat's only value and sent to the listener.
 */
package profile.stat

import android.content.Context
import android.view.LayoutInflater
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.imageformat.AppUtils
import app.imageformat.HeightSliderFormatter
import app.imageformat.WeightSliderFormatter
import app.profile.navigation.ProfileStat
import app.profile.navigation.ProfileStat.HeightStat
import app.profile.navigation.ProfileStat.WeightStat
import app.vellarel.StatChangeListener
import app.util.extensions.setGone
import com.evberio.android.app.R
import com.evberio.android.app.core.data.preferences.AppPreferences
import com.evberio.android.app.core.ui.components.slider.OnRangeSeekBarChangeListener
import com.evberio.android.app.core.ui.components.slider.RangeSlider
import com.evberio.android.app.core.ui.components.slider.Slider

class SliderStatView(
    context: Context,
    val stat: ProfileStat,
    val listener: StatChangeListener,
    userPreferences: AppPreferences
) : ConstraintLayout(context) {

    private val slider: Slider by lazy { findSlider() }
    /**
     * Public, unlike slider, and resolved lazily after the inflate in init.
     */
    val title: TextView by lazy { findTitle() }


    init {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.profile_stat_slider, this, true)
        clipChildren = false

        // Minimum height is set in dp converted to pixels, 120dp.
        minHeight = AppUtils.dpToPx(context, 120)

        val isMetricUnits = userPreferences.isSi
        slider.resetAbsoluteRange()

        // The unit label is the second space-separated word of a string resource, so that resource
        // must contain at least two words or indexing throws. The metric label is set first and
        // replaced only for imperial units, which also install a formatter.
        when (stat) {
            is WeightStat -> {
                //metric
                slider.measurementUnitName = context.getString(R.string.weight_kilograms).split(" ".toRegex()).dropLastWhile { it.isEmpty() }
                    .toTypedArray()[1]
                if (!isMetricUnits) {
                    //imperial
                    slider.measurementUnitName = context.getString(R.string.weight_imperial).split(" ".toRegex()).dropLastWhile { it.isEmpty() }
                        .toTypedArray()[1]
                    slider.setUnitTransformator(WeightSliderFormatter())
                }
                // The same absolute range is set whether or not the imperial formatter was
                // installed.
                slider.setAbsoluteRange(45f, 200f)

            }
            is HeightStat -> {
                //metric
                slider.measurementUnitName = context.getString(R.string.height_centimeters).split(" ".toRegex()).dropLastWhile { it.isEmpty() }
                    .toTypedArray()[1]
                if (!isMetricUnits) {
                    //imperial
                    slider.measurementUnitName = context.getString(R.string.height_imperial).split(" ".toRegex()).dropLastWhile { it.isEmpty() }
                        .toTypedArray()[1]
                    slider.setUnitTransformator(HeightSliderFormatter())
                }
                // Height uses 140 to 213, again for both unit systems; stats of other types get no
                // absolute range here.
                slider.setAbsoluteRange(140f, 213f)
            }
            else -> {}
        }

        slider.enableNotifyViewWhileDragging()
        slider.setOnRangeSeekBarChangeListener(object : OnRangeSeekBarChangeListener {
            // Only the min value is used; a null min is ignored and maxValue is never read.
            override fun onRangeSeekBarValuesChanged(bar: RangeSlider?, minValue: Float?, maxValue: Float) {
                minValue?.let { onRangeChanged(it) }
            }
        })

        // A labelResId of -1 marks a stat without a title, and the title view is then hidden.
        if (stat.labelResId != -1) {
            title.text = context.getString(stat.labelResId)
        } else {
            title.setGone()
        }

        // Only an Int first value is restored, which matches the Int that submitValue stores; a
        // value of any other type leaves the slider where it started.
        if (stat.values.isNotEmpty() && stat.values[0] is Int) {
            slider.setSelectedMinValue((stat.values[0] as Int).toDouble())
        }
    }

    private fun onRangeChanged(value: Float) {
        submitValue(value)
    }

    private fun submitValue(value: Float) {
        // Example: a slider value of 72.8 is stored as 72, because toInt truncates toward zero.
        stat.values = arrayOf(value.toInt())
        listener.onStatChanged(stat)
    }

    private fun findSlider(): Slider = findViewById(R.id.range_slider)

    private fun findTitle(): TextView = findViewById(R.id.slider_title)
}
