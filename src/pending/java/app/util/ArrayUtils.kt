/*
 * Provides empty array constants, a capacity-rounding rule, and binary searches over the first
 * size elements of a sorted array.
 */
package app.util

internal val EMPTY_LONGS = LongArray(0)

internal val EMPTY_INTS = IntArray(0)

internal val EMPTY_OBJECTS: Array<Any?> = arrayOfNulls(0)

internal fun objectEquals(a: Any?, b: Any?): Boolean = a == b

internal fun idealByteArraySize(need: Int): Int {
    for (i in 4..31) {
        // Picks the smallest power of two, starting at 16, whose value minus 12 still covers need.
        // For example, need 20 gives 32 - 12 = 20, and need 21 gives 64 - 12 = 52.
        if (need <= (1 shl i) - 12) {
            return (1 shl i) - 12
        }
    }

    return need
}

/**
 * Converts elements to bytes and back: 5 ints are 20 bytes, which stay at 20 and yield 5, while 6
 * ints are 24 bytes, which round up to 52 and yield 13.
 */
internal fun idealIntArraySize(need: Int): Int = idealByteArraySize(need * 4) / 4

internal fun idealLongArraySize(need: Int): Int = idealByteArraySize(need * 8) / 8

internal fun binarySearchLongs(array: LongArray, size: Int, value: Long): Int {
    var lo = 0
    var hi = size - 1
    while (lo <= hi) {
        // The unsigned shift keeps the midpoint correct even if lo + hi overflows Int.
        val mid = (lo + hi).ushr(1)
        val midVal = array[mid]
        if (midVal < value) {
            lo = mid + 1
        } else if (midVal > value) {
            hi = mid - 1
        } else {
            return mid
        }
    }
    // When the value is absent, returns the complement of its insertion point, which is negative;
    // applying inv() to the result recovers where the value belongs.
    return lo.inv()
}

internal fun binarySearchInts(array: IntArray, size: Int, value: Int): Int {
    var lo = 0
    var hi = size - 1
    while (lo <= hi) {
        val mid = (lo + hi).ushr(1)
        val midVal = array[mid]
        if (midVal < value) {
            lo = mid + 1
        } else if (midVal > value) {
            hi = mid - 1
        } else {
            return mid
        }
    }
    return lo.inv()
}
