/*
 * Builds comparators from selector lambdas that compare the selected values in order with nulls
 * first. naturalOrder hands out the shared NaturalOrderComparator, cast to the caller's type.
 */
package app.util.comparison

fun <T> comparatorOf(vararg selectors: (T) -> Comparable<*>?): Comparator<T> {
    // An empty selector list throws IllegalArgumentException when the comparator is built, not
    // when it is used.
    require(selectors.size > 0)
    return Comparator { a, b -> compareWithSelectors(selectors, a, b) }
}

private fun <T> compareWithSelectors(selectors: Array<out (T) -> Comparable<*>?>, a: T, b: T): Int {
    return compareSelected(a, b, selectors)
}

// A null value sorts before any non-null value.
@Suppress("UNCHECKED_CAST")
fun <T : Comparable<*>> compareNullsFirst(a: T?, b: T?): Int = when {
    // The identity check returns 0 for two nulls before the null cases are reached.
    a === b -> 0
    a == null -> -1
    b == null -> 1
    else -> (a as Comparable<Any>).compareTo(b)
}

fun <T> compareBy(a: T, b: T, vararg selectors: (T) -> Comparable<*>?): Int {
    require(selectors.size > 0)
    return compareSelected(a, b, selectors)
}

// The first selector giving a non-zero result decides the order.
private fun <T> compareSelected(a: T, b: T, selectors: Array<out (T) -> Comparable<*>?>): Int {
    // With selectors for age and then name, (30, "Bo") against (30, "Al") ties on age and is
    // decided by name, so the result is positive.
    selectors.forEach { selector ->
        val v1 = selector(a)
        val v2 = selector(b)
        val diff = compareNullsFirst(v1, v2)
        if (diff != 0) return diff
    }
    return 0
}

@Suppress("UNCHECKED_CAST")
fun <T : Comparable<T>> naturalOrder(): Comparator<T> = NaturalOrderComparator as Comparator<T>
