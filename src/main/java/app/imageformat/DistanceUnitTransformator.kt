package app.imageformat

import android.content.Context
import com.evberio.android.app.core.ui.components.slider.UnitTransformer

/**
 * Radii in metres on a slider that moves in steps of one kilometre: the slider divides what
 * [toSliderValue] gives by the step size and hands steps to [fromSliderValue] and the formatters,
 * which give metres back, shown with [AppUtils2.formatDistance] in the user's unit system.
 */
class DistanceUnitTransformator(private val context: Context) : UnitTransformer {

    override fun getStepSize(): Float = 1_000f

    override fun toSliderValue(value: Float): Float = Math.round(value / 1_000f) * 1_000f

    override fun fromSliderValue(value: Float): Float = Math.round(value) * 1_000f

    override fun formatValue(value: Float): String = AppUtils2.formatDistance(context, Math.round(value * 1_000f))

    override fun formatLabel(value: Float): String = AppUtils2.formatDistance(context, Math.round(value * 1_000f))
}
