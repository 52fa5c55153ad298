/*
 * Wraps a private Int in an inline value class whose instances come from the two companion
 * constants.
 */
package app.auth.constants

@JvmInline
value class ProviderType private constructor(private val value: Int) {
    companion object {
        val zero: ProviderType = ProviderType(0)
        val one: ProviderType = ProviderType(1)
    }
}
