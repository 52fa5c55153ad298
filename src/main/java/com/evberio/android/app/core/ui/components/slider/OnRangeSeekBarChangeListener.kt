package com.evberio.android.app.core.ui.components.slider

/**
 * Told the selected range of a [RangeSlider] whenever it changes; a null minimum means "off".
 */
interface OnRangeSeekBarChangeListener {
    fun onRangeSeekBarValuesChanged(bar: RangeSlider?, minValue: Float?, maxValue: Float)
}
