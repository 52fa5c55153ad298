package app.pool

/**
 * A number with its text, as the discover lanes carry a distance (the string resource of its unit
 * and the number's text). Written from its callers; the built grid items take the same as an
 * androidx Pair.
 */
typealias IntStringPair<A, B> = androidx.core.util.Pair<A, B>
