/*
 * Reduces a Locale to one of six language codes and forwards the query with that code to the data
 * source.
 */
package places

import java.util.Locale
import javax.inject.Inject

class PlaceSearch @Inject constructor(private val dataSource: PlacesDataSource) {

    /**
     * For example, Locale.GERMANY maps to "de", while Locale.JAPAN falls through to "en".
     */
    private fun languageCode(locale: Locale) = when (locale.language) {
        Locale("de").language -> "de"
        Locale("es").language -> "es"
        Locale("fr").language -> "fr"
        Locale("pt").language -> "pt"
        Locale("it").language -> "it"
        else -> "en"
    }

    fun search(query: String, locale: Locale) = dataSource.search(query, languageCode(locale))
}
