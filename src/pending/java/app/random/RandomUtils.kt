/*
 * Helpers for Random code: range checks that reject empty half-open ranges, and bit arithmetic.
 */
package app.random

fun rangeEmptyMessage(from: kotlin.Any, until: kotlin.Any): kotlin.String {
    return "Random range is empty: [$from, $until)."
}

fun checkRangeDouble(from: kotlin.Double, until: kotlin.Double) {
    // The check requires until > from, so from == until also fails; for example, [5, 5) is empty.
    require(until > from) { rangeEmptyMessage(from, until) }
}

fun checkRangeInt(from: kotlin.Int, until: kotlin.Int) {
    require(until > from) { rangeEmptyMessage(from, until) }
}

fun checkRangeLong(from: kotlin.Long, until: kotlin.Long) {
    require(until > from) { rangeEmptyMessage(from, until) }
}

/**
 * Finds the index of the highest set bit. For 8 or 10 the result is 31 - 28 = 3; for 0 it is 31 -
 * 32 = -1.
 */
fun floorLog2(value: kotlin.Int): kotlin.Int {
    return 0x1f - Integer.numberOfLeadingZeros(value)
}

// Keeps the highest bitCount bits of value; yields 0 when bitCount is 0.
fun takeUpperBits(value: kotlin.Int, bitCount: kotlin.Int): kotlin.Int {
    // When bitCount is 8, the value is shifted right by 24, and -8 shr 31 gives an all-ones mask.
    // When bitCount is 0, the shift of 32 wraps to 0, but 0 shr 31 gives a zero mask.
    return (value ushr (32 - bitCount)) and (-bitCount shr 31)
}
