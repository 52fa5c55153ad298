package autocomplete

import com.evberio.android.app.location.data.model.Place

/**
 * Presenter of [PlacesAutocompleteView]: searches places for the typed query.
 */
interface PlacesAutocompletePresenter {
    fun start()
    fun stop()
    fun onQueryChanged(query: String)
    fun onPlaceClicked(location: Place)
    fun onRemoveQueryClicked()
    fun onCurrentLocationClicked()
}
