/*
 * Max helpers: the Int version folds over its varargs, so maxOf(3, 7, 5) gives 7, and the
 * Comparable version keeps a on ties.
 */
package app.util.comparison

import kotlin.math.max

fun maxOf(a: Int, vararg other: Int): Int {
    var result = a
    for (b in other) {
        result = max(result, b)
    }
    return result
}

@JvmName("maxOfComparable")
inline fun <T : Comparable<T>> maxOf(a: T, b: T): T {
    return if (a >= b) a else b
}
