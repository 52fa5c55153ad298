/*
 * Singleton comparator that swaps the operands of compareTo; its reversed() returns
 * NaturalOrderComparator.
 */
package app.util.comparison

internal object ReverseOrderComparator : Comparator<Comparable<Any>> {
    override fun compare(a: Comparable<Any>, b: Comparable<Any>): Int = b.compareTo(a)
    override fun reversed(): Comparator<Comparable<Any>> {
        return NaturalOrderComparator
    }
}
