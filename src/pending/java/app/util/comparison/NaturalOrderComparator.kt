/*
 * Singleton natural-order comparator whose reversed() returns ReverseOrderComparator instead of
 * wrapping itself.
 */
package app.util.comparison

internal object NaturalOrderComparator : Comparator<Comparable<Any>> {
    override fun compare(a: Comparable<Any>, b: Comparable<Any>): Int = a.compareTo(b)
    override fun reversed(): Comparator<Comparable<Any>> {
        return ReverseOrderComparator
    }
}
