/*
 * Runs place searches through PlacesDataSource and exposes the outcome as two LiveData streams: a
 * loading flag and the address rows the dialog lists. Each searchPlaces call sets loading and
 * cancels the previous search. When the search completes, it clears loading and publishes either
 * the found addresses or a single NoAddress row.
 */
package com.evberio.android.app.authentication.signup.chooselocation.locationpicker

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.util.extensions.applySingleSchedulers
import com.evberio.android.app.authentication.signup.choose_location.location_picker.LocationAddressAdapterItem
import places.PlacesDataSource
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.Locale
import javax.inject.Inject

class SearchLocationAddressViewModel @Inject constructor(
    private val placesDataSource: PlacesDataSource
) : ViewModel() {

    private val disposables = CompositeDisposable()

    /**
     * Handle of the newest search, kept so that the next call can cancel it.
     */
    private var searchDisposable: Disposable? = null

    private val _loading = MutableLiveData<Boolean>()
    val loading: LiveData<Boolean> get() = _loading

    private val _addresses = MutableLiveData<List<LocationAddressAdapterItem>>()
    val addresses: LiveData<List<LocationAddressAdapterItem>> get() = _addresses

    override fun onCleared() {
        super.onCleared()
        // Disposes every subscription, including a search still in flight, so no callback writes
        // LiveData after the view model is cleared.
        disposables.dispose()
    }

    fun searchPlaces(query: String) {
        _loading.value = true

        // CompositeDisposable.remove also disposes the subscription, so a slower earlier query
        // cannot overwrite the results of a newer one. addTo returns the new subscription, which
        // is stored for the next call.
        searchDisposable?.let { disposables.remove(it) }
        searchDisposable = placesDataSource
            .search(query, getSearchLanguage(Locale.getDefault()))
            .map { list -> list.map { LocationAddressAdapterItem.Address(it.name, it.latitude, it.longitude) } }
            .applySingleSchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = { showNoAddress() },
                onSuccess = { showAddresses(it) }
            )
            .addTo(disposables)
    }

    private fun showAddresses(addresses: List<LocationAddressAdapterItem.Address>) {
        _loading.value = false
        // For example, zero results give [NoAddress], while three places give those three Address
        // rows.
        _addresses.value =
            if (addresses.isEmpty()) listOf(LocationAddressAdapterItem.NoAddress) else addresses
    }

    private fun showNoAddress() {
        _loading.value = false
        // A failed search shows the same single NoAddress row as an empty result.
        _addresses.value = listOf(LocationAddressAdapterItem.NoAddress)
    }

    // Maps the locale to one of the supported search languages, English otherwise.
    private fun getSearchLanguage(locale: Locale): String =
        when (locale.language) {
            // Locale(...).language yields the same normalized code as locale.language. For
            // example, a pt-BR default locale gives "pt", while Dutch falls through to "en".
            Locale("de").language -> "de"
            Locale("es").language -> "es"
            Locale("fr").language -> "fr"
            Locale("pt").language -> "pt"
            Locale("it").language -> "it"
            else -> "en"
        }
}
