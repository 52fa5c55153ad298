/*
 * Formats a coordinate to at most four decimal places, always using a dot separator because US
 * symbols are fixed.
 */
package com.evberio.android.app.utils

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

object GpsUtils {
    private val decimalFormat: DecimalFormat by lazy {
        DecimalFormat("#.####", DecimalFormatSymbols.getInstance(Locale.US))
    }

    fun formatCoordinate(value: Double): String = decimalFormat.format(value)
}
