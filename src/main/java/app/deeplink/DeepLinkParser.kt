package app.deeplink

import android.net.Uri

/**
 * Extracts the path and the query parameters of a deep link URI.
 */
class DeepLinkParser(uri: Uri?) {

    private val parsedUrl: DeepLinkUrl = parseUrl(uri)

    fun getUrl(): DeepLinkUrl = parsedUrl

    private fun parseUrl(uri: Uri?): DeepLinkUrl {
        val path = uri?.path
        val queryParameterContentValues = HashMap<String, String>()
        // A null uri gives a null path and an empty map, so findFirstMatch then returns null.
        uri?.queryParameterNames?.forEach { parameterName ->
            val parameterValue = uri.getQueryParameter(parameterName)
            // A repeated parameter keeps only its first value, which is what getQueryParameter
            // returns.
            queryParameterContentValues[parameterName] = parameterValue!!
        }

        return DeepLinkUrl(
            path,
            queryParameterContentValues
        )
    }

    // returns the first of the given keys that the path contains
    fun findFirstMatch(targets: List<String>): String? {
        for (key in targets) {
            // This is a substring test, not a path segment or pattern match.
            if (parsedUrl.deepLinkUrlPath?.contains(key) == true) {
                return key
            }
        }
        return null
    }

    data class DeepLinkUrl(
        val deepLinkUrlPath: String?,
        val queryParameterContentValues: HashMap<String, String>
    )
}
