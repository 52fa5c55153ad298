/*
 * Sealed token types: a plain Long token, and two wrappers around one.
 */
package wrapper

sealed interface Token : TokenBase {

    class LongToken(val value: Long) : Token

    class TokenRef(val value: LongToken) : Token

    class TokenAlias(val value: LongToken) : Token
}
