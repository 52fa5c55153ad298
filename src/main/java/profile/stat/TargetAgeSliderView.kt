/*
 * Shows a target-age stat as a range slider fixed to 18–99, with an optional title. The slider is
 * set up only when the stat's options include a TargetAge. From then on, each reported range is
 * written into stat.values as a single TargetAge and the listener is notified. A TargetAge already
 * stored as the first value sets the starting positions of the handles.
 */
package profile.stat

import android.content.Context
import android.view.LayoutInflater
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.evberio.android.app.R
import com.evberio.android.app.core.ui.components.slider.OnRangeSeekBarChangeListener
import com.evberio.android.app.core.ui.components.slider.RangeSlider
import app.profile.navigation.ProfileStat
import com.evberio.android.app.profile.ui.TargetAge
import app.vellarel.StatChangeListener
import app.util.extensions.setGone

class TargetAgeSliderView(
    context: Context,
    val stat: ProfileStat,
    val listener: StatChangeListener
) : ConstraintLayout(context) {

    private val rangeSlider: RangeSlider by lazy {
        findViewById(R.id.stat_range_slider)
    }

    private val title: TextView by lazy {
        findViewById(R.id.stat_range_slider_title)
    }

    init {

        LayoutInflater.from(context).inflate(R.layout.stat_target_age_slider, this, true)
        this.layoutParams = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        )

        // The setup runs once for each TargetAge option; if there is none, the slider gets no
        // range and no change listener.
        stat.options
            .filterIsInstance(TargetAge::class.java)
            .forEach { _ ->
                this.clipChildren = false

                rangeSlider.disableOffFunctionality()
                rangeSlider.setAbsoluteRange(18f, 99f)
                rangeSlider.measurementUnitName = context.getString(R.string.age)
                rangeSlider.setOnRangeSeekBarChangeListener(object : OnRangeSeekBarChangeListener {
                    override fun onRangeSeekBarValuesChanged(
                        bar: RangeSlider?,
                        minValue: Float?,
                        maxValue: Float
                    ) {
                        // Changes that report a null minimum are ignored.
                        if (minValue != null) {
                            submitAge(minValue, maxValue)
                        }
                    }
                })
            }

        val labelResId = stat.labelResId
        // A labelResId of -1 means the stat has no title, so the title view is hidden.
        if (labelResId != -1) {
            title.text = context.getString(labelResId)
        } else {
            title.setGone()
        }

        // The isNotEmpty check guards the read at index 0, and only a TargetAge there sets the
        // slider's initial values.
        if (stat.values.isNotEmpty() && stat.values[0] is TargetAge) {
            val age = stat.values[0] as TargetAge
            rangeSlider.setSelectedValues(age.minAge.toFloat(), age.maxAge.toFloat(), true)
        }
    }

    private fun submitAge(minValue: Float, maxValue: Float) {
        // Passes the maximum as the first constructor argument and the minimum as the second;
        // toInt drops the fraction, so 25.9 becomes 25.
        stat.values = arrayOf(TargetAge(maxValue.toInt(), minValue.toInt()))
        listener.onStatChanged(stat)
    }
}
