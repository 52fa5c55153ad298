/*
 * Runs address searches for a location picker and exposes the outcome as two LiveData streams,
 * loading and addresses. search() raises loading, asks PlacesDataSource for places matching the
 * query in one of six supported languages, and maps them with PlaceMapper. The result goes to
 * showNoAddress or publishAddresses, and each of those lowers loading again. Only the latest
 * search stays subscribed, and onCleared disposes the shared CompositeDisposable.
 */
package com.evberio.android.app.authentication.signup.choose_location.location_picker

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.evberio.android.app.location.data.model.Place
import places.PlacesDataSource
import app.util.extensions.applySingleSchedulers
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.Locale
import javax.inject.Inject

class LocationPickerViewModel @Inject constructor(private val placesDataSource: PlacesDataSource) : ViewModel() {

    private val disposables = CompositeDisposable()
    private val loading = MutableLiveData<Boolean>()
    private val addresses = MutableLiveData<List<LocationAddressAdapterItem>>()
    /**
     * Latest search subscription, kept only so the next search can take it out of disposables.
     */
    private var searchDisposable: Disposable? = null

    /**
     * Keeps the name and coordinates of each Place, in order; an empty list maps to an empty list,
     * which publishAddresses turns into NoAddress.
     */
    private object PlaceMapper : Function<List<Place>, List<LocationAddressAdapterItem.Address>> {
        override fun apply(t: List<Place>): List<LocationAddressAdapterItem.Address> {
            return t.map { LocationAddressAdapterItem.Address(it.name, it.latitude, it.longitude) }
        }
    }

    override fun onCleared() {
        super.onCleared()

        disposables.dispose()
    }

    fun getLoading(): LiveData<Boolean> = loading

    fun getAddresses(): LiveData<List<LocationAddressAdapterItem>> = addresses

    fun search(query: String) {
        // MutableLiveData.value is set synchronously, so search must be called on the main thread.
        loading.value = true

        val currentLocale = Locale.getDefault()
        val currentLanguage = toSupportedLanguage(currentLocale)
        // Each call adds its own subscription. An earlier search is disposed when a new one starts
        // or when the ViewModel is cleared.
        searchDisposable?.let { disposables.remove(it) }
        searchDisposable = placesDataSource.search(query, currentLanguage)
            .map(PlaceMapper)
            .applySingleSchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = { showNoAddress() },
                onSuccess = { list -> publishAddresses(list) }
            )
            .addTo(disposables)
    }

    private fun showNoAddress() {
        loading.value = false
        addresses.value = listOf(LocationAddressAdapterItem.NoAddress)
    }

    private fun publishAddresses(list: List<LocationAddressAdapterItem>) {
        loading.value = false
        // An empty result is shown like a failure: [] becomes [NoAddress], while a list of two
        // places is published unchanged.
        addresses.value = if (list.isEmpty()) listOf(LocationAddressAdapterItem.NoAddress) else list
    }

    /**
     * For example, a fr_CA device searches in "fr" and a ja_JP device falls back to "en".
     */
    private fun toSupportedLanguage(locale: Locale) = when (locale.language) {
        Locale("de").language -> "de"
        Locale("es").language -> "es"
        Locale("fr").language -> "fr"
        Locale("pt").language -> "pt"
        Locale("it").language -> "it"
        else -> "en"
    }
}
