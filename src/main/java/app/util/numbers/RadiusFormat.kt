package app.util.numbers

import kotlin.math.roundToInt

/**
 * The radius as shown to the user: rounded to a whole number.
 */
fun displayRadius(radius: Double): Int = radius.roundToInt()
