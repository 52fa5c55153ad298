package app.location

import java.util.Locale

/**
 * Short texts of coordinates, always with '.' as the decimal separator.
 */
object DecimalFormatter {
    /** The value with exactly two decimals, for example 13.4049 gives "13.40". */
    @JvmStatic
    fun format2(value: Double): String = String.format(Locale.US, "%.2f", value)
}
