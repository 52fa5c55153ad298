package com.evberio.android.app.core.ui.components.slider

/**
 * Converts between the values a slider stores and the values it shows, and formats them.
 */
interface UnitTransformer {
    fun getStepSize(): Float

    fun toSliderValue(value: Float): Float

    fun fromSliderValue(value: Float): Float

    fun formatValue(value: Float): String

    fun formatLabel(value: Float): String
}
