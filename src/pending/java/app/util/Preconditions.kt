/*
 * Gives the two standard exception types short aliases and adds helpers that throw them. Because
 * the helpers return Nothing, callers can use them inside expressions.
 */
package app.util

internal typealias IAE = IllegalArgumentException

internal typealias ISE = IllegalStateException

internal fun throwIllegalArgument(message: String): Nothing = throw IAE(message)

internal fun throwIllegalState(message: String): Nothing = throw ISE(message)
