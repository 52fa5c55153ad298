/*
 * The screen the places autocomplete presenter drives: it shows one page state at a time and
 * closes with a chosen place or a cancel.
 */
package autocomplete

import com.evberio.android.app.location.data.model.Place
import java.util.Locale

/**
 * The place search screen, driven by [PlacesAutocompletePresenter].
 */
interface PlacesAutocompleteView {
    /**
     * Read again for every search and passed with the query.
     */
    fun getLocale(): Locale
    fun animateSearchIcon(show: Boolean)
    fun finishWithPlace(selected: Place)
    fun cancel()
    fun setQuery(newQuery: String)
    fun showNetworkError()
    fun showEmptyList()
    fun showOtherError()
    fun showSuggestions(newList: List<Place>)
    fun showLoading()
    fun showNothing()
}
