/*
 * Helpers that treat signed Int and Long bits as unsigned numbers for comparison, conversion to
 * Double and formatting.
 */
package unsigned

/**
 * Flipping the sign bit maps unsigned order onto signed order: for a = -1 (all ones) and b = 1, a
 * becomes Int.MAX_VALUE and b becomes MIN_VALUE + 1, so a ranks higher.
 */
fun compareUnsignedInt(a: Int, b: Int): Int =
    (a xor Int.MIN_VALUE).compareTo(b xor Int.MIN_VALUE)

fun compareUnsignedLong(a: Long, b: Long): Int =
    (a xor Long.MIN_VALUE).compareTo(b xor Long.MIN_VALUE)

fun toDoubleUnsigned(value: Long): Double {
    // Splits off the low 11 bits so the upper part is non-negative; 2048 is 2 to the 11th,
    // restoring its place value.
    return (value ushr 11).toDouble() * 2048 + (value and 0x7FF)
}

fun unsignedLongToString(x: Long, radix: Int): String {
    if (x >= 0) return x.toString(radix)
    val radixLong: Long = radix.toLong()
    // Halving first makes the value non-negative, giving a quotient at most one too small; for x =
    // -1, radix 10, rem starts at 15, drops to 5, div becomes 1844674407370955161, printing
    // 18446744073709551615.
    var div: Long = (x ushr 1) / radixLong shl 1 // Unsigned division by radix
    var rem: Long = x - div * radixLong
    if (rem >= radixLong) {
        rem -= radixLong
        div += 1
    }
    return div.toString(radix) + rem.toString(radix)
}
