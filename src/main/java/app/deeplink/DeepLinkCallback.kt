package app.deeplink

/**
 * Receives the link that DeepLinkActivity resolved, and the error when resolving failed.
 */
interface DeepLinkCallback {
    fun parseLink(deepLinkParser: DeepLinkParser)

    fun handleError(exception: Exception)
}
